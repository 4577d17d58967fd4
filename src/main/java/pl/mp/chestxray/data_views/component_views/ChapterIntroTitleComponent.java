/*
 * Shows a chapter intro title as unselectable, non-clickable text in a light typeface, after the
 * base component has set up its view.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.helpers.FontFaceManager;

public class ChapterIntroTitleComponent extends DefaultComponent {

    public ChapterIntroTitleComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.chapter_intro_title_component;
    }

    @Override
    public void customizeView() {
        super.customizeView();
        setText(getData().getTitle());
        FontFaceManager.setTypeface(findViewById(R.id.text), "TodaySHOP-Light.otf");
        makeTextsUnselectable();
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
