/*
 * Lists favourite items without sorting them and uses a dedicated layout when the list is empty.
 * Every child that is a SimpleElementWrapperComponent is switched to show its favourite marker.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.component_views.SimpleElementWrapperComponent;

public class FavouritesChildrenListView extends ChildrenListView {
    public FavouritesChildrenListView(Component component, Context ctx, List<Component> children) {
        super(component, ctx, children);
        // This runs after the superclass constructor, but it changes the same child instances that
        // the list uses.
        markChildrenWithFavourite(children);
    }

    private void markChildrenWithFavourite(List<Component> children) {
        for (Component child:children) {
            if(child instanceof SimpleElementWrapperComponent)
                ((SimpleElementWrapperComponent)child).setShowFavourite(true);
        }
    }

    @Override
    protected boolean enableSort() {
        return false;
    }

    @Override
    protected int getEmptyViewResource() {
        return R.layout.favourites_empty;
    }
}
