/*
 * Stands for every stored element of one type, such as all notes, rather than for a single record.
 * Its data is a TypeData built from the type name. getChildrenDataView builds the list of visible
 * child components once and caches it. The component has no view of its own, so only that child
 * list is displayed.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.view.View;

import java.util.List;

import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.TypeData;
import pl.mp.chestxray.data_views.wrapper_views.ChildrenWrapperView;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.menu.ActionBarIconsManager;
import pl.mp.chestxray.storage.Queries;

public class TypeComponent extends Component<ChildData>
{
	public TypeComponent(String type, Context ctx)
	{
		super(getComponentData(type), ctx);
	}

	private static ChildData getComponentData(String type)
	{
		return new TypeData(type);
	}

	@Override
	public View getView()
	{
		// Only the children view can be shown. Callers must use getChildrenDataView.
		throw new RuntimeException("Type component has no view!");
	}

	@Override
	public ChildrenWrapperView getChildrenDataView()
	{
		// The FULL_ITEMS state defaults to true only for "case_study". It is read on every call
		// but applies only when the list is first built.
		boolean full = getState("FULL_ITEMS", getData().getType().equals("case_study"));
		if(createdChildrenView == null)
		{
			Stream<Component> components = Stream.of(getElements())
					.filter(e -> e.getHidden() == null || !e.getHidden())
					.map(e -> ComponentFactory.getComponent(e, ctx));
			// Each child gets the same FULL_ITEMS value as this component.
			components.forE(component -> component.putState("FULL_ITEMS", full));
			createdChildrenView = new ChildrenWrapperView(this,
					ctx,
					components
			);
		}
		return ((ChildrenWrapperView) createdChildrenView);
	}

	/**
	 * Can be overridden to supply a different set of elements.
	 */
	protected List<? extends ChildData> getElements()
	{
		return Queries.getElementsOfType(getData().getType());
	}

	@Override
	public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons)
	{
		// Any "ismain" value marks a top-level screen with main menu and search. Otherwise only a
		// close icon is shown.
		if(getState("ismain") != null)
		{
			icons.mainMenu = true;
			icons.search = true;
			icons.menu = false;
		}
		else
		{
			icons.close = true;
		}
	}

	@Override
	protected int getBaseLayoutId()
	{
		// 0 because no layout is inflated for this component.
		return 0;
	}
}
