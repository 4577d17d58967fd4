/*
 * Shows its children as a list with sticky section headers. The list is built from the
 * sticky-header layout, and the widget in that layout is given a sticky-header adapter over the
 * children.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AbbreviationListView extends ChildrenListView {
    public AbbreviationListView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, children);
    }

    @Override
    public StickyHeaderListAdapter getAdapter() {
        return new StickyHeaderListAdapter(ctx, getChildren());
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.sticky_header_list_view;
    }

    @Override
    protected void customizeView() {
        ((StickyListHeadersListView)findViewById(R.id.adapterView)).setAdapter(getAdapter());
    }

    /**
     * Returns a colour name rather than a resource, so this list always asks for a white
     * background.
     */
    @Override
    public String getBackgroundColor() {
        return "white";
    }
}
