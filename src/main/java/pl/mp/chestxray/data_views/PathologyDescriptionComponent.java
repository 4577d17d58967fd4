/*
 * Shows a pathology as a purple dropdown. The header shows the title, and the expandable content
 * shows the full text. Toggling switches the arrow, the dropdown label and the colour of the
 * bottom border.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.helpers.FontFaceManager;

class PathologyDescriptionComponent extends DropdownComponent
{
	private static final String TAG = "PathologyDescriptionComponent";

	public PathologyDescriptionComponent(ComponentData data, Context ctx)
	{
		super(data, ctx);
	}

	@Override
	protected void customizeView()
	{
		super.customizeView();
		TextView desc = findViewById(R.id.desc);
		FontFaceManager.setTypeface(findViewById(R.id.title), "Roboto-Light.ttf");
		// The header shows the title, not the text.
		desc.setText(getData().getTitle());
	}

	@Override
	protected View getContentView()
	{
		// Inflated without a parent. The base dropdown decides where this content is attached.
		View v = View.inflate(ctx, R.layout.pathology_description_content, null);
		TextView desc = v.findViewById(R.id.description);
		desc.setText(getData().getText());
		return v;
	}

	@Override
	protected void refreshOnToggle(boolean isToggled)
	{
		super.refreshOnToggle(isToggled);
		// The top border stays purple. The bottom border is light gray when expanded and purple
		// when collapsed.
		findViewById(R.id.top_border).setBackgroundResource(R.color.chapter_purple);
		findViewById(R.id.bottom_border).setBackgroundResource(isToggled ? R.color.lighter_gray : R.color.chapter_purple);
	}

	@Override
	protected String getDropdownTitle()
	{
		// The label offers the opposite action: "hide" while open, "show" while closed.
		return ctx.getString(isOpened() ? R.string.hide_pathology : R.string.show_pathology);
	}

	@Override
	protected int arrowDownRes()
	{
		return R.drawable.arrow_down_purple;
	}

	@Override
	protected int arrowUpRes()
	{
		return R.drawable.arrow_up_purple;
	}

	@Override
	protected int getBaseLayoutId()
	{
		return R.layout.discussion_dropdown;
	}
}
