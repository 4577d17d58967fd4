/*
 * Controls a panel of reference images that opens over the main content and switches between a
 * split height and a fullscreen height. The constructor fills the container with a pager and sets
 * up two handlers: a drag handler on the close button that resizes the panel, and a toggle button
 * that flips fullscreen mode. show() always opens the panel in fullscreen. hide() restores the bar
 * colours, returns to the split height and then hides both views. Every mode change goes through
 * applyFullscreen, which keeps the fullscreen flag, the action bar, the panel height, the toggle
 * icon and the button visibility in step.
 */
package pl.mp.chestxray.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.ReferenceImagesPager;

/**
 * This class is responsible for handling the behaviour of the 'reference panel'.
 */
public class ReferenceImageManager implements Logger {
    private final MainActivity ctx;
    private final View container, parent;
    private final ImageView fab;
    /**
     * Height used whenever fullscreen is left; it is read once from reference_start_height, and
     * the drag handler does not update it.
     */
    int savedHeight;
    /**
     * Preference key shared with TooltipManager; once the toggle has been clicked it is stored as
     * true and the split-screen tip is no longer shown.
     */
    private final String splitTooltipPrefs = "splittooltip";
    private boolean fullscreen;
    private SharedPrefsManager sharedPrefsManager;
    private TooltipManager tooltipManager;
    private final ImageView toggleIcon;

    /**
     * @param container - frame layout at the bottom of the app - shown as an obscuring bottom sheet when 'show references' button pressed in appbar.
     */
    public ReferenceImageManager(MainActivity ctx, ViewGroup parent, ViewGroup container, ImageView closeRefsButton) {
        this.ctx = ctx;
        this.container = container;
        this.parent = parent;

        this.fab = closeRefsButton;

        sharedPrefsManager = new SharedPrefsManager(ctx);

        toggleIcon = container.findViewById(R.id.toggle_fullscreen);

        savedHeight = (int)ctx.getResources().getDimension(R.dimen.reference_start_height);

        tooltipManager = new TooltipManager(ctx, parent);

        ReferenceImagesPager pager = new ReferenceImagesPager(ctx);
        pager.customizeView(container);

        closeRefsButton.setOnTouchListener((view, event) -> {
            // The panel height becomes the distance from the finger to the parent's bottom, with
            // the panel top held at least two action bar heights down; e.g. parent 2000 px, bar
            // 100 px, finger at y 150 gives 2000 - max(200, 150) = 1800.
            container.getLayoutParams().height = (int)(parent.getHeight() - Math.max(2*getActionBarHeight(), event.getRawY()));
            container.requestLayout();

            return true;
        });
        container.findViewById(R.id.toggle_fullscreen).setOnClickListener((view ->{
            applyFullscreen(!fullscreen);
            // Runs after the switch, so the tip shown when entering fullscreen from this click can
            // still appear once.
            sharedPrefsManager.putBoolean(splitTooltipPrefs, true);
        }));
    }

    private float getActionBarHeight() {
        return ctx.getSupportActionBar().getHeight();
    }

    public void show() {
        show(true);
    }

    private void show(boolean show) {
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        fab.setVisibility(show ? View.VISIBLE : View.GONE);

        // The button is raised after the container so it stays drawn above the panel.
        container.bringToFront();
        fab.bringToFront();

        if(show) {
            applyFullscreen(true);
        }
    }

    public boolean isShown() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        ctx.getActionBarColorsManager().setBarsColor(ctx.getCurrentComponent());
        applyFullscreen(false);
        show(false);
    }

    private void applyFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;

        tooltipManager.hide();
        if(!fullscreen) {
            ctx.getSupportActionBar().show();
            container.getLayoutParams().height = savedHeight;
            toggleIcon.setImageResource(R.drawable.icon_fullscreen);
            ctx.getActionBarColorsManager().setBarsColor(ctx.getCurrentComponent());
        } else {
            ctx.getSupportActionBar().hide();
            // Because the action bar is hidden, the panel takes the whole display height except
            // the status bar.
            container.getLayoutParams().height = ctx.getResources().getDisplayMetrics().heightPixels - ViewUtility.getStatusBarHeight(ctx);
            toggleIcon.setImageResource(R.drawable.icon_split_screen);
            ctx.getActionBarColorsManager().setRawBarsColor(R.color.black, ctx);
            showTooltip();
        }

        // The layout params were changed in place, so a new layout must be requested for the
        // height to take effect.
        container.requestLayout();
        // In fullscreen the drag button is INVISIBLE, so it keeps its space; show(false)
        // afterwards makes it GONE.
        fab.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
    }

    private void showTooltip() {
        tooltipManager.show(splitTooltipPrefs, toggleIcon, R.string.split_screen, 4);
    }
}
