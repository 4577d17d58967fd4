/*
 * List view that wraps each child in a SimpleElementWrapperComponent before handing the list to
 * ChildrenListView, and draws it with the children_real_list_view layout.
 */
package pl.mp.chestxray.data_views.wrapper_views;

import android.content.Context;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.children_views.ChildrenListView;
import pl.mp.chestxray.data_views.component_views.SimpleElementWrapperComponent;
import pl.mp.chestxray.helpers.Stream;

public class ChildrenWrapperView extends ChildrenListView {

    public ChildrenWrapperView(Component toWrap, Context context, List<Component> children) {
        // Wrapping happens inside the super call because Java requires the superclass constructor
        // call to come first.
        super(toWrap, context, Stream.of(children).map(child -> new SimpleElementWrapperComponent (child, context)));
    }

    @Override
    protected void customizeView() {
        super.customizeView();
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.children_real_list_view;
    }
}
