/*
 * Shows search suggestions from a Cursor, one row per record. Each row holds the query text and an
 * icon that marks whether the record is a history entry. The cursor must have "query" and
 * "is_history" columns, or getColumnIndexOrThrow throws IllegalArgumentException. getItem returns
 * the query string at a position instead of the cursor itself.
 */
package pl.mp.chestxray.search;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.mp.chestxray.R;

public class CursorSearchAdapter extends CursorAdapter {

    public CursorSearchAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.search_suggestion_item,
                parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ListViewHolder holder = new ListViewHolder(view);

        // Store the holder with the view.
        view.setTag(holder);

        String query = cursor.getString(cursor.getColumnIndexOrThrow("query"));
        int isHistory = cursor.getInt(cursor.getColumnIndexOrThrow("is_history"));

        holder.tv_content.setText(query);
        // Any nonzero is_history counts as history. For example, 1 gives the clock icon and 0
        // gives the search icon.
        if (isHistory != 0) {
            holder.iv_icon.setImageResource(R.drawable.icon_clock);
        } else {
            holder.iv_icon.setImageResource(R.drawable.ic_action_search_white);
        }
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = getCursor();
        // moveToPosition returns false for a position outside the cursor's rows, and the empty
        // string is returned then.
        if (cursor.moveToPosition(position)) {
            return cursor.getString(cursor.getColumnIndexOrThrow("query"));
        }
        return "";
    }

    private class ListViewHolder {
        ImageView iv_icon;
        TextView tv_content;

        public ListViewHolder(View v) {
            this.iv_icon = v.findViewById(R.id.iv_icon);
            this.tv_content = v.findViewById(R.id.tv_str);
        }
    }
}
