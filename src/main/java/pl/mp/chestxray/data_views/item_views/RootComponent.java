/*
 * The viewless top node built from RootData. It exposes only its section children and turns on the
 * search and main-menu icons.
 */
package pl.mp.chestxray.data_views.item_views;

import android.content.Context;
import android.view.View;

import pl.mp.chestxray.data.RootData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.menu.ActionBarIconsManager;

public class RootComponent extends Component<RootData> {

    public RootComponent(RootData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    public Stream<Component> getChildren() {
        // Children whose data type is not exactly "section" are dropped from the result.
        return Stream.of(super.getChildren()).filter(c -> c.getData().getType().equals("section"));
    }

    @Override
    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        icons.search = true;
        icons.mainMenu = true;
    }

    @Override
    protected int getBaseLayoutId() {
        return 0;
    }

    @Override
    public View getView() {
        return null;
    }
}
