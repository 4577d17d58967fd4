/*
 * Drives notes end to end: making one in the rich editor, saving on home, discarding edits on
 * back, renaming through the action bar, deleting one or several checked rows, and appending
 * selected chapter text to a note. The editor's web page is simulated: the test reports page load
 * and typing through the editor's web view client and reads the JavaScript sent back. Each step
 * checks the stored notes through Queries as well as the screen, and native graphics let a long
 * press land on the intended word.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.data_views.NoteComponent;
import pl.mp.chestxray.storage.Queries;

/** Notes and selection to note, with the text laid out as a device does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest extends AppTest {

    @Test
    public void noteIsMadeEditedSavedRenamedAndDeleted() throws Exception {
        MainActivity main = startMain();
        openMenuEntry(main, "Notes");
        // On the notes list the secondary button makes a new note and opens it in the note
        // component.
        main.findViewById(R.id.secondary_fab).performClick();
        settle(100);
        assertTrue(main.getCurrentComponent() instanceof NoteComponent);
        RichEditor editor = main.findViewById(R.id.editor);
        assertEquals(View.VISIBLE, editor.getVisibility());

        // the device's web view has loaded the editor's page
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
        main.findViewById(R.id.action_bold).performClick();
        // The bold button must send the editor's setBold call as a javascript URL.
        assertEquals("javascript:RE.setBold();", shadowOf(editor).getLastEvaluatedJavascript());
        main.findViewById(R.id.action_txt_color).performClick();
        // The text colour button opens a colour picker dialog, which is dismissed without a
        // choice.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorPicker);
        ShadowDialog.getLatestDialog().dismiss();

        // Typing is simulated as the page's callback carrying the whole HTML, so the stored text
        // is exactly this markup.
        type(editor, "<b>Silhouette</b> sign");
        // Home saves the note and returns to the list, whose preview shows the text without its
        // tags.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals("saved", "<b>Silhouette</b> sign", Queries.getNotes().get(0).getText());
        assertEquals("Silhouette sign", ((TextView) main.findViewById(R.id.preview)).getText().toString());

        main.findViewById(R.id.secondary_fab).performClick();
        settle(100);
        type(editor, "changed");
        // After a change, back asks before leaving; the positive button discards, so the stored
        // text stays the one saved earlier.
        main.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard changes?", shadowOf(discard).getTitle().toString());
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // The note still has its default title, "New note", which marks its row on the list.
        assertNotNull("back on the list", findText(screen(main), "New note"));
        assertEquals("<b>Silhouette</b> sign", Queries.getNotes().get(0).getText());

        tap(screen(main), "New note");
        // Tapping the action bar's custom title view opens the rename dialog.
        main.getSupportActionBar().getCustomView().performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.text)).setText("Borders");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        // Renaming updates both the stored title and the activity's title.
        assertEquals("Borders", Queries.getNotes().get(0).getTitle());
        assertEquals("Borders", main.getTitle().toString());

        settle(100);
        // Trash in an open note asks for confirmation; once confirmed, storage is empty and no row
        // shows the title.
        shadowOf(main).clickMenuItem(R.id.actionBar_trash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(Queries.getNotes().isEmpty());
        assertNull(findText(screen(main), "Borders"));
    }

    @Test
    public void listTrashRemovesTheCheckedNotes() {
        MainActivity main = startMain();
        // Three notes are saved straight to storage before the list opens, so they show as rows.
        for (String title : new String[]{"First", "Second", "Third"}) {
            NoteData note = new NoteData();
            note.setTitle(title);
            note.save();
        }
        openMenuEntry(main, "Notes");
        // On the list, trash switches to selection mode with a remove-selected item; tapping a row
        // then checks its delete box instead of opening it.
        shadowOf(main).clickMenuItem(R.id.actionBar_trash);
        settle(100);
        assertTrue(main.getActivityMenu().findItem(R.id.actionBar_remove_selected).isVisible());
        tap(screen(main), "First");
        tap(screen(main), "Third");
        assertTrue(((CheckBox) rowOf(main, "Third").findViewById(R.id.delete)).isChecked());
        // Removing deletes only the checked notes, leaves the one row and hides the remove item,
        // ending selection mode.
        shadowOf(main).clickMenuItem(R.id.actionBar_remove_selected);
        settle(100);
        List<NoteData> left = Queries.getNotes();
        assertEquals(1, left.size());
        assertEquals("Second", left.get(0).getTitle());
        assertEquals(java.util.Collections.singletonList("Second"), visibleTexts(screen(main)));
        assertFalse(main.getActivityMenu().findItem(R.id.actionBar_remove_selected).isVisible());
    }

    @Test
    public void selectedTextGoesToANewNoteThenToThatNoteAndTheSnackbarOpensIt() {
        MainActivity main = openChapterOne(startMain());
        // With null the dialog's default makes a new note holding the word as a paragraph;
        // choosing "New note" by title then appends the next word as a second paragraph to that
        // same note, so the count stays one.
        addToNote(main, "every", null);
        assertEquals("<p>every</p>", Queries.getNotes().get(0).getText());
        addToNote(main, "film", "New note");
        assertEquals(1, Queries.getNotes().size());
        assertEquals("<p>every</p><p>film</p>", Queries.getNotes().get(0).getText());

        float[] action = new float[3];
        float[] pathology = new float[3];
        // The colours are compared in HSV: index 2 is the value, and the snackbar action's must be
        // higher than the pathology colour's, as a lighter shade.
        Color.colorToHSV(findText(main.findViewById(R.id.coordinator), "See note").getCurrentTextColor(), action);
        Color.colorToHSV(main.getColor(R.color.pathology), pathology);
        assertTrue("the action a lighter pathology colour", action[2] > pathology[2]);
        // The snackbar's action opens the note that was just written.
        tap(main.findViewById(R.id.coordinator), "See note");
        assertTrue(main.getCurrentComponent() instanceof NoteComponent);
        assertEquals("New note", main.getTitle().toString());
    }

    /**
     * Long-presses the word in the article's text, as a finger does, takes "Add to note" from the
     * selection's toolbar and chooses the note (null: a new one).
     */
    private static void addToNote(MainActivity main, String word, String note) {
        TextView text = findText(screen(main), "Read every film");
        // Holding for the long-press timeout plus 100 ms makes the touch a long press, and the +1
        // puts the finger one character into the word: a word at offset 5 is touched at offset 6.
        touch(main, text, text.getText().toString().indexOf(word) + 1, ViewConfiguration.getLongPressTimeout() + 100);
        assertTrue("a word is selected", text.hasSelection());
        assertEquals(word, text.getText().subSequence(text.getSelectionStart(), text.getSelectionEnd()).toString());

        // The floating toolbar shows in its own window only after the selection, so it is polled
        // before the tap.
        waitFor("the selection's toolbar", () -> selectionToolbar() != null);
        tap(selectionToolbar(), "Add to note");
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // With null no row is tapped, so the positive button takes the dialog's default choice.
        if (note != null) tap(choose.getListView(), note);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        // After adding, the selection has ended and its toolbar window is gone.
        assertNull("the selection has ended", selectionToolbar());
    }

    /** The floating toolbar of a text selection, or null. */
    private static View selectionToolbar() {
        // Looks through every window the window manager holds, since the toolbar floats outside
        // the activity's view tree; the window with an "Add to note" text is taken as the toolbar.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (findText(window, "Add to note") != null) return window;
        }
        return null;
    }

    /** What the editor's page reports to the app as the user types. */
    private static void type(RichEditor editor, String html) throws Exception {
        // URLEncoder turns spaces into '+', which is replaced by %20 so the callback URL carries
        // spaces in percent form; "<b>Silhouette</b> sign" ends as "%3C%2Fb%3E%20sign".
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor,
                "re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"));
    }

    private static View rowOf(MainActivity main, String text) {
        View row = findText(screen(main), text);
        ListView list = main.findViewById(R.id.adapterView);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }
}
