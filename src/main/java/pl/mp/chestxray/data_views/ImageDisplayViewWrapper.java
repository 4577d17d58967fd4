/*
 * Image screen built by ComponentFactory for the "imageDisplay" type, directly from ComponentData.
 * It shows a placeholder, loads the image with Picasso from the configured image base URL plus the
 * data's image path, and hides the placeholder when the load succeeds. Unlike ImageDisplayView, it
 * does not set up a type-specific progress indicator and does not resize the image.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.mp.chestxray.R;
import pl.mp.chestxray.config.Values;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.menu.ActionBarIconsManager;

public class ImageDisplayViewWrapper extends Component<ComponentData> {

    public ImageDisplayViewWrapper(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        icons.search = true;
        icons.close = true;
    }

    @Override
    protected void customizeView() {
        // Uses the view field directly, so the layout must already be inflated when this runs.
        ImageView imageView = view.findViewById(R.id.image);
        View placeholder = view.findViewById(R.id.placeholder);
        placeholder.setVisibility(View.VISIBLE);

        // Without a resize call, the bitmap is decoded at the image's own dimensions, whatever the
        // screen width.
        Picasso.with(ctx).load(Values.imageUrl(ctx) + getData().getImage())
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        placeholder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.image_layout;
    }

    @Override
    public String getTitle() {
        // Returns a one-space title, where ImageDisplayView returns an empty one.
        return " ";
    }
}
