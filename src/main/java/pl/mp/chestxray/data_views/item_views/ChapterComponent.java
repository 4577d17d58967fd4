/*
 * Shows a chapter ItemData: a chapter label in the chapter field, the title as text, and only the
 * close icon in the action bar.
 */
package pl.mp.chestxray.data_views.item_views;

import android.content.Context;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.helpers.TitleMap;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.menu.ActionBarIconsManager;

public class ChapterComponent extends FromItemComponent {
    public ChapterComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        TextView numberTextView = view.findViewById(R.id.chapter);
        // ViewUtility.getChapterNumber builds the label from the raw number and the chapter
        // string.
        numberTextView.setText(ViewUtility.getChapterNumber(getData().getNumber(), getChapterString()));
        setText(getData().getTitle());
    }

    @Override
    public String getTitle() {
        return getChapterString();
    }

    @Override
    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        // Only close is set, so this view turns on no search or main-menu icons.
        icons.close = true;
    }

    private String getChapterString() {
        // A numbered chapter gets chapter_string formatted with its number. An unnumbered one
        // falls back to TitleMap's title for its type.
        if (getData().getNumber() != null) {
            return ctx.getString(R.string.chapter_string, getData().getNumber());
        } else {
            return TitleMap.getTitle(getData().getType());
        }
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.chapter_compoment;
    }
}
