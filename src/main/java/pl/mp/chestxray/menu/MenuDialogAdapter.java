/*
 * Supplies a RecyclerView with a fixed list of ten menu entries. Each entry is an icon, a label
 * and a string key. The entries are built once in the constructor, in display order.
 * onCreateViewHolder inflates a row layout, and onBindViewHolder fills the icon and text from the
 * entry at that position. A click on a row passes that entry's key to the MenuDialog.MenuCallback
 * given to the constructor, so the receiver chooses what to open by that string alone.
 */
package pl.mp.chestxray.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.helpers.Logger;
import pl.mp.chestxray.helpers.MenuDialog;

public class MenuDialogAdapter extends RecyclerView.Adapter<MenuItemViewHolder> implements Logger {

    private final List<MenuItemData> items;
    private Context ctx;
    private MenuDialog.MenuCallback callback;

    public MenuDialogAdapter(Context ctx, MenuDialog.MenuCallback callback) {
        this.ctx = ctx;
        this.callback = callback;
        items = new ArrayList<>();

        // The order of these adds is the order shown in the list. The third argument is exactly
        // the string the callback receives, so renaming one changes what a click reports.
        items.add(new MenuItemData(R.drawable.icon_how_to, R.string.how_to, "how_to"));
        items.add(new MenuItemData(R.drawable.ic_visual, R.string.visual_search, "visual_search"));
        items.add(new MenuItemData(R.drawable.icon_checklist, R.string.radiological_checklist, "radiological_checklist"));
        items.add(new MenuItemData(R.drawable.icon_skleton, R.string.radiological_anatomy, "radiological_anatomy"));
        items.add(new MenuItemData(R.drawable.icon_pathology, R.string.pathology, "pathology"));
        items.add(new MenuItemData(R.drawable.icon_casestudy, R.string.case_study, "case_study"));
        items.add(new MenuItemData(R.drawable.icon_pencil, R.string.notes, "note"));
        items.add(new MenuItemData(R.drawable.icon_heart, R.string.favourites, "favourites"));
        items.add(new MenuItemData(R.drawable.icon_list, R.string.list_of_abbreviations, "abbreviation"));
        items.add(new MenuItemData(R.drawable.icon_info, R.string.how_to_use, "user_manual"));
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout's own width and height parameters apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_dialog_item, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        MenuItemData item = items.get(position);
        holder.getImage().setImageResource(item.getImageId());
        holder.getText().setText(item.getTextId());
        // The listener is set again on every bind, so a recycled row reports the key of the entry
        // it now shows, not the one it first held.
        holder.getView().setOnClickListener(v -> callback.onMenuItemClick(item.getDataType()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
