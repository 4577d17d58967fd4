/*
 * Appends the current text selection to a chosen note as a new HTML paragraph, saves the note and
 * shows a snackbar, remembering that note so showLastAddedNote can open it. The selection is read
 * only when a note is chosen, so setCurrentSelection must run first; a null selection is
 * concatenated as the text null.
 */
package pl.mp.chestxray.helpers;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import pl.mp.chestxray.data.NoteData;

public class NoteAppender implements Logger {

    private final CoordinatorLayout layout;
    private final Stream.Consumer<NoteData> startComponent;
    private String selection;
    private NoteData noteData;

    public NoteAppender(CoordinatorLayout layout, Stream.Consumer<NoteData> startComponent) {
        this.layout = layout;
        this.startComponent = startComponent;
    }

    public void showLastAddedNote() {
        // Passes null if no note has been appended yet.
        startComponent.apply(noteData);
    }

    public void sendSelectionToNote(NoteData noteData) {
        if (noteData == null) {
            return;
        }
        this.noteData = noteData;
        // The selection is added as a new p element after the note's existing HTML.
        noteData.setText(noteData.getText() + "<p>" + selection + "</p>");
        log(selection);
        noteData.save();
        ViewUtility.showNoteSnackbar(layout, this);
    }

    public void setCurrentSelection(String selection) {
        this.selection = selection;
    }
}
