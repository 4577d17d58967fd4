/*
 * Binds the generic Component to ComponentData, giving concrete views a shared base that passes
 * data and context straight to Component.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;

import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.Component;

public abstract class DefaultComponent extends Component<ComponentData> {

    public DefaultComponent(ComponentData data, Context ctx){
        super(data, ctx);
    }

}
