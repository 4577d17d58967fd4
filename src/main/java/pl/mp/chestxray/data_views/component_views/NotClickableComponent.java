/*
 * Base for components that are not clickable by flag and have no click listener on their root
 * view.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;

import pl.mp.chestxray.data.ComponentData;

public abstract class NotClickableComponent extends DefaultComponent {

    public NotClickableComponent(ComponentData data, Context ctx){
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        // Cleared after super.customizeView, so any listener set during the base setup is removed.
        view.setOnClickListener(null);
    }

    public boolean isClickable() {
        return false;
    }
}
