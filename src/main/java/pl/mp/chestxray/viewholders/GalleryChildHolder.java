/*
 * Finds the views of one gallery row once, when the row is created, and exposes them as public
 * final fields so binding code fills them directly without repeated lookups. An id missing from
 * the row's layout leaves its field null.
 */
package pl.mp.chestxray.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.mp.chestxray.R;

/**
 * One picture of a gallery: mark title, image with its placeholder, caption and audio commentary.
 */
public class GalleryChildHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView text;
    public final View imageContainer;
    public final ImageView image;
    public final ImageView placeholder;
    public final View audioCommentary;

    public GalleryChildHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        text = itemView.findViewById(R.id.text);
        imageContainer = itemView.findViewById(R.id.image_container);
        image = itemView.findViewById(R.id.image);
        placeholder = itemView.findViewById(R.id.placeholder);
        audioCommentary = itemView.findViewById(R.id.audio_commentary);
    }
}
