/*
 * Keeps six visibility flags for action bar items and applies them to the activity's menu. Each
 * flag maps to a menu item id through the enum. Callers either pass a consumer that sets flags on
 * a freshly cleared set, or re-apply the stored flags. When the activity has no menu yet, the
 * flags stay stored, and a later call to setActionBarIcons() applies them.
 */
package pl.mp.chestxray.menu;

import android.view.Menu;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.helpers.Stream;

public class ActionBarIconsManager {

    ActionBarIcons currentIcons;
    private MainActivity ctx;

    public static class ActionBarIcons {
        public boolean showDelete;
        public boolean trash;
        public boolean mainMenu;
        public boolean close;
        public boolean search;
        public boolean menu;

        public void clear() {
            this.showDelete = false;
            this.trash = false;
            this.mainMenu = false;
            this.close = false;
            this.search = false;
            this.menu = false;
            this.search = false;
        }
    }
    public enum ActionBarIconsId {
        menuId(R.id.actionBar_menu),
        searchId(R.id.actionBar_search),
        closeId(R.id.actionBar_close),
        mainMenuId(R.id.actionBar_main_menu),
        trashId(R.id.actionBar_trash),
        showDeleteId(R.id.actionBar_remove_selected);

        public final int id;
        ActionBarIconsId(int id) {
            this.id = id;
        }
    }

    public ActionBarIconsManager(MainActivity ctx) {
        this.ctx = ctx;
        currentIcons = new ActionBarIcons();
    }

    /**
     * Because the flags are cleared first, any flag the consumer leaves alone ends up hidden. For
     * example, a consumer that sets only search shows search and hides the other five items.
     */
    public void setActionBarIcons(Stream.Consumer<ActionBarIcons> consumer) {
        clear();
        consumer.apply(currentIcons);
        setActionBarIcons();
    }

    public void setActionBarIcons() {
        Menu menu = ctx.getActivityMenu();
        // With a null menu nothing is changed here, but currentIcons still holds the flags for the
        // next call.
        if (menu !=null) {
            setMenuVisibility(menu, ActionBarIconsId.closeId, currentIcons.close);
            setMenuVisibility(menu, ActionBarIconsId.searchId, currentIcons.search);
            setMenuVisibility(menu, ActionBarIconsId.menuId, currentIcons.menu);
            setMenuVisibility(menu, ActionBarIconsId.mainMenuId, currentIcons.mainMenu);
            setMenuVisibility(menu, ActionBarIconsId.trashId, currentIcons.trash);
            setMenuVisibility(menu, ActionBarIconsId.showDeleteId, currentIcons.showDelete);
        }
    }

    public void setMenuVisibility(Menu menu, ActionBarIconsId id, boolean visibility) {
        // Menu.findItem returns null when the menu has no item with this id, and setVisible would
        // then throw NullPointerException. So the menu must contain all six ids.
        menu.findItem(id.id).setVisible(visibility);
    }

    /**
     * Returns the live flag object, not a copy. Changes made through it reach the menu only on the
     * next setActionBarIcons() call.
     */
    public ActionBarIcons getCurrentIcons() {
        return currentIcons;
    }

    public void clear() {
        currentIcons.clear();
    }
}
