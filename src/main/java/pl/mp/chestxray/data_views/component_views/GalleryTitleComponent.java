/*
 * Shows a gallery's title and optional text in OpenSans faces. The text view is hidden when there
 * is no text, and both views are coloured to suit the background.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.FontFaceManager;

public class GalleryTitleComponent extends DefaultNonClickableComponent {

    public GalleryTitleComponent(ComponentData data, Context ctx) {
        super(data, ctx);

    }

    @Override
    protected void customizeView() {
        super.customizeView();
        FontFaceManager.setTypeface(findViewById(R.id.text), "OpenSans-Light.ttf");
        FontFaceManager.setTypeface(findViewById(R.id.title), "OpenSans-SemiBold.ttf");

        String text = getData().getText();
        setText(text);
        setTitle(getData().getTitle());
        // Null or empty text sets the view to GONE, so it takes no space in the layout.
        findViewById(R.id.text).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Both views get the same text colour, which ColorMap derives from the background name, so
        // they stay readable on it.
        setRawColor(R.id.title, ColorMap.getTextColor(getBackground()));
        setRawColor(R.id.text, ColorMap.getTextColor(getBackground()));
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.gallery_title_component;
    }

}
