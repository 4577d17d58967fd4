/*
 * Builds the favourites screen as one flat list of components. For each content type in
 * fieldTypes, in that order, it queries the stored favourites. A non-empty group gets a header
 * component built from a synthetic "favourites_header" data object. Each favourite is built
 * through ComponentFactory and wrapped so the row shows its title and an arrow. The component's
 * own data is a TypeData of type "favourites", which is how ComponentFactory.getTypeComponent
 * reaches it.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.TypeData;
import pl.mp.chestxray.data_views.wrapper_views.SimpleWrapperElementWithScrollToChild;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.storage.Queries;

public class FavouritesComponent extends Component<ChildData> {

    /**
     * The order of this stream is the order of the groups on screen. Favourites of types not
     * listed here are never queried.
     */
    public static final Stream<String> fieldTypes;

    static {
        fieldTypes = Stream.<String>empty();
        fieldTypes.add("chapter");
        fieldTypes.add("how_to");
        fieldTypes.add("section_title");
        fieldTypes.add("article");
        fieldTypes.add("visual_search");
        fieldTypes.add("pathology");
        fieldTypes.add("radiological_anatomy");
        fieldTypes.add("radiological_checklist");
        fieldTypes.add("case_study");
    }

    public FavouritesComponent(Context ctx) {
        super(new TypeData("favourites"), ctx);
    }

    @Override
    public Stream<Component> getChildren() {

        //rows for each type
        Stream<Stream<Component>> streams = fieldTypes.map(s -> {

            Stream<Component> headerAndElements = Stream.empty();
            Stream<ChildData> favourites = Queries.getFavourites(s);

            // For a type with no favourites, neither a header nor any row is added.
            if (!favourites.isEmpty()) {

                //header
                Component headerComponent =
                        ComponentFactory.getComponent(new ComponentData() {
                            {
                                title = s;
                            }
                            @Override
                            public String getType() {
                                return "favourites_header";
                            }}, ctx);

                headerAndElements.add(headerComponent);
            }

            //elements
            headerAndElements.addAll(favourites
                    .map((Stream.Function<ChildData, Component>) e -> ComponentFactory.getComponent(e, ctx))

                    //create wrapper to display title and right arrow icon inside listItems
                    .map(c -> new SimpleWrapperElementWithScrollToChild(c, ctx)));
            return headerAndElements;
        });

        // The per-type streams are concatenated in fieldTypes order. For example, two favourite
        // articles and no chapters give an "article" header, then two wrapped rows, and nothing
        // for chapters.
        return streams.flatten(Component.class);
    }

    @Override
    public String getTitle() {
        return ctx.getString(R.string.favourites);
    }

    @Override
    protected int getBaseLayoutId() {
        return 0;
    }
}
