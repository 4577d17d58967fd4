/*
 * ViewPager whose height follows the selected page. When a page is selected, its position is
 * stored and a layout is requested. onMeasure then finds the page view tagged with that position,
 * measures it with unconstrained height, and fixes the pager height at that height plus the tab
 * chooser height. This happens only when the parent passes UNSPECIFIED or AT_MOST; an EXACTLY spec
 * is used unchanged.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import pl.mp.chestxray.R;

public class ViewPagerWithAutoHeight extends ViewPager {
    /**
     * Starts at 0, so the first page sets the height before any selection event.
     */
    public Integer currentlyCalculated = 0;
    private Map<Integer, Integer> calculated = new HashMap<>();

    public ViewPagerWithAutoHeight(Context context) {
        super(context);
        initPageChangeListener();
    }

    public ViewPagerWithAutoHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageChangeListener();
    }

    private void initPageChangeListener() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentlyCalculated = position;

                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // The pager is first measured as usual, before the selected page is measured on its
            // own.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            View v = ComponentUtils.getViewWithPositionTag(this, currentlyCalculated);

            // With unconstrained height the page reports its full content height; e.g. a 700 px
            // page and a 56 px tab chooser give an exact height of 756 px.
            v.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = v.getMeasuredHeight();
            if (height < 1) height = 0;

            calculated.put(currentlyCalculated, height);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (height + getContext().getResources().getDimension(R.dimen.tab_chooser_height)),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
