/*
 * Shows a menu as a PopupWindow covering a given ViewGroup, with a three-column grid from
 * MenuDialogAdapter and a tooltip on its floating button. getDialog must be called first: it
 * inflates the view, stores the callback and creates the popup that dismiss and manageFab use.
 * Picking an item or tapping the background reports a tag, null for the background, and closes the
 * popup shortly after. Subclasses can change placement through getYOffset and getHeightOffset and
 * can replace initFab or getDialogView.
 */
package pl.mp.chestxray.helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.menu.MenuDialogAdapter;

public class MenuDialog {
	private MenuCallback callback;
	public interface MenuCallback {
		void onMenuItemClick(String tag);
	}
	protected final Activity ctx;
	private PopupWindow pw;
	protected TooltipManager tooltipManager;
	protected View view;

	public MenuDialog(Activity ctx) {
		this.ctx = ctx;
	}

	public MenuDialog getDialog(ViewGroup viewGroup, MenuCallback callback) {
		ViewUtility.hideKeyboard(ctx);
		// getDialogView runs here as a constructor argument, so view is set before initFab uses
		// it.
		pw = new PopupWindow(
				getDialogView(),
				viewGroup.getWidth(),
				viewGroup.getHeight() - getHeightOffset());
		this.callback = callback;
		pw.setOutsideTouchable(false);
		// Centred on the view group and moved down by the action bar height unless a subclass
		// overrides getYOffset.
		pw.showAtLocation(viewGroup, Gravity.CENTER, 0, getYOffset());
		initFab();
		return this;
	}

	public int getYOffset() {
		return ViewUtility.getActionBarHeight(ctx);
	}

	protected void initFab() {
		tooltipManager = new TooltipManager(ctx, (ViewGroup) view);
		tooltipManager
				.show("", view.findViewById(R.id.popup_fab), R.string.correct_x_ray_picture, 0);
	}

	protected View getDialogView() {
		view = LayoutInflater.from(ctx).inflate(R.layout.menu_dialog, null);
		// A tap on the root that no child consumes calls dismiss(null), so the callback gets a
		// null tag.
		view.setOnClickListener(l -> dismiss(null));
		((LinearLayout.LayoutParams) view.findViewById(R.id.empty)
				.getLayoutParams())
				.height = ViewUtility.getStatusBarHeight(ctx);
		RecyclerView v = view.findViewById(R.id.menuAdapterView);
		v.setLayoutManager(new GridLayoutManager(ctx, 3));
		v.setAdapter(new MenuDialogAdapter(ctx, this::dismiss));
		return view;
	}

	protected void dismiss(String tag) {
		callback.onMenuItemClick(tag);
		// The callback runs at once; the popup and tooltip close 100 ms later via the view's
		// message queue.
		view.postDelayed(() -> {
			pw.dismiss();
			tooltipManager.hide();
		}, 100);
	}

	public void dismiss() {
		pw.dismiss();
		tooltipManager.hide();
	}

	public MenuDialog manageFab(ImageView viewById) {
		View fab = view.findViewById(R.id.popup_fab);
		if (fab != null) {
			// Forwards clicks on the popup's button to the given image view; nothing is wired if
			// the layout has no such button.
			fab.setOnClickListener(view -> viewById.callOnClick());
		}
		return this;
	}

	public int getHeightOffset() {
		return 0;
	}
}
