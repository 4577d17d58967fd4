/*
 * Base for the rounded content boxes. customizeView hides the optional parts, sets the fonts, and
 * fills the title and text after rewriting their h1–h4 headers into tagged paragraphs. It then
 * styles the background and calls the margin hook that subclasses can override. Clicks open the
 * box only when it has ComponentData children. getComponentForContext finds the enclosing section
 * or excluded type. The make*Box helpers let subclasses apply preset colours and icons.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.item_views.ChapterComponent;
import pl.mp.chestxray.helpers.FontFaceManager;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.storage.Queries;

/**
 * Box with rounded corners displaying rectangular box with rounded corners with optional border
 */
public abstract class RoundedBoxComponent<T extends ChildData> extends Component<T>
{
	public RoundedBoxComponent(T data, Context ctx)
	{
		super(data, ctx);
	}

	public void setBackgroundColor(int id)
	{
		// The value is passed to GradientDrawable.setColor, so it must be a resolved color, not a
		// resource id. The content background must be a GradientDrawable.
		View content = view.findViewById(R.id.content);
		if(content != null)
		{
			((GradientDrawable) content.getBackground()).setColor(id);
		}
	}

	public void setSeeMoreVisibility(boolean visibility)
	{
		View seeMore = view.findViewById(R.id.see_more);
		if(seeMore != null)
			seeMore.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns h1–h4 into paragraphs with big/font and usefont_ tags that carry a font file name.
	 * h2/h3 use light gray (#c7c8ca) for black or purple boxes or in visual search, and dark gray
	 * otherwise. The styled-h4 replace must run before the plain one. The last replace strips the
	 * semicolon, so <h4 style="color: red;"> becomes <p><usefont_Roboto-Light.ttf><font
	 * color="red">. For ComponentData, colorType must not be null.
	 */
	protected String replaceTextHeaders(String text)
	{
		String color;
		// Data that is not ComponentData has no colour type and always gets the dark gray.
		if(getData() instanceof ComponentData)
		{
			String colorType = ((ComponentData) getData()).getColorType();
			if(colorType.equals("black") || colorType.equals("purple") || isVisualSearch(ctx))
			{
				color = "#c7c8ca";
			}
			else
			{
				color = "#464847";
			}
		}
		else
		{
			color = "#464847";
		}
		return (text.replace("<h1>", "<p><usefont_Roboto-Light.ttf><big><big>")
				.replace("</h1>", "</big></big></usefont_Roboto-Light.ttf></p>")
				.replace("<h2>", String.format("<p><font color=\"%s\"><usefont_Roboto-Light.ttf><big>", color))
				.replace("</h2>", "</big></usefont_Roboto-Light.ttf></font></p>")
				.replace("<h3>", String.format("<p><font color=\"%s\"><usefont_Roboto-Thin.ttf>", color))
				.replace("</h3>", "</usefont_Roboto-Thin.ttf></font></p>")
				.replace("<h4 style=\"color: ", "<p><usefont_Roboto-Light.ttf><font color=\"")
				.replace("<h4>", "<p><strong><usefont_Roboto-Light.ttf><font>")
				.replace("</h4>", "</font></usefont_Roboto-Light.ttf></strong></p>")
				.replace(";\">", "\">"));
	}

	public void setTextBold()
	{
		((TextView) view.findViewById(R.id.text)).setTypeface(null, Typeface.BOLD);
	}

	@Override
	protected void customizeView()
	{
		super.customizeView();
		// Optional parts start hidden, and the steps below show only those the data needs.
		hide(R.id.see_more);
		hide(R.id.amser1);
		hide(R.id.amser2);
		hide(R.id.amser3);
		invisible(R.id.amser_belt);
		hide(R.id.additional_padding);
		FontFaceManager.setTypeface(view.findViewById(R.id.text),
				"OptimaLTStd.otf"
		);
		FontFaceManager.setTypeface(findViewById(R.id.title), "Roboto-Light.ttf");
		manageDisplay(R.id.title, getData().getTitle());
		manageDisplay(R.id.text, getData().getText());
		// Not every layout has amser3. It is shown only when the data is flagged isAmser.
		if(findViewById(R.id.amser3) != null)
		{
			setVisible(R.id.amser3, getData().isAmser());
			FontFaceManager.setTypeface(findViewById(R.id.amser3), "Roboto-Medium.ttf");
		}
		FontFaceManager.setTypeface(findViewById(R.id.amser1), "Roboto-Medium.ttf");
		customizeBackground();
		View borderView = findViewById(R.id.content);
		// Layouts without a content view get no margins.
		if(borderView != null)
		{
			setBackgroundMargins((ViewGroup.MarginLayoutParams) borderView.getLayoutParams());
		}
	}

	@Override
	public void onClick()
	{
		// Only ComponentData children count. A box without them ignores the click.
		if(!Queries.getChildrenOfClass(ComponentData.class, getData()).isEmpty())
		{
			super.onClick(); // enable click if box has children
		}
	}

	private void manageDisplay(int id, String text)
	{
		// Null or empty values hide the view instead of leaving an empty gap.
		if(text == null || text.isEmpty())
		{
			hide(id);
		}
		else
		{
			setText(replaceTextHeaders(text), id);
		}
	}

	@Override
	public void setTextColor(int id)
	{
		super.setTextColor(id);
	}

	protected void customizeBackground()
	{
		// Returns before show(R.id.image), so layouts without a content view keep the image
		// hidden.
		View borderView = view.findViewById(R.id.content);
		if(borderView == null)
		{
			return;
		}
		show(R.id.image);
		// Additional information boxes swap the whole background for a drawable, so none of the
		// gradient styling below applies to them.
		if(getData().getType().equals("additional_information_box"))
		{
			borderView.setBackgroundResource(R.drawable.ai_back);
		}
		else
		{
			GradientDrawable background = (GradientDrawable) borderView.getBackground();
			log("Removing drawable stroke");
			// A stroke width of 0 removes any border. Subclasses can add a border again in
			// customizeBackground(gradient).
			background.setStroke(0, ViewUtility.getColor(ctx, R.color.black));
			customizeBackground(background);
			borderView.setBackground(background);
			// For this colour type the parent is painted black as well, so the area around the
			// rounded corners matches.
			if(getData() instanceof ComponentData && ((ComponentData) getData()).getColorType().equals("important_point_box_black"))
			{
				((View) borderView.getParent()).setBackgroundResource(R.color.black);
			}
		}
	}

	/**
	 * By default only fills the box with getBaseColor(). The gradient parameter is there for
	 * subclasses that also change the stroke.
	 */
	protected void customizeBackground(GradientDrawable gradient)
	{
		setBackgroundColor(getBaseColor());
	}

	@Override
	public Component getComponentForContext()
	{
		ChildData data = getData();
		// walk up the parents until a section or an excluded type is reached
		while(!(data.getType().equals("section") || Queries.isExcludedChildren(data.getType())))
		{
			data = Queries.getParentOf(data);
		}
		// The ancestor that was found is marked as type data before the component is built. For
		// example, a box in a subsection in a section yields a ChapterComponent for that section.
		data.setTypeData(true);
		// Excluded types get their type component from the factory. A section is cast to ItemData
		// and shown as a chapter.
		return (Queries.isExcludedChildren(data.getType())) ?
				ComponentFactory.getTypeComponent(data.getType(), ctx) :
				new ChapterComponent((ItemData) data, ctx);
	}

	protected void makeImportantBox()
	{
		setTextColor(R.color.white);
		setTitleColor(R.color.white);
		setSeeMoreVisibility(false);
		setImage(R.drawable.i);
	}

	protected void makeAdditionalInfoBox()
	{
		setTextColor(R.color.black);
		setImage(R.drawable.ai);
		setSeeMoreVisibility(false);
		findViewById(R.id.title).setVisibility(View.GONE);
	}

	protected void makeFrequencyOfVisualizationBox()
	{
		setTextColor(R.color.white);
		setTitleColor(R.color.white);
		setSeeMoreVisibility(false);
		setImage(R.drawable.fv);
	}

	protected void makeAdditionalInfoBoxBackground(GradientDrawable gradient)
	{
		int color = ViewUtility.getColor(ctx, R.color.black);
		// The stroke width comes from a dimension resource, so it is in pixels for the current
		// screen.
		int stroke = ((int) ctx.getResources().getDimension(R.dimen.rounded_box_stroke));
		log("Customizing background of additional info with color %d, stroke size: %d", color, stroke);
		gradient.setStroke(stroke, color);
	}

	@Override
	protected int getBaseLayoutId()
	{
		return R.layout.rounded_box_component;
	}

	protected void setBackgroundMargins(ViewGroup.MarginLayoutParams layoutParams)
	{ // default doesn't set any margins
	}
}
