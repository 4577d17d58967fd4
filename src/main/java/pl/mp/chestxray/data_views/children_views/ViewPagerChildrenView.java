/*
 * Shows a parent's children as pages of a ViewPager and keeps the pager's height matched to the
 * page on screen. customizeView sets up an optional indicator, the adapter and the page-change
 * listener. Each page records its measured height in pageSizes half a second after each layout
 * change, and onPageSelected resizes the pager to that height plus the tab chooser height. The
 * class also clears the shared favourite-view list used by VisualSearchTitleComponent, and it
 * saves or restores the selected tab together with each child's state.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.helpers.ViewPagerGallerySizeFixManager;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.storage.Queries;

public abstract class ViewPagerChildrenView extends BaseViewWithChildren {

    private PagerAdapter pager;
    private ViewPagerGallerySizeFixManager viewPagerGallerySizeFixManager;
    private ViewPager vp;
    /**
     * Maps a page index to its last measured height in pixels. While a page has no entry,
     * selecting it leaves the pager height unchanged.
     */
    private Map<Integer, Integer> pageSizes = new HashMap<>();

    public PagerAdapter getPager() {
        return pager;
    }

    public ViewPagerChildrenView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, children);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        // Resets the static list before new pages add their favourite icons to it.
        VisualSearchTitleComponent.favouriteViews.clear();

        viewPagerGallerySizeFixManager = new ViewPagerGallerySizeFixManager();

        vp = view.findViewById(R.id.viewPager);
        int id = getIndicatorLayoutId();
        View indicator = null;

        // A zero id means no indicator. Otherwise, inflating with vp as the root attaches the
        // indicator to the pager.
        if (id != 0)
            indicator = LayoutInflater.from(ctx).inflate(id, vp);

        Stream<ComponentData> children = Queries.getChildrenOfClass(ComponentData.class, parent.getData());

        // A how_to parent with at most one non-group child, counted over its ComponentData
        // children, gets the tab background, and its indicator gets top padding.
        if (indicator != null && parent.getData().getType().equals("how_to")
                && children.filter((Stream.Predicate<ComponentData>) data -> !data.getType().equals("group")).size() <= 1) {
            vp.setBackgroundResource(R.color.tab_back);
            indicator.setPadding(0, (int) ctx.getResources().getDimension(R.dimen.element_padding), 0, 0);
        }


        // The adapter is kept in pager, so getPager() returns the adapter actually installed.
        vp.setAdapter(pager = getAdapter());
        vp.setOnPageChangeListener(pageResizingListener);

    }

    protected PagerAdapter getAdapter() {
        return new PagerAdapter() {

            @Override
            public int getCount() {
                return getChildren().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int pos) {
                Component component = (Component) getChildren().get(pos);
                // The page is the child's own data view. Its position is stored as the tag, and
                // the child's saved state is loaded before the page is added.
                View view = component.getChildrenDataView().getView();
                view.setTag(pos);
                component.loadState();


                // When blur is on, the wrapper becomes the page. The layout listener, addView, and
                // the object used by isViewFromObject and destroyItem then all refer to the
                // wrapper.
                if (addBlur())
                    view = ViewUtility.wrapWithBlur(view, parent);

                // remeasure the page once its layout settles
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View changedView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Every layout change schedules another measurement, so the recorded
                        // height follows content that grows or shrinks. pos is this page's index,
                        // captured when the page was created.
                        changedView.postDelayed(() -> adjustPagerHeight(changedView, pos), 500);
                    }
                });

                parent.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                parent.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are 1-based: page 0 is labelled "1".
                return String.valueOf(position + 1);
            }
        };
    }


    /**
     * Records the measured height. Only the current page triggers a resize; other pages wait in
     * pageSizes until they are selected.
     */
    private void adjustPagerHeight(View view, int pos) {
        int height = view.getMeasuredHeight();
        pageSizes.put(pos, height);
        if (pos == vp.getCurrentItem()) {
            pageResizingListener.onPageSelected(pos);
        }
    }

    protected abstract int getIndicatorLayoutId();

    protected abstract boolean addBlur();


    @Override
    protected int getBaseLayoutId() {
        return R.layout.tabbed_layout;
    }

    /**
     * Stores the current tab index under "tab", then lets every child store its own state.
     */
    @Override
    public void saveState() {
        putState("tab", vp.getCurrentItem());
        for (Component component : getChildren()) {
            component.saveState();
        }
    }

    @Override
    public void loadState() {
        // The page comes from getGroupNumberWithScrollToOrSaved. Calling onPageSelected directly
        // applies the page's height even when setCurrentItem reports no change because that page
        // is already current.
        Integer pageNumber = getGroupNumberWithScrollToOrSaved();
        vp.setCurrentItem(pageNumber);
        pageResizingListener.onPageSelected(pageNumber);
    }

    private ViewPager.OnPageChangeListener pageResizingListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ViewGroup.LayoutParams lp = vp.getLayoutParams();
            if (pageSizes.containsKey(position)) {
                // Example: a page measured at 800 px with a 48 px tab chooser height gives the
                // pager a height of 848 px.
                lp.height = (int) (pageSizes.get(position) + ctx.getResources().getDimension(R.dimen.tab_chooser_height));
                vp.setLayoutParams(lp);
                vp.requestLayout();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
