/*
 * Shows the visual search layout in a popup window that covers the parent and closes from its
 * button. showDialog must run before isShowing or dismiss, since the window exists only after it.
 */
package pl.mp.chestxray.helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import pl.mp.chestxray.R;

public class VisualSearchPopup {
    private PopupWindow pw;
    private final Activity ctx;
    private View view;

    public VisualSearchPopup(Activity activity) {
        ctx = activity;
    }

    /**
     * Hides the keyboard, sizes the popup to the parent and shifts it down by the status and
     * action bar heights.
     */
    public VisualSearchPopup showDialog(ViewGroup parent) {
        ViewUtility.hideKeyboard(ctx);
        pw = new PopupWindow(getDialogView(), parent.getWidth(), parent.getHeight());
        pw.setOutsideTouchable(false);
        final int y = ViewUtility.getBarsHeight(ctx);
        pw.showAtLocation(parent, Gravity.CENTER, 0, y);
        return this;
    }

    public View getDialogView() {
        view = LayoutInflater.from(ctx).inflate(R.layout.visual_search_popup, null);
        // The listener reads pw only when clicked, so pw has been assigned by showDialog by the
        // time it runs.
        view.findViewById(R.id.button).setOnClickListener(view -> {
            pw.dismiss();
        });
        return view;
    }

    public boolean isShowing() {
        return pw.isShowing();
    }

    public void dismiss() {
        pw.dismiss();
    }
}
