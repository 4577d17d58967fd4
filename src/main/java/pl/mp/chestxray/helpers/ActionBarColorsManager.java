/*
 * Paints an activity's action bar with a left-to-right gradient and covers the status bar area
 * with a solid view, both derived from one base color. The component overload looks that color up
 * in ColorMap by the component's data type, so ColorMap.init must have run first. The latest
 * gradient is kept for getLastGradient.
 */
package pl.mp.chestxray.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import pl.mp.chestxray.data_views.Component;

public class ActionBarColorsManager {
    private Drawable lastGradient;
    private View statusBarView;
    private final Activity ctx;
    private final ActionBar bar;

    public ActionBarColorsManager(Activity ctx, ActionBar bar) {
        this.ctx = ctx;
        this.bar = bar;
    }

    public Drawable getLastGradient() {
        return lastGradient;
    }

    public void setBarsColor(Component component) {
        if(component != null) {
            String key = component.getData().getType();
            setBarsColor(ColorMap.getBarColor(key));
        }
    }

    public void setRawBarsColor(int colorId, Context ctx) {
        setBarsColor(ViewUtility.getColor(ctx, colorId));
    }

    public void setBarsColor(int color) {
        setActionBarColor( color );
        // The status bar gets the color darkened twice, scaling HSV value by 0.75 × 0.75 = 0.5625,
        // so a value of 0.8 becomes 0.45.
        setStatusBarColor( ColorUtility.darker( ColorUtility.darker( color ) ) );
    }

    private void setActionBarColor(int color) {
        // The gradient runs from the color to its once-darkened shade.
        int[] colors = new int[]{color, ColorUtility.darker( color )};
        GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT, colors );

        bar.setBackgroundDrawable( lastGradient = gd );
    }

    private void setStatusBarColor(int color) {
        // Below API 19 the status bar is left untouched.
        if (Build.VERSION.SDK_INT < 19)
            return;

        Window window = ctx.getWindow ();

        // set FLAG_TRANSLUCENT_STATUS flag:
        window.setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );

        int height = ViewUtility.getStatusBarHeight(ctx);

        // The view of an earlier call is replaced, so views do not pile up on the decor view.
        if (statusBarView != null)
            ((ViewGroup) window.getDecorView()).removeView(statusBarView);
        View v = statusBarView = new View(ctx);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        // The height is set after the params are attached so the view is exactly as tall as the
        // status bar instead of wrapping its empty content.
        v.getLayoutParams().height = height;
        ((ViewGroup) window.getDecorView()).addView(v);

        v.setBackgroundColor(color);
    }
}
