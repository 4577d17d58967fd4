/*
 * Shows one stored note either as a rendered HTML preview or in a rich-text editor, and switches
 * between the two through setEdit. customizeView builds the editor from the note's text, renders
 * the preview from the editor's HTML and then opens the note in edit mode. Leaving edit mode with
 * the home button writes the editor HTML back into the note and saves it. The isEdit flag chooses
 * the home icon, the visible views, the FABs and the action bar icons.
 */
package pl.mp.chestxray.data_views;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.wasabeef.richeditor.RichEditor;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.helpers.DialogUtils;
import pl.mp.chestxray.helpers.NoteEditorListener;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.menu.ActionBarIconsManager;
import pl.mp.chestxray.storage.Queries;

public class NoteComponent extends Component<NoteData>
{
	private TextView preview;
	private ViewGroup buttons;
	private RichEditor editor;
	/**
	 * True while the editor is shown; the home button then saves instead of navigating.
	 */
	private boolean isEdit;

	public NoteComponent(NoteData noteData, Context ctx)
	{
		super(noteData, ctx);
	}

	@Override
	protected void customizeView()
	{
		initEditor();
		initPreview();
		new NoteEditorListener().setListeners(view, editor, preview);
		// Setting preview mode first brings every view into a known state. The posted call then
		// switches to edit mode, so a newly shown note ends up focused with the keyboard open.
		setEdit(false);
		view.postDelayed(() -> setEdit(true), 1);
	}

	private void initEditor()
	{
		editor = view.findViewById(R.id.editor);
		editor.setEditorHeight(view.getHeight());
		editor.setHtml(getData().getText());
		// The note data keeps a reference to this editor.
		getData().setEditor(editor);
		buttons = view.findViewById(R.id.icons);
		int padding = ((int) ctx.getResources().getDimension(R.dimen.editor_padding));
		editor.setPadding(padding, padding, padding, padding);
	}

	private void initPreview()
	{
		preview = view.findViewById(R.id.preview);
		// Rendered from the editor rather than from the stored text, so after an edit the preview
		// shows the unsaved HTML too.
		ViewUtility.setEnhancedHtml(preview, editor.getHtml(), false, getMainActivity());
	}

	@Override
	public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons)
	{
		icons.mainMenu = true;
		icons.trash = true;
		icons.search = true;
	}

	@Override
	public int getHomeAsUpIndicator()
	{
		ViewUtility.hideKeyboard(getMainActivity());
		return isEdit ? R.drawable.icon_accept : R.drawable.icon_back;
	}

	@Override
	public boolean onBackPressed()
	{
		ViewUtility.hideKeyboard((Activity) ctx);
		// Back is consumed only when the note reports unsaved changes, and the dialog takes over;
		// returning false lets the caller navigate normally.
		if(getData().needsSaving())
		{
			DialogUtils.showNoteConfirmationDialog((MainActivity) ctx);
			return true;
		}
		return false;
	}

	@Override
	public boolean onHomeBackPressed()
	{
		ViewUtility.hideKeyboard((Activity) ctx);
		// In preview mode the press is not consumed. In edit mode it acts as "accept": it stores
		// and saves the HTML and returns to the preview.
		if(isEdit)
		{
			getData().setText(editor.getHtml());
			getData().save();
			setEdit(false);
			return true;
		}
		return false;
	}

	@Override
	public void onTitleClick()
	{
		DialogUtils.showNoteChangeNameDialog(getMainActivity(), getData().getTitle(), this::onNameChanged);
	}

	@Override
	public void onMenuItemClick(int id)
	{
		if(id == R.id.actionBar_trash)
		{
			DialogUtils.showNoteDeleteDialog(ctx, () ->
			{
				Queries.delete(getData());
				// Leaves the screen of the note that was just deleted.
				getMainActivity().onBackPressed();
			});
		}
	}

	private void onNameChanged(String name)
	{
		getData().setTitle(name);
		getData().save();
		getMainActivity().setTitle(name);
	}

	@Override
	public String getTitle()
	{
		return getData().getTitle();
	}

	@Override
	public void manageFabs()
	{
		secondaryFab.setImageResource(R.drawable.icon_pencil);
		// The pencil does nothing while editing, so repeated taps cannot reset focus or the
		// keyboard.
		secondaryFab.setOnClickListener(v -> { if(!isEdit) setEdit(true); });
	}

	private void setEdit(boolean edit)
	{
		// Assigned before anything else so that later reads, such as getHomeAsUpIndicator, see the
		// new mode.
		isEdit = edit;
		getMainActivity().setCurrentComponentValues();
		setVisible(preview, !edit);
		setVisible(editor, edit);
		// The FABs may not have been assigned yet, so both are null-checked.
		if(secondaryFab != null) setVisible(secondaryFab, !edit);
		if(mainFab != null) setVisible(mainFab, !edit);
		setVisible(buttons, edit);
		if(edit)
		{
			editor.focusEditor();
			ViewUtility.showKeyboard((Activity) ctx, editor);
		}
		else
		{
			ViewUtility.hideKeyboard((Activity) ctx);
		}
		// Edit mode shows only the main menu. Preview mode shows the same icons as
		// setActionBarIconsVisibility.
		getMainActivity().setCurrentActionBarIcons(icons ->
		{
			if(edit)
			{
				icons.mainMenu = true;
			}
			else
			{
				icons.mainMenu = true;
				icons.trash = true;
				icons.search = true;
			}
		});
		initPreview();
	}

	@Override
	protected int getBaseLayoutId()
	{
		return R.layout.note_component;
	}

	@Override
	public BaseView getChildrenDataView()
	{
		return this;
	}
}
