/*
 * Adapts a list of components to an Android ArrayAdapter. Each row view is produced by its
 * component, and row view types come from the data type, so that recycled views are only reused
 * between components of the same kind.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.TypeMapper;

public class ChildrenListAdapter extends ArrayAdapter<Component> {
    public ChildrenListAdapter(Context ctx, List<Component> children) {
        super(ctx, 0, children);
    }

    @Override
    public int getViewTypeCount() {
        // The number of view types must cover every value getMapping can return. Otherwise
        // ListView recycling breaks.
        return TypeMapper.expectedSize;
    }

    @Override
    public int getItemViewType(int position) {
        return TypeMapper.getMapping(getItem(position).getData().getType());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Component child = getItem(position);
        // The component decides whether the recycled convertView can be reused. It then gets its
        // list position so it can adjust the row.
        View view = child.getView(convertView);
        child.applyPosition(view, position);
        return view;
    }
}
