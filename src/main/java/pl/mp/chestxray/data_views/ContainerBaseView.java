/*
 * Base for components that show their children in a list: it attaches a subclass-supplied
 * ArrayAdapter to the AdapterView with id adapterView and installs an optional empty view. It
 * keeps the scroll position in component state under "scroll" (first visible row) and
 * "scrollPixels" (that row's top offset). saveState records both values and customizeView restores
 * them. When no position was saved, a "scrollTo" data target is turned into a row index by
 * searching the children.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data_views.children_views.BaseViewWithChildren;

public abstract class ContainerBaseView extends BaseViewWithChildren {

    public ContainerBaseView(Component parentComponent, Context ctx, List<Component> children) {
        super(parentComponent, ctx, children);
    }

    @Override
    protected void customizeView() {
        // The layout must contain an AdapterView with id adapterView. Restoring a pixel offset on
        // Lollipop and later also requires it to be a ListView.
        AdapterView adapterView = getAdapterView();

        addEmptyView(adapterView);
        adapterView.setAdapter(getAdapter());

        // An explicit scroll target is used only when no position was saved, so a saved position
        // wins over scrollTo.
        if(getState("scroll") == null) {
            checkForScrollToItem();
        }

        Integer scrollPosition = (Integer) getState("scroll");
        Integer scrollPixels = (Integer) getState("scrollPixels");
        // A missing offset, including the null set by checkForScrollToItem, becomes the title
        // height. The restored row then sits that many pixels below the top instead of under the
        // always-visible title.
        if(scrollPixels == null) {
            scrollPixels = getTitleHeightOffset();
        }


        // A null or zero position leaves the list at its top. Below Lollipop only the row is
        // restored, without a pixel offset.
        if (scrollPosition != null && scrollPosition != 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                adapterView.setSelection(scrollPosition);
            else {
                ((ListView) adapterView).setSelectionFromTop(scrollPosition, scrollPixels);
            }
        }
    }

    private int getTitleHeightOffset() {
        return (int)ctx.getResources().getDimension(R.dimen.always_on_title_height);
    }

    /**
     * Only the first child whose data tree contains the target is used. Its index plus one is
     * stored, so a match in the third child (index 2) stores scroll 3. The boolean result is
     * ignored by customizeView.
     */
    private boolean checkForScrollToItem() {
        ChildData scroll = (ChildData) getState("scrollTo");

        if(scroll != null) {
            int position = 0;
            for (Component c : getChildren()) {
                if (c.getData().hasDataInTree(scroll)) {
                    putState("scroll", position + 1);
                    putState("scrollPixels", null);
                    return true;
                }
                position++;
            }
        }
        return false;
    }


    private AdapterView getAdapterView() {
        if (view == null)
            return null;

        View target = view.findViewById(R.id.adapterView);
        if (target instanceof AdapterView) {
            return (AdapterView) target;
        } else {
            return null;
        }
    }

    private void addEmptyView(AdapterView adapterView) {
        ViewGroup emptyView = view.findViewById(R.id.emptyView);
        if (emptyView != null) {
            // The container is emptied first, so calling customizeView again does not stack a
            // second copy of the empty-view layout.
            emptyView.removeAllViews();
            int resource = getEmptyViewResource();
            if (resource != 0) {
                View view = inflate(resource);
                emptyView.addView(view);
            }
            // The container becomes the empty view even when no resource was inflated into it.
            adapterView.setEmptyView(emptyView);
        }

    }

    protected ViewGroup getViewAsGroup() {
        return (ViewGroup) view;
    }

    protected abstract ArrayAdapter<Component> getAdapter();

    /**
     * Zero means no layout is inflated into the empty view.
     */
    protected int getEmptyViewResource() {
        return 0;
    }

    @Override
    public void saveState() {
        AdapterView adapterView = getAdapterView();

        if(adapterView != null) {
            // A row partly scrolled off the top has a negative getTop. Restoring it with
            // setSelectionFromTop puts the list back to the same pixel position.
            putState("scroll", adapterView.getFirstVisiblePosition());
            View v = ((ListView)adapterView).getChildAt(0);
            // an empty list has no first child
            putState("scrollPixels", v == null ? null : v.getTop());
        }
    }

}
