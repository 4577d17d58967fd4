/*
 * Builds the app's AlertDialogs for discarding note edits, picking a note to receive selected
 * text, renaming a note and deleting one. Each dialog reports the user's choice through a callback
 * or a MainActivity method rather than returning a value. The note picker also resizes its window
 * after show(), capping its height at two thirds of the screen when there are more than five
 * notes.
 */
package pl.mp.chestxray.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.adapters.NoteSelectAdapter;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.storage.Queries;

public class DialogUtils {
	public static void showNoteConfirmationDialog(MainActivity ctx) {
		new AlertDialog
				.Builder(ctx)
				.setTitle(R.string.discard_changes)
				.setMessage(R.string.discard_changes_text)
				.setPositiveButton(R.string.discard, (d, i) -> ctx.showPreviousComponent())
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	public static void showSelectNoteDialog(MainActivity ctx, NoteAppender appender,
	                                        ActionMode mode) {
		// One-element array lets the adapter's lambda record the tapped note, since a captured
		// local must be effectively final; it stays null until a note is tapped.
		NoteData[] selected = new NoteData[1];
		AlertDialog dialog =
				new AlertDialog.Builder(ctx)
						.setTitle(R.string.which_note)
						.setAdapter(new NoteSelectAdapter(ctx,
										R.layout.note_dialog_element,
										Queries.getNotes(),
										d -> selected[0] = d),
								null
						).setPositiveButton(R.string.choose, (h, i) -> {
							// Receives null when Choose is pressed without a tap on a note, and
							// sendSelectionToNote then returns early; either button ends the
							// ActionMode.
							appender.sendSelectionToNote(selected[0]);
							mode.finish();
						})
						.setNegativeButton(R.string.cancel, (h, i) -> mode.finish())
						.show();

		// Copies the shown dialog's window attributes and overrides only the width and, for long
		// lists, the height.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		if (Queries.getNotes().size() > 5) {
			// Example: on a display 1920 pixels tall with six notes the dialog becomes 1280 pixels
			// tall; with five or fewer the copied height is kept.
			lp.height = getScreenHeight(ctx) * 2 / 3;
		}
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Returns the default display's height in pixels as reported by Display.getSize.
	 */
	public static int getScreenHeight(Activity ctx) {
		Display display = ctx.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.y;
	}

	public static void showNoteChangeNameDialog(Activity ctx, String previousName,
	                                            Stream.Consumer<String> callback) {
		View v = getEdittextDialog(ctx, previousName);
		EditText text = v.findViewById(R.id.text);
		new AlertDialog
				.Builder(ctx)
				.setTitle(R.string.rename_note)
				.setView(v)
				.setPositiveButton(R.string.ok, (d, i) -> callback.apply(text.getText().toString()))
				.setNegativeButton(R.string.cancel, null)
				.show();
		// Select-all on focus lets typing replace the old name at once; focus and keyboard are
		// requested after the dialog is shown.
		text.setSelectAllOnFocus(true);
		text.requestFocus();
		ViewUtility.showKeyboard(ctx, text);
	}

	/**
	 * Inflates the dialog body without a parent and prefills its text field with the current name.
	 */
	private static View getEdittextDialog(Activity ctx, String previousName) {
		LayoutInflater li = LayoutInflater.from(ctx);
		View promptsView = li.inflate(R.layout.edit_text_dialog, null);
		TextView userInput = promptsView.findViewById(R.id.text);
		userInput.setText(previousName);
		return promptsView;
	}

	public static void showNoteDeleteDialog(Context ctx, Runnable callback) {
		new AlertDialog
				.Builder(ctx)
				.setTitle(R.string.delete_note)
				.setMessage(R.string.delete_note_text)
				.setPositiveButton(R.string.ok, (d, i) -> callback.run())
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
