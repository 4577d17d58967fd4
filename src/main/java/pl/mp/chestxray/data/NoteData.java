/*
 * A user note whose text and title are stored, tied at runtime to a RichEditor view and a
 * selection flag, neither of which is persisted.
 */
package pl.mp.chestxray.data;

import com.j256.ormlite.table.DatabaseTable;

import jp.wasabeef.richeditor.RichEditor;
import pl.mp.chestxray.config.Strings;

@DatabaseTable
public class NoteData extends ChildData {

    private RichEditor editor;
    private boolean selected;

    public NoteData() {
        this.text = "";
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEditor(RichEditor editor) {
        this.editor = editor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean needsSaving() {
        // setEditor must be called first; the note needs saving only when the editor's HTML is
        // non-null and differs from the stored text.
        return this.editor.getHtml() != null && !this.editor.getHtml().equals(this.text);
    }


    @Override
    public String getType() {
        return Strings.note;
    }
}
