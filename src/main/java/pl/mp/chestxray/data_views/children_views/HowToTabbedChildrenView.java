/*
 * Tabbed pager for how-to content: it turns blur on and picks pager_tab_layout_indicator as the
 * tab indicator layout. All other behaviour comes from FakeViewPagerChildrenView.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;

public class HowToTabbedChildrenView extends FakeViewPagerChildrenView {
    public HowToTabbedChildrenView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, children);
    }

    @Override
    protected boolean addBlur() {
        return true;
    }

    @Override
    protected int getIndicatorLayoutId() {
        return R.layout.pager_tab_layout_indicator;
    }
}
