/*
 * Imitates a view pager inside one container. It adds a TabLayout, then one view per child,
 * numbered tabs 1, 2, 3 and so on, and shows only the view of the selected tab. Subclasses choose
 * the indicator layout and whether child views are blurred. The selected tab is saved as "tab"
 * state, and on load that tab, or the group holding a scroll target, is selected.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.storage.Queries;

public abstract class FakeViewPagerChildrenView extends BaseViewWithChildren {
    public FakeViewPagerChildrenView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, children);
    }

    private TabLayout indicator;
    private ViewGroup fakeViewPager;
    /**
     * This is the number of container children that come before the first page view, so tab
     * position p maps to container child p + offset.
     */
    private int offset = 0;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.fake_tabbed_layout;
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        fakeViewPager = findViewById(R.id.data_content);
        indicator = (TabLayout) LayoutInflater.from(ctx).inflate(getIndicatorLayoutId(), null);
        fakeViewPager.addView(indicator);
        // It is read after the indicator is added, so any views from the base layout plus the
        // indicator are skipped.
        offset = fakeViewPager.getChildCount();
        int tabNumber = 1;
        for (Component child : getChildren()) {
            TabLayout.Tab tab = indicator.newTab();
            indicator.addTab(tab.setText(String.valueOf(tabNumber++)));
            // Each page shows the child's children view, not the child's own view.
            View childView = child.getChildrenDataView().getView();
            if(addBlur())
                childView = ViewUtility.wrapWithBlur(childView, null);
            // tabNumber is already incremented here, so 2 means the first child, the only one that
            // starts visible.
            if(tabNumber != 2)
                ViewUtility.show(childView, false);
            fakeViewPager.addView(childView);
        }
        // The listener is attached after all tabs exist, so adding tabs does not trigger show or
        // hide calls.
        setIndicatorListener();
        Stream<ComponentData> componentDataStream = Queries.getChildrenOfClass(ComponentData.class, parent.getData());
        // For a "how_to" parent with at most one non-group component child, the container gets the
        // tab background and the indicator gets top padding.
        if(indicator != null && parent.getData().getType().equals("how_to")
                && componentDataStream.filter(new Stream.Predicate<ComponentData>() {
            @Override
            public boolean apply(ComponentData input) {
                return !input.getType().equals("group");
            }
        }).size() <= 1) {
            fakeViewPager.setBackgroundResource(R.color.tab_back);
            indicator.setPadding(0, (int) ctx.getResources().getDimension(R.dimen.element_padding), 0, 0);
        }
    }

    protected abstract boolean addBlur();

    protected abstract int getIndicatorLayoutId();

    private void setIndicatorListener() {
        indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab shows its page and unselecting hides it. Together they keep
                // exactly one page visible as tabs change.
                ViewUtility.show(fakeViewPager.getChildAt(tab.getPosition() + offset), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewUtility.show(fakeViewPager.getChildAt(tab.getPosition() + offset), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void saveState() {
        // The selected tab index is saved before the children save their own state. loadState
        // reads it back through getGroupNumberWithScrollToOrSaved.
        putState("tab", indicator.getSelectedTabPosition());
        for (Component component : getChildren()) {
            component.saveState();
        }
    }

    @Override
    public void loadState() {
        // getTabAt returns null when the index is not a valid tab, and select() would then throw.
        // The computed index must therefore be within the tab count.
        Integer num = getGroupNumberWithScrollToOrSaved();
        indicator.getTabAt(num).select();
    }

}
