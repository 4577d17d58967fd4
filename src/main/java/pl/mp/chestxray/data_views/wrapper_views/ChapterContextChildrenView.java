/*
 * Chapter-level list of child components in which each child opens its nearest top-level ancestor
 * scrolled to that child. An optional subtitle taken from the wrapped component's state fills an
 * always-on title row.
 */
package pl.mp.chestxray.data_views.wrapper_views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.children_views.ContextChildrenView;
import pl.mp.chestxray.helpers.Stream;

public class ChapterContextChildrenView extends ContextChildrenView {
    private final String subtitle;

    public ChapterContextChildrenView(Component toWrap, Context context, List<Component> children) {
        super(toWrap, context, children);
        // Read once from the "subtitle" state key of the wrapped component; null leaves the title
        // row as the layout defines it.
        subtitle = (String) toWrap.getState ("subtitle");
    }


    @Override
    public Stream<Component> getChildren() {
        // Each call wraps the children anew, with articles allowed as the ancestor the wrapper
        // climbs to.
        return super.getChildren().map(component -> new SimpleWrapperElementWithScrollToChild(component, ctx, true));
    }

    @Override
    protected void customizeView() {
        super.customizeView();

        if(subtitle != null) {
            View v = findViewById( R.id.always_on_title );
            v.setVisibility( View.VISIBLE );
            TextView tv = v.findViewById( R.id.text );
            tv.setText( subtitle );
        }
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.children_real_list_view;
    }
}
