/*
 * Maps content type strings to constructors of view components and builds the component that
 * displays a given data object. The static initializer fills the shared map once, when the class
 * loads. Each entry is keyed by a type string and bound to a public constructor taking a Context
 * plus one data class: ComponentData, ItemData, ImageChild, NoteData, RootData or ChildData.
 * getComponent checks for type-only data, "user_manual" and "link" before it looks in the map, and
 * any failure to look up or construct a component yields a PlaceholderComponent. Links are
 * resolved by calling getComponent again on the item they point to.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ImageChild;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.data.RootData;
import pl.mp.chestxray.data.TypeData;
import pl.mp.chestxray.data_views.children_views.ChapterChildrenListComponent;
import pl.mp.chestxray.data_views.component_views.ArticleIntroComponent;
import pl.mp.chestxray.data_views.component_views.ChapterIntroTitleComponent;
import pl.mp.chestxray.data_views.component_views.FavouritesHeaderComponent;
import pl.mp.chestxray.data_views.component_views.GalleryComponent;
import pl.mp.chestxray.data_views.component_views.GalleryTitleComponent;
import pl.mp.chestxray.data_views.component_views.ImageChildComponent;
import pl.mp.chestxray.data_views.component_views.ImageComponent;
import pl.mp.chestxray.data_views.component_views.SectionTitleComponent;
import pl.mp.chestxray.data_views.component_views.TableComponent;
import pl.mp.chestxray.data_views.component_views.TextComponent;
import pl.mp.chestxray.data_views.component_views.box_views.AdditionalInfoBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.FrequencyOfVisualizationBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.ImportantPointBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.PathologyBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.RadiologicalAnatomyBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.RadiologicalChecklistBoxComponent;
import pl.mp.chestxray.data_views.component_views.box_views.VisualSearchBoxComponent;
import pl.mp.chestxray.data_views.item_views.ArticleComponent;
import pl.mp.chestxray.data_views.item_views.GroupComponent;
import pl.mp.chestxray.data_views.item_views.RootComponent;
import pl.mp.chestxray.data_views.item_views.SectionComponent;
import pl.mp.chestxray.data_views.item_views.box_views.CaseStudyBoxComponent;
import pl.mp.chestxray.data_views.item_views.box_views.HowToBoxComponent;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.storage.Queries;

//class to provide concrete component with provided data
public class ComponentFactory {

    /**
     * Written only by the static initializer and read by getComponent. A second put under the same
     * key would replace the first constructor, so each type string must be registered once.
     */
    static private Map<String, Constructor<? extends Component>> entries = new HashMap<>();

    static {
        // If a listed class lacks the exact constructor, getConstructor throws
        // NoSuchMethodException. That is rethrown as a RuntimeException, which fails class
        // initialization (ExceptionInInitializerError), so no component can be built until the
        // constructor is added.
        try {
            // Root and group take RootData and ChildData. The generic helpers do not cover these,
            // so their constructors are fetched directly.
            entries.put("root", getConstructorForRoot(RootComponent.class));
            entries.put("group", getConstructorForGroup(GroupComponent.class));

            putEntry("text_module", TextComponent.class);
            putEntry("chapter_intro_title", ChapterIntroTitleComponent.class);
            putEntry("section_title", SectionTitleComponent.class);
            putEntry("gallery", GalleryComponent.class);
            putEntry("table", TableComponent.class);
            putEntry("important_point_box", ImportantPointBoxComponent.class);
            // Both keys get the same ImportantPointBoxComponent constructor.
            putEntry("important_point_box_black", ImportantPointBoxComponent.class);
            putEntry("additional_information_box", AdditionalInfoBoxComponent.class);
            putEntry("frequency_of_visualization", FrequencyOfVisualizationBoxComponent.class);
            putEntry("gallery_title", GalleryTitleComponent.class);
            putEntry("article_intro", ArticleIntroComponent.class);
            putEntry("image", ImageComponent.class);
            putEntry("pathology_description", PathologyDescriptionComponent.class);
            putEntry("imageDisplay", ImageDisplayViewWrapper.class);
            // This entry expects ImageChild data. Passing any other data class to newInstance
            // throws IllegalArgumentException, which getComponent turns into a placeholder.
            putEntryFromImage("galleryImage", ImageChildComponent.class);
            putEntryFromNote("note", NoteComponent.class);
            putEntry("favourites_header", FavouritesHeaderComponent.class);
            putEntry("case_study_discussion", CaseStudyDiscussionComponent.class);
            putEntry("abbreviation", AbbreviationsListComponent.class);
            putEntryFromItem("visual_search", VisualSearchBoxComponent.class);
            putEntryFromItem("pathology", PathologyBoxComponent.class);
            putEntryFromItem("article", ArticleComponent.class);
            putEntryFromItem("section", SectionComponent.class);
            putEntryFromItem("how_to", HowToBoxComponent.class);
            putEntryFromItem("case_study", CaseStudyBoxComponent.class);
            putEntryFromItem("chapter", ChapterChildrenListComponent.class);
            putEntryFromItem("radiological_checklist", RadiologicalChecklistBoxComponent.class);
            putEntryFromItem("radiological_anatomy", RadiologicalAnatomyBoxComponent.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Component must have proper constructor!", e);
        }
    }

    /**
     * Accepts only NoteComponent, whose constructor must take NoteData and a Context.
     */
    private static void putEntryFromNote(String key, Class<NoteComponent> childClass) throws NoSuchMethodException {
        entries.put(key, childClass.getConstructor(NoteData.class, Context.class));
    }

    private static <T extends Component> void putEntry(String key, Class<T> childClass) throws NoSuchMethodException {
        entries.put(key, getConstructor(childClass));
    }

    private static <T extends Component> void putEntryFromItem(String key, Class<T> childClass) throws NoSuchMethodException {
        entries.put(key, getConstructorFromItem(childClass));
    }

    private static <T extends Component> void putEntryFromImage(String key, Class<T> childClass) throws NoSuchMethodException {
        entries.put(key, childClass.getConstructor(ImageChild.class, Context.class));
    }

    /**
     * Class.getConstructor matches only public constructors whose parameter types are exactly
     * these, not subclasses of them.
     */
    private static <T extends Component> Constructor<T> getConstructor(Class<T> childClass) throws NoSuchMethodException {
        return childClass.getConstructor(ComponentData.class, Context.class);
    }

    private static <T extends Component> Constructor<T> getConstructorFromItem(Class<T> childClass) throws NoSuchMethodException {
        return childClass.getConstructor(ItemData.class, Context.class);
    }

    private static <T extends Component> Constructor<T> getConstructorForRoot(Class<T> childClass) throws NoSuchMethodException {
        return childClass.getConstructor(RootData.class, Context.class);
    }

    private static <T extends Component> Constructor<T> getConstructorForGroup(Class<T> childClass) throws NoSuchMethodException {
        return childClass.getConstructor(ChildData.class, Context.class);
    }

    /**
     * Returns null when the data or its type is null. Data that is a TypeData skips the map and
     * gets a list component for its whole type.
     */
    public static Component getComponent(ChildData data, Context ctx) {
        if (data != null && data.getType() != null) {

            if(data instanceof TypeData)
                return getTypeComponent(data.getType(), ctx);

            if (data.getType().equals("user_manual"))
                return getUserManualComponent(ctx);

            if (data.getType().equals("link"))
                return getLinkedComponent(data, ctx);

            // An unregistered type makes entries.get return null, and the resulting
            // NullPointerException is caught here. Exceptions thrown inside a component
            // constructor arrive wrapped in InvocationTargetException and are caught the same way.
            try {
                Component c = entries.get(data.getType()).newInstance(data, ctx);
                //if displayed alone directly through component factory, display children too:
                if(data.isTypeData())
                    return c.getComponentForContext();
                return c;
            } catch (Exception e) {
                // Only the exception text is logged, at debug level, before falling back.
                Log.d("ComponentFactory", e.toString());
                return new PlaceholderComponent(data, ctx);
            }
        } else
            return null;
    }

    /**
     * At least one element of type "user_manual" must exist and the first one must be an ItemData.
     * This path runs outside the try in getComponent, so an empty query result or a failed cast
     * propagates to the caller. The MENU_REMOVABLE flag is stored in the article's state.
     */
    private static Component getUserManualComponent(Context ctx) {
        ItemData item = (ItemData) Queries.getElementsOfType("user_manual").get(0);
        ArticleComponent articleComponent = new ArticleComponent(item, ctx);
        articleComponent.putState("MENU_REMOVABLE", true);
        return articleComponent;
    }

    /**
     * Link data must be a ComponentData, whose component id names the target item. The target is
     * built by getComponent, so a target that is itself a link is followed again.
     */
    private static Component getLinkedComponent(ChildData data, Context ctx) {
        ItemData item = Queries.getItem(((ComponentData) data).getComponentId());

        if (item != null) {
            Component component = getComponent(item, ctx);
            // The built component takes the link's position, so it sits where the link was in its
            // parent. A missing target item returns null instead.
            if (component != null) {
                component.setPosition(data.getPosition());
            }
            return component;
        } else {
            return null;
        }
    }

    /**
     * "note" yields the note list, "favourites" the favourites screen, and any other type a
     * generic TypeComponent. The type must be non-null because equals is called on it.
     */
    public static Component getTypeComponent(String type, Context ctx) {

        if (type.equals("note"))
            return new NoteListComponent(ctx);
        else if (type.equals("favourites"))
            return new FavouritesComponent(ctx);
        else
            return new TypeComponent(type, ctx);
    }

    /**
     * Wraps the group view from ChildrenDataViewFactory so it can be used as a Component that has
     * no layout of its own.
     */
    public static Component getGroupComponent(Component parent, Context ctx, Stream<Component> children) {
        return new NoSelfViewComponent(ChildrenDataViewFactory.getGroupComponent(parent, ctx, children), ctx);
    }


}
