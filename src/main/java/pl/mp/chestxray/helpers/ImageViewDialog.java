/*
 * Shows a screen-wide image in an overlay view that already exists in the activity layout, not in
 * a real dialog. displayImage makes the overlay visible, switches the action bar to search and
 * close icons, shows a placeholder in the background colour and loads the image with Picasso from
 * the configured base URL, hiding the placeholder on success. It also sets AudioManager's
 * dontCloseOnFinish flag while the image is up, and dismiss clears it and hides the overlay. The
 * last url and background are kept for the getters.
 */
package pl.mp.chestxray.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.audio.AudioManager;
import pl.mp.chestxray.config.Values;
import pl.mp.chestxray.menu.ActionBarIconsManager;

public class ImageViewDialog {
	private final View viewToReplace;
	private final Activity ctx;
	private String imageUrl;
	private String background;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getBackground() {
		return background;
	}

	public ImageViewDialog(Activity activity) {
		ctx = activity;
		viewToReplace = ctx.findViewById(R.id.image_layout);
		// Top padding of half the action bar height is applied once, at construction.
		viewToReplace.setPadding(0, ViewUtility.getActionBarHeight(ctx) / 2, 0, 0);
	}

	public void dismiss() {
		AudioManager.get().dontCloseOnFinish(false);
		viewToReplace.setVisibility(View.GONE);
	}

	public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
		icons.search = true;
		icons.close = true;
	}

	public ImageViewDialog displayImage(String url, String background) {
		this.imageUrl = url;
		this.background = background;
		viewToReplace.setVisibility(View.VISIBLE);
		// The activity passed to the constructor must be a MainActivity, or this cast throws
		// ClassCastException.
		MainActivity ctx = (MainActivity) this.ctx;
		ctx.setCurrentActionBarIcons(this::setActionBarIconsVisibility);
		ImageView imageView = viewToReplace.findViewById(R.id.image);
		final View placeholder = viewToReplace.findViewById(R.id.placeholder);
		placeholder.setBackgroundColor(ColorMap.getColor(background));
		imageView.setBackgroundColor(ColorMap.getColor(background));
		ViewUtility.setPlaceholderImage(placeholder.findViewById(R.id.progressBar), background);
		placeholder.setVisibility(View.VISIBLE);
		Picasso.with(ctx)
				.load(Values.imageUrl(ctx) + url)
				.resize(ViewUtility.getScreenWidth(ctx), 0)
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {
						placeholder.setVisibility(View.GONE);
					}

					@Override
					public void onError() {

					}
				});
		AudioManager.get().dontCloseOnFinish(true);
		return this;
	}
}
