/*
 * Static helpers that sort components, data and notes in place, build a chapter list component for
 * a child's parent marked to scroll, and find a child view by its position tag.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import pl.mp.chestxray.data.BaseData;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.children_views.ChapterChildrenListComponent;
import pl.mp.chestxray.storage.Queries;

public class ComponentUtils {

    private ComponentUtils() {

    }

    public static void sortComponentList(List<Component> components) {
        // Sorts the given list in place, ascending by position.
        Collections.sort(components, (c1, c2) -> c1.getPosition().compareTo(c2.getPosition()));
    }

    public static void sortDataList(List<? extends BaseData> data) {
        Collections.sort(data, (c1, c2) -> c1.getPosition().compareTo(c2.getPosition()));
    }
    public static void sortNoteList(List<NoteData> notes) {
        Collections.sort(notes, (n1, n2) -> n1.getId().compareTo(n2.getId()));
    }

    public static Component getParentComponentWithScrollToChild(ChildData child, Component component, Context context) {
        // The parent is cast to ItemData, and the scrollTo target is the data of the component's
        // first child, not the child argument itself.
        ChildData topParent = Queries.getParentOf(child);
        ChapterChildrenListComponent topComponent = new ChapterChildrenListComponent((ItemData) topParent, context);
        topComponent.putState("scrollTo", ((Component) component.getChildren().get(0)).getData());
        return topComponent;
    }

    public static View getViewWithPositionTag(ViewGroup container, Integer position) {
        // Returns the first child whose tag equals position; with no match it returns the last
        // child checked, and null when the container is empty.
        View tempView = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            tempView = container.getChildAt(i);
            if (position.equals(tempView.getTag()))
                break;

        }
        return tempView;
    }
}
