/*
 * Hosts the view of the data's children inside the gallery layout's content container, as a
 * non-clickable component.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;
import android.view.ViewGroup;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;

public class GalleryComponent extends DefaultNonClickableComponent {

    public GalleryComponent(ComponentData data, Context ctx){
        super(data, ctx);

    }

    @Override
    protected void customizeView(){
        super.customizeView();

        ViewGroup v = view.findViewById(R.id.content);
        // Clearing first keeps repeated customizeView calls from stacking several child views in
        // the container.
        v.removeAllViews();
        v.addView(getChildrenDataView().getView());

    }

    @Override
    protected int getBaseLayoutId(){
        return R.layout.gallery_view;
    }

}
