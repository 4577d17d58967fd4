/*
 * Displays a parent's children in an adapter-backed list. On first use it builds a cached list
 * that collects every child of type "group" into one group component. It then wraps the list in a
 * ChildrenListAdapter, and passes state saving and view release on to every cached component.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.ComponentFactory;
import pl.mp.chestxray.data_views.ContainerBaseView;
import pl.mp.chestxray.helpers.Stream;

public class ChildrenListView extends ContainerBaseView {
    /**
     * Built lazily by getAdapter and kept afterwards. While it is null, saveState and freeViews
     * skip it.
     */
    private List<Component> children;

    public ChildrenListView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, children);
    }

    @Override
    public ArrayAdapter<Component> getAdapter() {
        // The list is built only once, so later adapter calls reuse the same component instances.
        if(children == null) {
            children = new ArrayList<>();
            final long[] max = {-1};
            Stream<Component> groupChildren = Stream.of(getChildren()).filter(new Stream.Predicate<Component>() {
                @Override
                public boolean apply(Component input) {
                    // A null type counts as not a group, so such children never reach the group
                    // component.
                    boolean groupType = (input.getData().getType() != null && input.getData().getType().equals("group"));
                    if (groupType)
                        max[0] = Math.max(max[0], (long) input.getData().getPosition());
                    return groupType;
                }
            }, children);
            // The group component is added only when at least one group child exists.
            if(!groupChildren.isEmpty()) {
                Component group = ComponentFactory.getGroupComponent(parent, ctx, groupChildren);
                children.add(group);
            }
        }
        if(enableSort())
            Stream.sorted(children);
        // A new adapter is created on every call, but it wraps the same cached list.
        return new ChildrenListAdapter(ctx, children);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        findViewById(R.id.adapterView).setBackgroundResource(R.color.white);
    }

    @Override
    public void saveState() {
        super.saveState();
        if(children != null) {
            for (Component component : children) {
                component.saveState();
            }
        }
    }

    @Override
    public void freeViews() {
        super.freeViews();
        if(children != null) {
            for (Component component : children) {
                component.freeViews();
            }
        }
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.children_real_list_view;
    }
}
