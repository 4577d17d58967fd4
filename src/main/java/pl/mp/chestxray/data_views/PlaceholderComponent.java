/*
 * Shows data through a fixed placeholder layout and binds nothing to it. It accepts either
 * ChildData or ComponentData.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;

public class PlaceholderComponent extends Component
{
	private final static boolean showNames = false;

	public PlaceholderComponent(ChildData data, Context ctx)
	{
		super(data, ctx);
	}

	public PlaceholderComponent(ComponentData data, Context ctx)
	{
		super(data, ctx);
	}

	@Override
	protected void customizeView()
	{
	}

	@Override
	protected int getBaseLayoutId()
	{
		return R.layout.placeholder_component;
	}
}
