/*
 * Builds a search results screen. It runs the query against storage, pairs each hit with the
 * component of its enclosing container, and keeps only hits within the part of the content the
 * main activity is currently showing. The kept hits are sorted by position. The results are
 * computed once in the constructor and passed to the superclass as a ChildrenListView. refreshView
 * and getChildrenDataView push the query back into the main activity. The context must be the
 * MainActivity, because queryChildren casts it.
 */
package pl.mp.chestxray;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.BaseView;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.ComponentFactory;
import pl.mp.chestxray.data_views.NoSelfViewComponent;
import pl.mp.chestxray.data_views.children_views.ChildrenListView;
import pl.mp.chestxray.menu.ActionBarIconsManager;
import pl.mp.chestxray.search.SearchElementWrapperComponent;
import pl.mp.chestxray.storage.Queries;

public class SearchComponent extends NoSelfViewComponent {
    private final String query;

    public String getQuery() {
        return query;
    }

    private static final String TAG = "SearchComponent";

    public SearchComponent(Context context, String query) {
        // The children view is built by a static helper, because instance fields such as query
        // cannot be used before the superclass constructor has run.
        super(getChildrenComponent(context, query), context);
        this.query = query;
    }

    private static BaseView getChildrenComponent(Context context, String query) {
        List<Component> queriedChildren = queryChildren(context, query);
        return new ChildrenListView(
                null,
                context,
                queriedChildren);
    }

    @Override
    public void refreshView() {
        getMainActivity().setSearchQuery(query);
    }

    @Override
    public BaseView getChildrenDataView() {
        getMainActivity().setSearchQuery(query);
        return super.getChildrenDataView();
    }

    /**
     * Drops hits whose nearest non-component ancestor is missing, a chapter or a section. Each
     * remaining hit is wrapped with its container's component; when that container is an article,
     * the article's own parent is used instead. Wrappers are then grouped by key.
     */
    private static List<Component> queryChildren(Context context, String query) {

        // Search results grouped by element id (and the enclosing article, if any).
        Map resultSetAsComponents = Queries.searchFor(query)
                .filter(child -> {
                    ChildData data = getParentData(child);
                    return data != null && !data.getType().equals("chapter") && !data.getType().equals("section");
                })
                .map(elem -> ComponentFactory.getComponent(elem, context))
                .map(component -> {
                    ChildData data = getParentData(component.getData());
                    if (data.getType().equals("article")) {
                        data = Queries.getParentOf(data);
                    }
                    return new SearchElementWrapperComponent(component, ComponentFactory.getComponent(data, context), context);
                })
                .groupBy(searchElement -> {
                    if (searchElement.getData() == null) {
                        return null;
                    }
                    // The key is the wrapper's data id, with the id of the hit's parent appended
                    // when that parent is an article. For example, id 12 under article 7 becomes
                    // "12-7", so the same element found in different articles stays separate.
                    String elementId = String.valueOf(searchElement.getData().getId());
                    ChildData dataToId = Queries.getParentOf(searchElement.getCurrent().getData());
                    if (dataToId.getType().equals("article")) {
                        elementId += "-" + dataToId.getId();
                    }
                    return elementId.hashCode();
                });


        List<Component> result = new ArrayList<>();
        MainActivity activity = (MainActivity) context;

        // The range of kept results is taken from whatever component the main activity currently
        // shows.
        ChildData component = activity.getCurrentComponent().getData();
        Integer currentSection = component.getChapterNumberOrNone();

        String rangeComponentType = component.getType();
        // A root component places no type restriction on the results.
        if (rangeComponentType.equals("root")) {
            rangeComponentType = null;
        }

        Set<Map.Entry> set = (Set<Map.Entry>) resultSetAsComponents.entrySet();
        for (Map.Entry entry : set) {
            // Each group is a HashSet, and only the member its iterator yields first stands for
            // the whole group.
            SearchElementWrapperComponent nextComponent = (SearchElementWrapperComponent) ((HashSet) entry.getValue()).iterator().next();
            ChildData nextData = nextComponent.getData();

            // A current component without an id keeps results of its own type, or every result
            // when it is the root.
            if (component.getId() == null) {
                if (rangeComponentType != null) {
                    if (nextData.getType().equals(rangeComponentType)) {
                        result.add(nextComponent);
                    }
                } else {
                    result.add(nextComponent);
                }
                continue;
            }

            // With a chapter number, only results from that chapter are kept. Otherwise results
            // must have an ancestor of the current type. With neither a chapter number nor a type,
            // nothing is kept.
            if (currentSection != null) {
                if (isFromCurrentChapter(currentSection, nextComponent)) {
                    result.add(nextComponent);
                }
            } else {
                if (rangeComponentType != null) {
                    // Walk up the ancestors looking for the current component type.
                    while (nextData.getId() != null) {
                        // The walk stops at the first ancestor whose id is null. nextData is
                        // reassigned during the walk, but nextComponent is what gets added.
                        if (nextData.getType().equals(rangeComponentType)) {
                            result.add(nextComponent);
                        }
                        nextData = Queries.getParentOf(nextData);
                    }
                }
            }
        }

        // Sorts by the wrapper's position first and breaks ties with the wrapped current
        // component's position. Every result is a wrapper, so the casts hold, and positions must
        // be non-null.
        Collections.sort(result, (o1, o2) -> {
            ChildData o1Data = o1.getData();
            ChildData o2Data = o2.getData();
            if (!o1Data.position.equals(o2Data.position)) {
                return o1Data.position.compareTo(o2Data.position);
            }
            SearchElementWrapperComponent o1Real = (SearchElementWrapperComponent) o1;
            SearchElementWrapperComponent o2Real = (SearchElementWrapperComponent) o2;
            return o1Real.getCurrent().getData().position.compareTo(o2Real.getCurrent().getData().position);
        });
        return result;

    }

    private static boolean isFromCurrentChapter(Integer currentSection, SearchElementWrapperComponent elem) {
        // At the one call site currentSection is non-null, so the result depends on the equals
        // test; a result without a chapter number is dropped.
        return currentSection == null || currentSection.equals(elem.getData().getChapterNumberOrNone());
    }

    // Climbs up past component data to the nearest non-component ancestor; null if the chain loops on itself.
    public static ChildData getParentData(ChildData data) {
        // A null argument fails the instanceof test and is returned unchanged, as is any data that
        // is not component data.
        while (data instanceof ComponentData) {
            ChildData result = Queries.getParentOf(data);
            if (data.equals(result)) {
                return null;
            }
            data = result;
        }

        return data;
    }


    @Override
    protected int getBaseLayoutId() {
        return 0;
    }

    @Override
    protected BaseView getChildrenDataViewInstance() {
        // Reuses the children view handed to the superclass constructor instead of building a new
        // one.
        return this.getCreatedChildrenView();
    }



    @Override
    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        // Only the close icon is switched on here; other flags keep the values already in icons.
        icons.close = true;
    }

    @Override
    public void onTitleClick() {
        getMainActivity().openSearch();
    }
}
