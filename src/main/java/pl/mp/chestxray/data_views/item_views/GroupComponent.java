/*
 * A viewless node for ChildData: its layout id is 0 and getView returns null. It turns on the
 * search and main-menu icons.
 */
package pl.mp.chestxray.data_views.item_views;

import android.content.Context;
import android.view.View;

import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.menu.ActionBarIconsManager;

public class GroupComponent extends Component<ChildData> {
    public GroupComponent(ChildData data, Context ctx) {
        super(data, ctx);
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
