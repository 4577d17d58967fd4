/*
 * Mixin giving implementers debug and info logging tagged with the runtime class name. The varargs
 * forms run String.format, while a call with a single String argument resolves to the Object
 * overload and is logged unformatted.
 */
package pl.mp.chestxray.helpers;

import android.util.Log;

public interface Logger {

	default void log(Object s) {
		Log.d(getClass().getName(), String.valueOf(s));
	}

	default void log(String s, Object... args) {
		Log.d(getClass().getName(), String.format(s, args));
	}

	default void info(Object s) {
		Log.i(getClass().getName(), String.valueOf(s));
	}

	default void info(String s, Object... args) {
		Log.i(getClass().getName(), String.format(s, args));
	}
}
