/*
 * Lays out a parent's children directly inside the root view group, with no adapter. When the
 * parent is a visual search, only its "group" children are shown, merged into a single group
 * component. All other children are dropped in that case.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.ComponentFactory;
import pl.mp.chestxray.data_views.ContainerBaseView;
import pl.mp.chestxray.helpers.Stream;

public class ChildrenListViewLinearLayout extends ContainerBaseView {
    public ChildrenListViewLinearLayout(Component component, Context ctx, List<Component> children) {
        super(component, ctx, children);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.children_list_view;
    }

    @Override
    protected void customizeView() {
        Stream<Component> children = getChildren();
        ViewGroup layout = (ViewGroup) view;
        // The parent must be set and have a non-null type here. Otherwise this comparison throws.
        if(parent.getData().getType().equals("visual_search")) {
            Stream<Component> groups = children.filter(new Stream.Predicate<Component>() {
                @Override
                public boolean apply(Component input) {
                    // Children whose type is null would throw here, so every child of a visual
                    // search parent is expected to have a type.
                    return input.getData().getType().equals("group");
                }
            });
            // The local stream is replaced by a new stream holding only the merged group. The
            // stored children are left as they are.
            children = Stream.empty();
            children.add(ComponentFactory.getGroupComponent(parent, ctx, groups));
        }
        children.forE(new Stream.Consumer<Component>() {
            @Override
            public void apply(Component component) {
                // Each view is added in stream order, so the on-screen order matches the child
                // order.
                layout.addView(component.getView());
            }
        });
    }

    @Override
    protected ArrayAdapter<Component> getAdapter() {
        // No adapter is used, because views are added straight into the layout.
        return null;
    }
}
