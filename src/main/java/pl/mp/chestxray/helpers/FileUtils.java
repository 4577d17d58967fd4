/*
 * Reads a raw resource into a single string, line by line.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

	public static String readRawFile(Context ctx, int resourceId) {
		InputStream inputStream = ctx.getResources().openRawResource(resourceId);

		InputStreamReader in = new InputStreamReader(inputStream);
		BufferedReader buf = new BufferedReader(in);
		String line;
		StringBuilder text = new StringBuilder();
		try {
			while ((line = buf.readLine()) != null) text.append(line).append('\n');
		} catch (IOException e) {
			// A read error yields null rather than partial text; the finally block still closes
			// the reader.
			return null;
		} finally {
			try {
				buf.close();
			} catch (IOException ignored) {
			}
		}
		return text.toString();
	}
}
