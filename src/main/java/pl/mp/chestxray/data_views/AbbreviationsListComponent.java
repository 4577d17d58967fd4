/*
 * Builds a list component with no view of its own; its children are one
 * AbbreviationListElementComponent per abbreviation row read from the database. Both constructors
 * ignore any incoming data and use a fixed AbbreviationListData whose type is "abbreviation". The
 * visible list comes from the children view that the factory registers for this class.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;

import java.sql.SQLException;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.AbbreviationData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.abbreviation_views.AbbreviationListElementComponent;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.menu.ActionBarIconsManager;
import pl.mp.chestxray.storage.DatabaseManager;

public class AbbreviationsListComponent extends Component {

    public AbbreviationsListComponent(Context ctx) {
        super(new AbbreviationListData(), ctx);
    }

    public AbbreviationsListComponent(ComponentData data, Context ctx) {
        super(new AbbreviationListData(), ctx);
    }

    @Override
    protected int getBaseLayoutId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return ctx.getString(R.string.list_of_abbreviations);
    }

    @Override
    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        icons.mainMenu = true;
        icons.search = true;
    }

    @Override
    protected void customizeView() {
        // There is no layout (getBaseLayoutId returns 0), so any attempt to build this component's
        // own view is treated as an error.
        throw new RuntimeException("AbbreviationsListComponent has no view!");
    }

    @Override
    public Stream<Component> getChildren() {
        Stream<AbbreviationData> data = null;
        try {
            // If the query throws, the exception is printed and data stays null when it is handed
            // to Stream.of below.
            data = Stream.of(DatabaseManager.dao(AbbreviationData.class).queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Unlike Component.getChildren, this list is rebuilt on every call and overwrites the
        // cached children field; the filter drops elements whose data is null.
        children = Stream.of(data).map(cData -> new AbbreviationListElementComponent(cData, ctx))
                .filter(child -> child != null && child.getData() != null);

        return children;
    }

    public static class AbbreviationListData extends ComponentData {

        @Override
        public String getType() {
            return "abbreviation";
        }
    }
}
