/*
 * Applies typefaces loaded from the assets fonts folder, caching each one by file name in a static
 * map so repeated calls reuse the same Typeface.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontFaceManager {

	private static Map<String, Typeface> map = new HashMap<>();

	public static void setTypeface(TextView text, String fontFace) {
		// Null views are ignored before any lookup or asset loading.
		if (text == null) return;
		Typeface tf = map.get(fontFace);
		if (tf == null) {
			tf = getFont(text.getContext(), fontFace);
			map.put(fontFace, tf);
		}

		text.setTypeface(tf);
	}

	/**
	 * Not cached: each call loads the asset again.
	 */
	public static Typeface getFont(Context c, String fontFace) {
		return Typeface.createFromAsset(c.getAssets(), "fonts/" + fontFace);
	}
}
