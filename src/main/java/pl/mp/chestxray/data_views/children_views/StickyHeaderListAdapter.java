/*
 * Feeds abbreviation components to a sticky-header list. Each row view comes from the component
 * itself, and rows are grouped under a header that shows the upper-cased first letter of the
 * title. The header id and the header text come from the same character, so rows with the same
 * initial share one header.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.AbbreviationData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.Stream;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyHeaderListAdapter extends ArrayAdapter<Component> implements StickyListHeadersAdapter {

    private final List<Component<AbbreviationData>> children;
    private LayoutInflater inflater;

    public StickyHeaderListAdapter(Context context, Stream<Component> children) {
        // Resource id 0 is passed because getView builds rows from the components, never from a
        // layout resource.
        super(context, 0);
        inflater = LayoutInflater.from(context);
        // Each element is cast to Component<AbbreviationData>, because getHeaderId relies on
        // getData().getTitle() of that type.
        this.children = children.map(component -> (Component<AbbreviationData>) component);
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Component<AbbreviationData> getItem(int i) {
        return children.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return children.get(i).getView(view);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A new header is inflated only when there is no view to recycle; otherwise the TextView
        // cached in the recycled view's tag is reused.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.sticky_header, parent, false);
            holder.text = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as first char in name
        CharSequence headerChar = "" + ((char)getHeaderId(position));
        holder.text.setText(headerChar);

        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Example: the title "pneumothorax" upper-cases to "PNEUMOTHORAX", its first char 'P'
        // widens to 80, and getHeaderView turns 80 back into "P". The title must not be empty.
        return getItem(position).getData()
                .getTitle()
                .toUpperCase()
                .subSequence(0, 1)
                .charAt(0);
    }

    class HeaderViewHolder {
        TextView text;
    }
}
