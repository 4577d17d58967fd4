/*
 * Binds image-gallery children into a horizontal strip of cards. Each card has an image, a title
 * and body text, coloured from the parent component's background. onBindViewHolder starts the
 * image load, applies colours and fonts, sizes the card, and wires up audio and a tap that opens
 * the image full screen. Card sizes share state: binding position 0 records its scaled height in
 * firstHeight, and every later card is scaled to that height, so position 0 must be bound before
 * the others. The audio flag is computed once over the whole list and cached.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.audio.AudioManager;
import pl.mp.chestxray.config.Values;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.CustomLinkMovementMethod;
import pl.mp.chestxray.helpers.FontFaceManager;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.storage.Queries;
import pl.mp.chestxray.viewholders.GalleryChildHolder;

public class GalleryChildrenAdapter extends RecyclerView.Adapter<GalleryChildHolder> {

    private static final String TAG = GalleryChildrenAdapter.class.getSimpleName();
    private final Context ctx;
    private final List<Component> content;
    private final Component parent;
    private RecyclerView parentView;

    /**
     * Null means not yet computed; hasAudio() fills it on its first call and reuses it afterwards.
     */
    private Boolean hasAudio = null;
    /**
     * Scaled height of the card at position 0. It is set when that card is bound and read when
     * sizing and loading every other card.
     */
    private double firstHeight = -1;
    private double totalHeight = -1;
    private int maxHeight = 0;


    public GalleryChildrenAdapter(Context ctx, List<Component> content, Component parent) {
        this.ctx = ctx;
        this.content = content;
        this.parent = parent;
    }

    public void setParentView(RecyclerView parentView) {
        this.parentView = parentView;
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    @Override
    public GalleryChildHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.gallery_item_view, viewGroup, false);
        return new GalleryChildHolder(view);
    }

    @Override
    public void onBindViewHolder(final GalleryChildHolder holder, int position) {

        final ComponentData data = (ComponentData) content.get(holder.getAdapterPosition()).getData();
        // This runs before the sizing branch below. For position 0 it uses that item's own scaled
        // size; for any other position it reads the firstHeight already stored by an earlier bind
        // of position 0.
        startImageDownload(holder, position, data);
        String background = parent.getBackgroundColor();
        int rBackground = ColorMap.getColor(background);
        holder.text.setBackgroundColor(rBackground);
        holder.text.setTextColor(ColorMap.getTextColor(background));

        FontFaceManager.setTypeface(holder.text, "OpenSans-Light.ttf");
        setTextData(holder, data, position);

        holder.title.setBackgroundColor(rBackground);
        holder.title.setTextColor(ColorMap.getMarkColor(background));
        holder.itemView.setBackgroundColor(rBackground);

        // Inside a how_to subtree, the title colour taken from the colour map is replaced by the
        // how_to colour.
        if (Queries.hasAncestorOfType(parent.getData(), "how_to"))
            holder.title.setTextColor(ctx.getResources().getColor(R.color.how_to));

        int rPlaceholder = ViewUtility.getPlaceholderBackground(rBackground, ctx);
        holder.imageContainer.setBackgroundResource(rPlaceholder);
        holder.image.setBackgroundResource(rPlaceholder);
        holder.placeholder.setBackgroundResource(rPlaceholder);
        holder.itemView.setBackgroundColor(rBackground);

        ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
        double[] dimensions = ViewUtility.getGalleryScaledDimensions(ctx, (ComponentData) content.get(position).getData());
        // The first card keeps its own scaled size, and later cards take its height while keeping
        // their aspect ratio. Example: the first card scales to 600x400, so firstHeight is 400; a
        // later image that scales to 300x300 becomes 400 wide and 400 high.
        if (position == 0) {
            imageParams.width = (int) dimensions[0];
            imageParams.height = (int) dimensions[1];
            firstHeight = imageParams.height;
        } else {
            imageParams.height = (int) firstHeight;
            imageParams.width = (int) (dimensions[0] * firstHeight / dimensions[1]);
        }
        holder.image.setLayoutParams(imageParams);
        // The card's width is set to the image's width, so each card in the horizontal strip
        // follows the size of its image.
        ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
        itemParams.width = imageParams.width;
        holder.itemView.setLayoutParams(itemParams);

        // Every card gets the same list-wide audio flag from hasAudio(), not a flag for its own
        // item.
        AudioManager.get().initPlayerOnView(holder.audioCommentary, data, hasAudio(), true);

        // A tap re-initialises this card's player with both flags false, then asks the hosting
        // MainActivity to show the image in a dialog, so ctx must be a MainActivity.
        holder.image.setOnClickListener(v -> {
            AudioManager.get().initPlayerOnView(holder.audioCommentary, data, false, false);
            ((MainActivity) ctx).displayImageViewDialog(data.getImage(), parent.getBackground());
        });
    }

    /**
     * Returns true if any child's data has non-null audio, and false otherwise, including for an
     * empty list. The answer is cached in the field, so later changes to the content list are not
     * seen.
     */
    public boolean hasAudio() {
        if (hasAudio != null) return hasAudio;

        for (Component component : content) {
            if (((ComponentData) component.getData()).getAudio() != null) {
                hasAudio = true;
                return true;
            }
        }
        hasAudio = false;
        return false;
    }

    /**
     * Renders the body text and uses the mark as the title through ViewUtility. ctx must implement
     * CustomLinkMovementMethod.ClickableCallback, because it receives the link taps.
     */
    private void setTextData(GalleryChildHolder holder, ComponentData data, int position) {

        String text = data.getText();

        ViewUtility.setText(holder.text, text, false,
                (CustomLinkMovementMethod.ClickableCallback) ctx);

        ViewUtility.setText(holder.title, data.getMark(), false,
                (CustomLinkMovementMethod.ClickableCallback) ctx);
    }

    /**
     * Applies the same sizing rule as onBindViewHolder, this time for the image request. For any
     * position other than 0, the width is rescaled by firstHeight over the natural height, and
     * then the height is set to firstHeight.
     */
    private double[] getDataImageSize(ComponentData data, int position) {
        double[] dimens = ViewUtility.getGalleryScaledDimensions(ctx, data);
        if (position != 0) {
            dimens[0] = dimens[0] * firstHeight / dimens[1];
            dimens[1] = firstHeight;
        }
        return dimens;
    }

    /**
     * The holder is reset to its placeholder state before loading, so a recycled card does not
     * keep showing its previous image while the new one arrives.
     */
    private void startImageDownload(GalleryChildHolder holder, int position, ComponentData data) {
        double[] dimens = getDataImageSize(data, position);

        ImageView placeHolder = holder.placeholder;
        placeHolder.setVisibility(View.VISIBLE);
        ViewUtility.setPlaceholderImage(placeHolder, parent.getBackground());
        holder.image.setImageResource(
                ViewUtility.getPlaceholderBackground(ColorMap.getColor(parent.getBackground()), ctx));

        // Posting puts the request on the view's message queue. The image URL is the configured
        // base URL plus the item's image name; the image is resized to the card size and kept out
        // of Picasso's memory cache.
        holder.image.post(() -> Picasso.with(ctx)
                .load(Values.imageUrl(ctx) + data.getImage())
                .resize((int)dimens[0], (int)dimens[1])
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.image, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // Only a successful load hides the placeholder; on error it stays visible.
                        placeHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                }));
    }
}
