/*
 * Shows an image with its mark as the title, optional text and audio commentary. customizeView
 * sets fonts, colours and texts, then loadImage sizes a placeholder and the image view and fetches
 * the image with Picasso. A tap opens a full image dialog when there is no tap image. Otherwise,
 * once an image has loaded, each tap toggles between the main and tap images. isTap and
 * isImageLoaded carry this toggle state between clicks, and imageCallback is posted after every
 * successful load.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.audio.AudioManager;
import pl.mp.chestxray.config.Values;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.FontFaceManager;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.storage.Queries;

public class ImageComponent extends Component<ComponentData> {

    /**
     * Set through setImageCallback and posted to the image view after each successful load.
     */
    private Runnable imageCallback;
    /**
     * True while the tap image is the one requested; flipped on every toggle click.
     */
    private boolean isTap;
    /**
     * Set once a load succeeds and never reset here, so toggling only becomes possible after the
     * first image arrives.
     */
    private boolean isImageLoaded;
    protected int imgHeight = -1;

    public ImageComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    public void setImageCallback(Runnable imageCallback) {
        this.imageCallback = imageCallback;
    }

    @Override
    protected void customizeView() {
        super.customizeView();

        FontFaceManager.setTypeface(findViewById(R.id.title), "OpenSans-Light.ttf");
        setTitle(getData().getMark());
        TextView text = findViewById(R.id.text);
        // The layout may have no text view; without one, only the title is filled.
        if (text != null) {
            String t = getData().getText();
            setText(t);
            FontFaceManager.setTypeface(text, "OpenSans-Light.ttf");
            show(R.id.text, !TextUtils.isEmpty(t));
        }

        setColors();
        loadImage(getData().getImage());
        AudioManager.get().initPlayerOnView(findViewById(R.id.audio_commentary), getData(), false, true);
    }

    private void setColors() {
        getTextView(R.id.title).setTextColor(getMarkColorValue());
        // A how_to ancestor overrides the mark colour set just above with the how_to colour.
        if (Queries.hasAncestorOfType(getData(), "how_to"))
            getTextView(R.id.title).setTextColor(ctx.getResources().getColor(R.color.how_to));
        TextView markTxt = getTextView(R.id.text);
        if (markTxt != null) markTxt.setTextColor(getTextColorValue());
    }

    @Override
    public void onClick() {
        String tapUrl = getData().getImageTap();
        // With no tap image (empty, or the literal string "null"), the click opens the dialog with
        // the main image and background instead of toggling.
        if (TextUtils.isEmpty(tapUrl) || tapUrl.equals("null")) {
            AudioManager.get().initPlayerOnView(findViewById(R.id.audio_commentary), getData(), false, false);
            MainActivity activity = (MainActivity) ctx;
            activity.displayImageViewDialog(getData().getImage(), this.getData().getBackground());
        } else if (isImageLoaded) {
            final ImageView imageView = view.findViewById(R.id.image);
            final View placeholder = view.findViewById(R.id.placeholder);

            // keep the current height while the image is swapped
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = imageView.getMeasuredHeight();
            imageView.setLayoutParams(params);

            ViewGroup.LayoutParams placeholderParams = placeholder.getLayoutParams();
            // The placeholder gets the same measured height so that it covers the image area.
            placeholderParams.height = imageView.getMeasuredHeight();
            placeholder.setLayoutParams(placeholderParams);

            // The first toggle shows tapUrl, the next goes back to the main image, and so on.
            isTap = !isTap;
            String url = isTap ? tapUrl : getData().getImage();
            loadImage(url);
        }
    }

    private void loadImage(String url) {
        final ImageView imageView = view.findViewById(R.id.image);
        // The listener is reattached on every load and calls onClick, so tapping the image follows
        // the same dialog or toggle logic.
        imageView.setOnClickListener(v -> onClick());
        // The placeholder background drawable is chosen from the component's background colour.
        int placeholderId = ViewUtility.getPlaceholderBackground(getBackgroundColorValue(), ctx);
        imageView.setBackgroundResource(placeholderId);

        final View placeholder = view.findViewById(R.id.placeholder);
        ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        // Index 0 is the width and index 1 the height, truncated to int. Placeholder and image get
        // the same size, so the placeholder covers the image area until the load finishes.
        double[] imageSize = getScaledDimensions();
        params.width = (int) imageSize[0];
        params.height = (int) imageSize[1];

        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.width = params.width;
        imageParams.height = params.height;

        placeholder.setLayoutParams(params);
        imageView.setLayoutParams(imageParams);

        ViewUtility.setPlaceholderImage(placeholder.findViewById(R.id.progressBar), getBackground());
        // Shown before each request and hidden only in onSuccess; if the load fails, it stays
        // visible.
        placeholder.setVisibility(View.VISIBLE);

        Picasso.with(ctx)
                .load(Values.imageUrl(ctx) + url)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        placeholder.setVisibility(View.GONE);
                        isImageLoaded = true;
                        imageView.post(imageCallback);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Protected so subclasses can size images differently; by default images are fitted to
     * getItemWidth.
     */
    protected  double[] getScaledDimensions(){
        return ViewUtility.getScaledDimensions(ctx, getData(), getItemWidth());
    }

    /**
     * Screen width minus the big element padding on both sides, truncated to int. For example,
     * 1080 px with 32 px padding gives 1080 - 64 = 1016.
     */
    private int getItemWidth() {
        int width = ViewUtility.getScreenWidth(ctx);
        int padding = (int) ctx.getResources().getDimension(R.dimen.element_padding_big);
        return width - padding * 2;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.image_component;
    }

}
