/*
 * Shows a parent component's image children as a horizontally scrolling gallery. Only
 * ImageChildComponent children are kept, filtered at construction. getView inflates the base
 * layout, then attaches a GalleryChildrenAdapter and a horizontal LinearLayoutManager to its
 * RecyclerView. The background colour is taken from the parent.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.BaseView;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.component_views.ImageChildComponent;
import pl.mp.chestxray.helpers.Stream;

public class GalleryChildrenView extends BaseView {


    private final List<Component> children;

    public GalleryChildrenView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx);

        // Filtering happens once, at construction; children of other types are dropped and never
        // shown in the gallery.
        this.children = Stream.of(children)
                .filter(component -> component instanceof ImageChildComponent);
    }

    @Override
    public String getBackgroundColor() {
        return parent.getBackgroundColor();
    }

    @Override
    protected void customizeView() {
        super.customizeView();
    }

    @Override
    public View getView(View convertView) {
        View view = super.getView(convertView);

        RecyclerView recyclerView =
                view.findViewById(R.id.adapterView);
        // With no item animator, rebinding items does not play change animations.
        recyclerView.setItemAnimator(null);

        GalleryChildrenAdapter adapter = new GalleryChildrenAdapter(ctx, children, parent);

        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(ctx);
        // Auto-measure lets the horizontal list size itself from its wrap-content children.
        llm.setAutoMeasureEnabled(true);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        adapter.setParentView(recyclerView);

        view.setTag("Gallery view");
        recyclerView.setTag("Gallery view");
        return view;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.gallery_children_view;
    }
}
