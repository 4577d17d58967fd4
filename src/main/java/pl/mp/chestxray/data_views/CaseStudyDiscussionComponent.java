/*
 * Shows a case-study discussion as a dropdown, using the discussion_dropdown layout and purple
 * arrow drawables, with a light font on the title and the description hidden.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.helpers.FontFaceManager;

class CaseStudyDiscussionComponent extends DropdownComponent {

    private static final String TAG = "CaseStudyDiscussion";

    public CaseStudyDiscussionComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        // The dropdown's own setup runs first, so the font change and the hidden description are
        // applied on top of the base styling.
        super.customizeView();
        FontFaceManager.setTypeface(findViewById(R.id.title), "OpenSans-Light.ttf");
        hide(R.id.desc);
    }

    @Override
    protected int arrowDownRes() {
        return R.drawable.arrow_down_purple;
    }

    @Override
    protected int arrowUpRes() {
        return R.drawable.arrow_up_purple;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.discussion_dropdown;
    }

}
