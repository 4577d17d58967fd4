/*
 * Base for ComponentData views that report themselves as not clickable; subclasses supply only a
 * layout and their view setup.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;

import pl.mp.chestxray.data.ComponentData;

public abstract class DefaultNonClickableComponent extends DefaultComponent {

    public DefaultNonClickableComponent(ComponentData data, Context ctx){
        super(data, ctx);
    }

    public boolean isClickable() {
        return false;
    }
}
