/*
 * Visual-search pager with no tab indicator and no blur. After the base setup, it shows the
 * activity's visual search footer and binds the footer's circle indicator to this view's pager.
 * ctx must be an Activity whose layout contains that footer.
 */
package pl.mp.chestxray.data_views.children_views;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;

public class VisualSearchChildrenView extends ViewPagerChildrenView {

    public VisualSearchChildrenView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, children);
    }

    @Override
    protected void customizeView() {
        super.customizeView();

        View footer = ((Activity) ctx).findViewById(R.id.visual_search_footer);
        footer.setVisibility(View.VISIBLE);
        CirclePageIndicator vpi = footer.findViewById(R.id.view_pager_indicator);

        vpi.setViewPager(findViewById(R.id.viewPager));
    }

    @Override
    protected boolean addBlur() {
        return false;
    }

    @Override
    protected int getIndicatorLayoutId() {
        return 0;
    }
}
