/*
 * Lists its children with each one wrapped in a SimpleWrapperElementWithScrollToChild, so every
 * entry is shown through that wrapper.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;

import java.util.List;

import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.wrapper_views.SimpleWrapperElementWithScrollToChild;
import pl.mp.chestxray.helpers.Stream;

public class ContextChildrenView extends ChildrenListView {
    public ContextChildrenView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, children);
    }

    @Override
    public Stream<Component> getChildren() {
        // Each call maps the stored children into new wrapper instances, so repeated calls do not
        // return the same wrapper objects.
        return super.getChildren().map(new Stream.Function<Component, Component>() {
            @Override
            public Component apply(Component input) {
                return new SimpleWrapperElementWithScrollToChild(input, ctx);
            }
        });
    }
}
