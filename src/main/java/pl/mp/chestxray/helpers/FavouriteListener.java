/*
 * Binds one ChildData's favourite flag to a group of views: clicking any of them toggles the flag
 * and re-syncs the selected state of all of them, so they always show the same state.
 */
package pl.mp.chestxray.helpers;

import android.view.View;

import java.util.List;

import pl.mp.chestxray.data.ChildData;

public class FavouriteListener {
	private final ChildData data;
	private final List<View> views;

	public FavouriteListener(ChildData data, List<View> views) {
		this.views = views;
		this.data = data;
		set();
		for (View view : views) {
			view.setOnClickListener(v -> {
				data.toggleFavourite();
				set();
			});
		}
	}

	private void set() {
		for (View view : views) {
			view.setSelected(data.isFavourite());
		}
	}
}
