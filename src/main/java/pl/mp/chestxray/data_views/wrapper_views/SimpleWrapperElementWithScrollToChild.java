/*
 * Wrapper that, given a component, builds instead the component of its nearest ancestor whose type
 * counts as top-level, and marks that component to scroll to the original data.
 */
package pl.mp.chestxray.data_views.wrapper_views;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.ComponentFactory;
import pl.mp.chestxray.data_views.component_views.SimpleElementWrapperComponent;
import pl.mp.chestxray.data_views.item_views.ChapterComponent;
import pl.mp.chestxray.storage.Queries;

public class SimpleWrapperElementWithScrollToChild extends SimpleElementWrapperComponent {
    /**
     * Types at which the upward climb stops; shared by all instances and filled only by the static
     * block.
     */
    private static Set<String> allowedTopElements = new HashSet<> ();

    static {
        allowedTopElements.add( "case_study" );
        allowedTopElements.add( "how_to" );
        allowedTopElements.add( "chapter" );
        allowedTopElements.add( "pathology" );
        allowedTopElements.add( "radiological_checklist" );
        allowedTopElements.add( "radiological_anatomy" );
        allowedTopElements.add( "visual_search" );
    }

    /**
     * Same as the three-argument form with articles allowed as a stopping type.
     */
    public SimpleWrapperElementWithScrollToChild(Component toWrap, Context context) {
        super(getWrappedComponent( toWrap, context, true), context);
    }

    public SimpleWrapperElementWithScrollToChild(Component toWrap, Context context, boolean allowArticle) {
        super(getWrappedComponent( toWrap, context, allowArticle ), context);
    }


    private static Component getWrappedComponent(Component toWrap, Context context, boolean allowArticle) {
        ChildData data = toWrap.getData ();
        // Components without data or without a type are passed through unwrapped.
        if(data == null || data.getType () == null) return toWrap;

        // The copy is extended so that adding "article" does not leak into the shared static set.
        Set<String> allowedTypes = new HashSet<>( allowedTopElements );
        if(allowArticle) allowedTypes.add( "article" );

        ChildData top = data;

        // climb up to the nearest allowed ancestor, stopping below the root
        while ( !allowedTypes.contains( top.getType () ) ) {
            ChildData parent = Queries.getParentOf( top );
            // Stopping when the parent is the root leaves top at a direct child of the root, so a
            // node outside the set whose parent is the root yields that node itself.
            if(parent.getType ().equals( "root" ) )
                break;
            top = parent;
        }

        // The scrollTo state holds the starting data even when no climb happened and top is that
        // same data.
        Component cmp = ComponentFactory.getComponent( top, context );
        cmp.putState( "scrollTo", data );
        return cmp;
    }

    @Override
    public Component getComponentForContext() {
        // Excluded types get the factory's type component; any other type gets a ChapterComponent
        // on the result of copy(), with the type-data flag set on that result rather than on
        // getData().
        if(Queries.isExcludedChildren( getData().getType () ))
            return ComponentFactory.getTypeComponent( getData().getType (), ctx );
        ItemData data =  (ItemData) getData ().copy ();
        data.setTypeData( true );

        return new ChapterComponent( data, ctx );
    }
}
