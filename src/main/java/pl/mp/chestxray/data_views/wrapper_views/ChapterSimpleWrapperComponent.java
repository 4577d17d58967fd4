/*
 * Row for an item showing a chapter label and its title, sharing the wrapped component's data and
 * forwarding clicks to it.
 */
package pl.mp.chestxray.data_views.wrapper_views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.ViewUtility;

public class ChapterSimpleWrapperComponent extends Component<ItemData> {
    private Component<ItemData> toWrap;

    public ChapterSimpleWrapperComponent(Component<ItemData> toWrap, Context context) {
        super (toWrap.getData (), context);
        this.toWrap = toWrap;
    }

    @Override
    protected void customizeView() {
        super.customizeView();

        TextView chapterView = findViewById(R.id.chapter);

        // The label is derived from the item's number together with the localized chapter string
        // that getChapterString builds from that same number.
        String chapterNumber = ViewUtility.getChapterNumber(getData().getNumber (), getChapterString ());

        chapterView.setText(chapterNumber);
        // With no label the chapter view is hidden and its left margin is copied onto the title,
        // so the title keeps the indent the label would have had.
        if (TextUtils.isEmpty(chapterNumber)) {
            chapterView.setVisibility(View.GONE);
            TextView titleView = findViewById (R.id.text);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            LinearLayout.LayoutParams chapterParams = (LinearLayout.LayoutParams) chapterView.getLayoutParams();
            titleParams.leftMargin = chapterParams.leftMargin;
        }
        setText(getData().getTitle ());
    }

    @Override
    public void onClick() {
        toWrap.onClick ();
    }

    /**
     * Formats the chapter_string resource with the item's number as its argument.
     */
    private String getChapterString() {
        return ctx.getString(R.string.chapter_string, getData().getNumber ());
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.chapter_simple_wrapper;
    }
}
