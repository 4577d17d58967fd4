/*
 * Lists every stored note and adds a delete mode in which the rows can be marked and then removed
 * in one batch. The showDelete flag drives the home icon, the action bar icons, the handling of
 * the back key and the redraw of the child rows. The trash icon enters the mode, and "remove
 * selected" deletes the marked notes, then leaves it. The plus FAB opens a new, unsaved note with
 * the default title.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.BaseData;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.data_views.component_views.SimpleElementWrapperComponent;
import pl.mp.chestxray.data_views.wrapper_views.ChildrenWrapperView;
import pl.mp.chestxray.menu.ActionBarIconsManager;
import pl.mp.chestxray.storage.DatabaseManager;

/**
 * Component displaying list of notes
 */
class NoteListComponent extends TypeComponent
{
	/**
	 * True while the rows show their delete controls.
	 */
	private boolean showDelete;

	public NoteListComponent(Context ctx)
	{
		super("note", ctx);
	}

	@Override
	public int getHomeAsUpIndicator()
	{
		return showDelete ? R.drawable.ic_close_white_24dp : super.getHomeAsUpIndicator();
	}

	@Override
	public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons)
	{
		if(showDelete)
		{
			icons.showDelete = true;
		}
		else
		{
			icons.trash = true;
			icons.search = true;
			icons.mainMenu = true;
		}
	}

	@Override
	public void onMenuItemClick(int id)
	{
		switch(id)
		{
			case R.id.actionBar_trash:
				// The flag is set before showDelete() because that method and the action bar
				// refresh read it.
				showDelete = true;
				showDelete();
				break;
			case R.id.actionBar_remove_selected:
				// Cleared before deleting, so the redraw that follows rebuilds the normal list.
				showDelete = false;
				deleteNotes((ChildrenWrapperView) getCreatedChildrenView());
				showDelete();
				break;
		}
	}

	/**
	 * Pushes the current flag to the action bar and to every child row. It then invalidates both
	 * the adapter and the ListView so that existing rows redraw. When leaving the mode, it also
	 * reinstalls this component as the current one.
	 */
	private void showDelete()
	{
		getMainActivity().setCurrentComponentValues();
		ChildrenWrapperView view = (ChildrenWrapperView) getCreatedChildrenView();
		ArrayAdapter<Component> adapter = view.getAdapter();
		markChildrenWithDeletedButton(view, showDelete);
		ListView listView = view.getViewAsGroup().findViewById(R.id.adapterView);
		adapter.notifyDataSetInvalidated();
		listView.invalidateViews();
		if(!showDelete)
		{
			getMainActivity().replaceCurrentComponent(this);
		}
	}

	private void markChildrenWithDeletedButton(ChildrenWrapperView view, boolean showDeleted)
	{
		List<BaseData> toDelete = new ArrayList<>();
		for(Component component : view.getChildren())
		{
			SimpleElementWrapperComponent childComponent = (SimpleElementWrapperComponent) component;
			childComponent.setShowDeleted(showDeleted);
		}
		delete(toDelete);
	}

	/**
	 * Collects the data of each row marked for deletion. For example, five notes with two marked
	 * give a list of two.
	 */
	private void deleteNotes(ChildrenWrapperView view)
	{
		List<BaseData> toDelete = new ArrayList<>();
		for(Component component : view.getChildren())
		{
			SimpleElementWrapperComponent childComponent = (SimpleElementWrapperComponent) component;
			if(shouldDelete(childComponent))
			{
				toDelete.add(childComponent.getData());
			}
		}
		delete(toDelete);
	}

	private boolean shouldDelete(SimpleElementWrapperComponent childComponent)
	{
		return childComponent.isMarkDeleted();
	}

	private void delete(List<BaseData> toDelete)
	{
		try
		{
			// The raw List cast is there because the DAO is typed to NoteData while the list holds
			// BaseData. A SQLException is only printed, so on failure the notes stay and no error
			// reaches the user.
			DatabaseManager.dao(NoteData.class).delete((List) toDelete);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// In delete mode, back only leaves the mode and stays on the list.
		if(showDelete)
		{
			showDelete = false;
			showDelete();
			return true;
		}
		else
		{
			return super.onBackPressed();
		}
	}

	@Override
	public void manageFabs()
	{
		secondaryFab.setImageResource(R.drawable.icon_plus);
		secondaryFab.setOnClickListener(v ->
		{
			// The note is only created in memory here. It is stored when the note screen saves it.
			NoteData noteData = new NoteData();
			noteData.setTitle(ctx.getString(R.string.note_title_default));
			getMainActivity().pushComponent(noteData);
		});
	}
}
