/*
 * Renders a table's HTML content in a WebView. The background name sets the view colour and picks
 * one of three string templates. The content, with search highlights applied, is formatted into
 * that template together with a viewport meta tag. The result is then loaded as HTML data.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;
import android.webkit.WebView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.ViewUtility;

public class TableComponent extends DefaultComponent {

    public TableComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.table_component;
    }

    @Override
    protected void customizeView() {
        WebView content = view.findViewById(R.id.content);

        String background = getData().getBackground();
        view.setBackgroundColor(ColorMap.getColor(background));
        content.setBackgroundColor(ColorMap.getColor(background));
        int htmlStringID = 0;
        // Only "purple" and "black" have their own templates; any other name uses the white one.
        if (background.equals("purple")) {
            htmlStringID = R.string.table_purple;
        } else if (background.equals("black")) {
            htmlStringID = R.string.table_black;
        } else {
            htmlStringID = R.string.table_white;
        }
        // Search matches are wrapped in a span with a coloured background and white font.
        String html = ViewUtility.applySearch(getData().getContent(), "<span style=\"background-color: #961E65\"><font color=\"#ffffff\">", "</font></span>");

        // Replaces the colour set above with the black colour resource.
        content.setBackgroundResource(R.color.black);
        int width = getData().getWidth();
        float density = ctx.getResources().getDisplayMetrics().density;
        // Viewport width in dp, taken as the data's percentage of the screen width. For example,
        // 1080 px at density 3.0 with width 50 gives 360 * 50 / 100 = 180.
        int percent = (int) ((ViewUtility.getScreenWidth(ctx) / density) * width / 100.0);
        String meta = String.format("<meta name=\"viewport\" content='width=%d, initial-scale=1.0,text/html,charset=utf-8' >",percent);
        // A wide viewport makes the WebView honour the width in the meta tag.
        content.getSettings().setUseWideViewPort(true);
        // The template receives the meta tag and then the table HTML as its two format arguments.
        html = htmlStringID != 0 ? ctx.getString(htmlStringID, meta, html) : html;
        content.loadUrl("about:blank");

        // With a base URL the data is not read as a URL, so a '#' (the highlight's colour, say)
        // does not cut the table short as a fragment.
        content.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
    }

}
