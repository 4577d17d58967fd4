/*
 * Maps each Component class to the BaseView class that lays out its children, and builds those
 * views by reflection. A static table stores, for each component class, a constructor taking
 * (Component, Context, List). get looks up the component's exact runtime class and calls that
 * constructor with the component, the context and the children. getGroupComponent chooses by data
 * type instead: how_to and visual_search groups get their own views, and anything else gets a
 * placeholder.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.mp.chestxray.SearchComponent;
import pl.mp.chestxray.data_views.children_views.AbbreviationListView;
import pl.mp.chestxray.data_views.children_views.ChapterChildrenListComponent;
import pl.mp.chestxray.data_views.children_views.ChildrenListView;
import pl.mp.chestxray.data_views.children_views.ChildrenListViewLinearLayout;
import pl.mp.chestxray.data_views.children_views.ChildrenListViewWithVisualSearchCase;
import pl.mp.chestxray.data_views.children_views.FavouritesChildrenListView;
import pl.mp.chestxray.data_views.children_views.GalleryChildrenView;
import pl.mp.chestxray.data_views.children_views.HowToTabbedChildrenView;
import pl.mp.chestxray.data_views.children_views.NoFirstBlurChildrenListViewWithIntro;
import pl.mp.chestxray.data_views.children_views.SectionChildrenView;
import pl.mp.chestxray.data_views.children_views.VisualSearchChildrenView;
import pl.mp.chestxray.data_views.component_views.GalleryComponent;
import pl.mp.chestxray.data_views.component_views.ImageComponent;
import pl.mp.chestxray.data_views.component_views.box_views.PathologyBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.RadiologicalAnatomyBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.RadiologicalChecklistBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.VisualSearchBoxComponent;
import pl.mp.chestxray.data_views.item_views.ArticleComponent;
import pl.mp.chestxray.data_views.item_views.ChapterComponent;
import pl.mp.chestxray.data_views.item_views.GroupComponent;
import pl.mp.chestxray.data_views.item_views.RootComponent;
import pl.mp.chestxray.data_views.item_views.SectionComponent;
import pl.mp.chestxray.data_views.item_views.box_views.CaseStudyBoxComponent;
import pl.mp.chestxray.data_views.item_views.box_views.HowToBoxComponent;
import pl.mp.chestxray.data_views.wrapper_views.ChapterContextChildrenView;
import pl.mp.chestxray.helpers.Stream;

public class ChildrenDataViewFactory {

    /**
     * Keyed by exact class: a subclass of a registered component finds no entry, because get uses
     * getClass() rather than walking the class hierarchy.
     */
    private static Map<Class<? extends Component>, Constructor<? extends BaseView>> entries = new HashMap<>();

    static {
        try {
            putEntry(RootComponent.class, SectionChildrenView.class);
            // Several component classes share one view class; NoFirstBlurChildrenListViewWithIntro
            // serves most sections, articles and boxes.
            putEntry(SectionComponent.class, NoFirstBlurChildrenListViewWithIntro.class);
            putEntry(ChapterComponent.class, ChapterContextChildrenView.class);
            putEntry(ChapterChildrenListComponent.class, NoFirstBlurChildrenListViewWithIntro.class);
            putEntry(ArticleComponent.class, NoFirstBlurChildrenListViewWithIntro.class);
            putEntry(GalleryComponent.class, GalleryChildrenView.class);
            putEntry(HowToBoxComponent.class, NoFirstBlurChildrenListViewWithIntro.class);
            putEntry(VisualSearchBoxComponent.class, ChildrenListViewLinearLayout.class);
            putEntry(CaseStudyBoxComponent.class, NoFirstBlurChildrenListViewWithIntro.class);
            putEntry(CaseStudyDiscussionComponent.class, ChildrenListViewLinearLayout.class);
            putEntry(RadiologicalAnatomyBoxComponent.class, NoFirstBlurChildrenListViewWithIntro.class);
            putEntry(RadiologicalChecklistBoxComponent.class, NoFirstBlurChildrenListViewWithIntro.class);
            putEntry(PathologyBoxComponent.class, NoFirstBlurChildrenListViewWithIntro.class);
            putEntry(GroupComponent.class, ChildrenListViewWithVisualSearchCase.class);
            putEntry(FavouritesComponent.class, FavouritesChildrenListView.class);
            putEntry(SearchComponent.class, ChildrenListView.class);
            putEntry(ImageComponent.class, ImageDisplayView.class);
            putEntry(ImageDisplayViewWrapper.class, ImageDisplayView.class);
            putEntry(AbbreviationsListComponent.class, AbbreviationListView.class);
        } catch (NoSuchMethodException e) {
            // A view class without the required public constructor makes class initialisation
            // fail, so every registered view must provide that constructor.
            throw new RuntimeException(e);
        }
    }

    private static <T extends BaseView> void putEntry(Class<? extends Component> key, Class<T> value) throws NoSuchMethodException {
        entries.put(key, getConstructor(value));
    }

    private static <T extends BaseView> Constructor<T> getConstructor(Class<T> clazz) throws NoSuchMethodException {
        // getConstructor finds only public constructors, and the parameter types must match
        // Component, Context and List exactly.
        return clazz.getConstructor(Component.class, Context.class, List.class);
    }

    public static <T extends BaseView> T get(final Component component, List<Component> children, Context ctx) {
        final T result;
        try {
            // For an unregistered class, entries.get returns null and the resulting
            // NullPointerException lands in the catch below, as does any exception thrown by the
            // view's constructor.
            result = (T) entries.get(component.getClass()).newInstance(component, ctx, children);
        } catch (Exception e) {
            // Failures are logged with the component class and produce null;
            // Component.getChildrenDataView then returns null as well.
            new Exception("Specify instance for " + component.getClass(), e).printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Dispatches on the parent's data type rather than its class. For example, a parent whose type
     * is "how_to" gets a tabbed view, and any type other than the two checked gets a
     * PlaceholderComponent built from the parent's data.
     */
    public static BaseView getGroupComponent(final Component parentComponent, Context ctx, final Stream<Component> children) {
        final String type = parentComponent.getData().getType();

        if (type.equals("how_to")) {
            return new HowToTabbedChildrenView(parentComponent, ctx, children);
        } else if (type.equals("visual_search")) {
            return new VisualSearchChildrenView(parentComponent, ctx, children);
        } else {
            return new PlaceholderComponent(parentComponent.getData(), ctx);
        }
    }
}
