/*
 * Backs a single-choice list of notes shown as radio-button rows. A blank note with the default
 * title is put at the head of the caller's list, preselected, and handed to the consumer during
 * construction. Clicking a row clears the selected flag on every note and unchecks every tracked
 * radio button, then marks the clicked note, checks its button and passes the note to the
 * consumer.
 */
package pl.mp.chestxray.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.helpers.Stream;

public class NoteSelectAdapter extends ArrayAdapter<NoteData> {
    private final NoteData newNote;
    private final Stream.Consumer<NoteData> consumer;
    /**
     * Gets the radio button of each newly inflated row. Recycled views are not added again, so the
     * list holds one button per distinct row view.
     */
    private List<RadioButton> buttons = new ArrayList<>();
    private final List<NoteData> notes;

    public NoteSelectAdapter(Context context, int resource, List<NoteData> notes, Stream.Consumer<NoteData> consumer) {
        // The helper runs before super, so the adapter's backing list already holds the blank
        // entry. It inserts into the caller's own list, which therefore must support add.
        super(context, resource, insertEmptyNote(context, notes));
        this.consumer = consumer;
        this.notes = notes;
        // Index 0 is the blank note inserted above, so the consumer starts with it as the
        // selection.
        this.newNote = notes.get(0);
        consumer.apply(newNote);
    }

    private static List<NoteData> insertEmptyNote(Context context, List<NoteData> notes) {
        NoteData emptyData = new NoteData();
        emptyData.setTitle(context.getString(R.string.note_title_default));
        notes.add(0, emptyData);
        emptyData.setSelected(true);
        return notes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.note_dialog_element, null);
            buttons.add(convertView.findViewById(R.id.radio));
        }
        NoteData item = getItem(position);
        RadioButton button = convertView.findViewById(R.id.radio);
        TextView textView = convertView.findViewById(R.id.text);
        // A note without an id is shown with the create-new label rather than its title.
        if (item.getId() == null) {
            textView.setText(R.string.create_new_note);
        } else {
            textView.setText(item.getTitle());
        }
        // The listener is rebound on every bind because a recycled view may now show a different
        // note.
        convertView.setOnClickListener(v -> {
            clearSelection();
            item.setSelected(true);
            button.setChecked(true);
            consumer.apply(item);
        });
        // The checked state comes from the note's flag, so a recycled view shows the correct state
        // for its current note.
        button.setChecked(item.isSelected());
        return convertView;
    }

    private void clearSelection() {
        for (NoteData note : notes) {
            note.setSelected(false);
        }
        for (RadioButton button : buttons) {
            button.setChecked(false);
        }
    }
}
