/*
 * Full-size image screen for the data of another component. It shows a placeholder whose progress
 * indicator depends on the data's ctype. It then loads the image with Picasso from the configured
 * image base URL plus the data's image path, scaled to the screen width, and hides the placeholder
 * once the image is in. The action bar shows the search and close icons.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.config.Values;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.menu.ActionBarIconsManager;

public class ImageDisplayView extends Component<ComponentData> {
    private final Component imageParent;

    public ImageDisplayView(Component parentComponent, Context ctx, List<Component> children) {
        // The parent component's data must be a ComponentData. The cast fails otherwise.
        super((ComponentData) parentComponent.getData(), ctx);
        this.imageParent = parentComponent;
    }

    @Override
    protected void customizeView() {
        ImageView imageView = findViewById(R.id.image);
        View placeholder = findViewById(R.id.placeholder);
        // The placeholder is made visible on every customizeView, so a rebuilt view shows the
        // loading state until the new load succeeds.
        placeholder.setVisibility(View.VISIBLE);

        ViewUtility.setPlaceholderImage(placeholder.findViewById(R.id.progressBar), getData().getCtype());

        // A target height of 0 makes Picasso keep the aspect ratio. For example, on a
        // 1080-pixel-wide screen a 2000×1000 image is decoded at 1080×540.
        Picasso.with(ctx).load(Values.imageUrl(ctx) + getData().getImage()).resize(ViewUtility.getScreenWidth(ctx), 0)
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
    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        icons.search = true;
        icons.close = true;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.image_layout;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
