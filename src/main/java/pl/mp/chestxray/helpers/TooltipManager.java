/*
 * Shows one-time tooltips through the tooltips library. A tip is skipped if its preference key is
 * already true; the caller sets that key, as ReferenceImageManager does when its toggle is
 * clicked.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;

import pl.mp.chestxray.R;

public class TooltipManager {
    private final Context ctx;
    private final ViewGroup parent;
    private ToolTipsManager tooltipManager = new ToolTipsManager();
    private ToolTip activeTooltip;
    private SharedPrefsManager sharedPrefsManager;

    public TooltipManager(Context ctx, ViewGroup parent) {
        this.ctx = ctx;
        this.parent = parent;

        sharedPrefsManager = new SharedPrefsManager(ctx);
    }

    public void hide() {
        tooltipManager.dismissAll();
    }

    public void show(String prefsKey, View anchor, int string, int position) {
        // A tip whose key is marked as seen is not shown again.
        if (sharedPrefsManager.getBoolean(prefsKey)) return;
        String tip = ctx.getString(string);

        // The built tip is kept in activeTooltip, so the posted call shows the most recently built
        // one.
        activeTooltip = new ToolTip.Builder(ctx, anchor, parent, tip, position).setTextColor(ViewUtility.getColor(ctx, R.color.black))
                .setAlign(2)
                .setBackgroundColor(ViewUtility.getColor(ctx, R.color.white)).build();

        // Showing is posted to the parent's queue, so a call made while views are being resized,
        // as in applyFullscreen, runs after that work.
        parent.post(() -> tooltipManager.show(activeTooltip));
    }
}
