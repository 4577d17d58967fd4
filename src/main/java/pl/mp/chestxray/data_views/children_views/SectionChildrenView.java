/*
 * Shows a list of children with a collapse switch on top. Toggling the switch sends the expand
 * action, with the new checked value, to every child. The scroll state is never reported, so
 * callers get null for it.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;

public class SectionChildrenView extends ChildrenListView {
    public SectionChildrenView(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx, children);
    }

    @Override
    public Object getState(String key) {
        // Returning null for scroll means no saved scroll position is handed back; every other key
        // uses the base behaviour.
        if (key.equals("scroll"))
            return null;

        return super.getState(key);
    }

    @Override
    protected void customizeView() {
        super.customizeView();

        findViewById(R.id.adapterView).setBackgroundResource(R.color.background);
        SwitchCompat collapseSwitch = findViewById(R.id.collapse_switch);
        collapseSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            getChildren().forE(component -> {
                component.handleAction("expand", checked);
            });
        });
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.children_list_view_with_collapse_toggle;
    }
}
