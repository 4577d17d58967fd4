/*
 * Shows an article's intro: its title goes into the text view in a light typeface. When the node
 * two levels up from the data is a chapter, a numbered chapter heading goes into the title view.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.helpers.FontFaceManager;
import pl.mp.chestxray.storage.Queries;

public class ArticleIntroComponent extends DefaultComponent {

    public ArticleIntroComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        setText(getData().getTitle());
        FontFaceManager.setTypeface(findViewById(R.id.text), "TodaySHOP-Light.otf");
        FontFaceManager.setTypeface(findViewById(R.id.title), "TodaySHOP-XLight.otf");
        // Walks two steps up the tree, to the parent of the data's parent. Only a node of type
        // "chapter" is cast to ItemData; any other type leaves the title untouched.
        ChildData chapter = Queries.getParentOf(Queries.getParentOf(getData()));
        if (chapter.getType().equals("chapter")) {
            Integer val = ((ItemData) chapter).getNumber();
            String chapterTitle = ctx.getString(R.string.chapter_string, val) + ".";
            // Chapter number 0 gives an empty title. Any other number, say 3, gives the chapter
            // string formatted with 3, followed by a dot.
            setTitle(val == 0 ? "" : chapterTitle);
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.article_intro_component;
    }
}
