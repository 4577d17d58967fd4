/*
 * Holds the icon and label views of one menu dialog row, found by id once when the row is created
 * so binding can reuse them; getView returns the row itself.
 */
package pl.mp.chestxray.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.mp.chestxray.R;

/**
 * One entry of the menu dialog: its icon and its label.
 */
public class MenuItemViewHolder extends RecyclerView.ViewHolder {
    private final ImageView image;
    private final TextView text;

    public MenuItemViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.image);
        text = view.findViewById(R.id.text);
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getText() {
        return text;
    }

    public View getView() {
        return itemView;
    }
}
