/*
 * Prepares the children before handing them to ChildrenListViewWithIntro. Section titles under a
 * radiological_checklist parent lose their favourite control, and section titles among the first
 * three children lose their upper blur.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;

import java.util.List;

import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.component_views.SectionTitleComponent;
import pl.mp.chestxray.helpers.Stream;

public class NoFirstBlurChildrenListViewWithIntro extends ChildrenListViewWithIntro {

    private static final int MAX_NO_BLUR_POSITION = 4;

    public NoFirstBlurChildrenListViewWithIntro(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, manageChildren(children, parent, ctx));
    }

    private static List<Component> manageChildren(List<Component> children,
                                                  Component parent,
                                                  Context ctx) {
        // Positions count from 1 because the counter is incremented before the check, so positions
        // 1 to 3 pass the test against 4. Example: a section title as the fourth child keeps its
        // upper blur.
        int position = 0;

        Stream<Component> mapped = Stream.of(children);

        for (Component component : mapped) {
            position++;

            // Only section_title components are cast to SectionTitleComponent and changed. Every
            // child, whatever its type, still advances the position.
            if (component.getData().getType().equals("section_title")) {

                if (parent.getData().getType().equals("radiological_checklist"))
                    ((SectionTitleComponent) component).hideFavourite();

                if (position < MAX_NO_BLUR_POSITION) {
                    ((SectionTitleComponent) component).hideUpperBlur();
                }
            }
        }
        return mapped;
    }

}
