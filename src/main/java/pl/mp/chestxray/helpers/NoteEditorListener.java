/*
 * Wires a RichEditor's formatting toolbar: each button found in the given view triggers one editor
 * command, and every content change is copied into the preview TextView.
 */
package pl.mp.chestxray.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import jp.wasabeef.richeditor.RichEditor;

import pl.mp.chestxray.R;

public class NoteEditorListener {

	/**
	 * Every id looked up here must exist in view, since findViewById returns null for a missing
	 * one and setting its listener would then throw.
	 */
	public void setListeners(View view, RichEditor mEditor, final TextView mPreview) {
		mEditor.setOnTextChangeListener(mPreview::setText);

		view.findViewById(R.id.action_bold).setOnClickListener(v -> mEditor.setBold());

		view.findViewById(R.id.action_italic).setOnClickListener(v -> mEditor.setItalic());

		view.findViewById(R.id.action_underline).setOnClickListener(v -> mEditor.setUnderline());

		// The three heading buttons map to heading levels 1, 2 and 3.
		view.findViewById(R.id.action_heading1).setOnClickListener(v -> mEditor.setHeading(1));

		view.findViewById(R.id.action_heading2).setOnClickListener(v -> mEditor.setHeading(2));

		view.findViewById(R.id.action_heading3).setOnClickListener(v -> mEditor.setHeading(3));

		view.findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {

            private boolean isChanged;

            @Override public void onClick(View v) {

                // The picker needs an Activity, so the view's context is cast; a view inflated
                // with a non-Activity context fails with ClassCastException here.
                ColorPicker cp = new ColorPicker((Activity) view.getContext());

                // The chosen colour is applied and the picker is closed from inside its own
                // callback.
                cp.setCallback(color -> {
                	mEditor.setTextColor(color);
                	cp.dismiss();
                });

                cp.show();

                isChanged = !isChanged;
            }
        });

		view.findViewById(R.id.action_indent).setOnClickListener(v -> mEditor.setIndent());

		view.findViewById(R.id.action_outdent).setOnClickListener(v -> mEditor.setOutdent());

		view.findViewById(R.id.action_align_left).setOnClickListener(v -> mEditor.setAlignLeft());

		view.findViewById(R.id.action_align_center).setOnClickListener(v -> mEditor.setAlignCenter());

		view.findViewById(R.id.action_align_right).setOnClickListener(v -> mEditor.setAlignRight());

		view.findViewById(R.id.action_insert_bullets).setOnClickListener(v -> mEditor.setBullets());

		view.findViewById(R.id.action_insert_numbers).setOnClickListener(v -> mEditor.setNumbers());
	}
}
