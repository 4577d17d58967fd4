/*
 * Base for view models that either inflate their own Android View or adopt a given container, then
 * style it and restore state. getView chooses the view, then runs the customizeView and loadState
 * hooks in that order. Each instance keeps a key-value state map: writes are copied up to the
 * parent component, and reads fall back to the parent when a key is missing locally. Static
 * helpers report the type of the activity's current component.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.Logger;
import pl.mp.chestxray.helpers.ViewUtility;

public abstract class BaseView extends ViewModel implements Logger {

    protected final Component parent;

    protected final Context ctx;

    /**
     * Local state; putState also copies each entry into the parent, so a parent's state holds the
     * writes of all its children.
     */
    private final Map<String, Object> state = new HashMap<>();

    protected View view;

    public BaseView(final Component parent, final Context ctx) {
        this.parent = parent;
        this.ctx = ctx;
    }

    public View getView() {
        return getView(null);
    }

    public View getView(final View container) {
        if (container == null) {
            // setTag runs only for freshly inflated views; a reused container keeps whatever tags
            // it already has.
            view = inflate(getBaseLayoutId());
            setTag(view);
        } else {
            this.view = container;
        }

        // loadState runs after customizeView, so it works on a view that is already styled.
        customizeView();
        loadState();
        return view;
    }

    protected View inflate(final int layout) {
        return LayoutInflater.from(ctx).inflate(layout, null);
    }

    /**
     * Customizes view
     */
    protected void customizeView() {
        final String bgDesignation = getBackgroundColor();
        // A "transparent" designation leaves both the background and the text colours untouched;
        // any other name is resolved through ColorMap.
        if (!bgDesignation.equals("transparent")) {
            view.setBackgroundColor(ColorMap.getColor(bgDesignation));
            setRawTextColor(ColorMap.getTextColor(bgDesignation));
        }
    }

    protected void setRawTextColor(final int color) {
        setRawColor(R.id.text, color);
    }

    /**
     * Treats color as a resource reference resolved by ViewUtility.getColor; unlike setRawColor,
     * it does not tolerate a missing view with this id.
     */
    protected void setColor(final int id, final int color) {
        ((TextView) view.findViewById(id)).setTextColor(ViewUtility.getColor(ctx, color));
    }

    protected void setRawColor(final int id, final int color) {
        final TextView ftv = view.findViewById(id);
        if (ftv != null) {
            ftv.setTextColor(color);
        }
    }

    protected void setTextColor(final int color) {
        setColor(R.id.text, color);
    }

    public ComponentClickCallback getComponentClickCallback() {
        // The context must implement ComponentClickCallback, or the cast throws
        // ClassCastException.
        return (ComponentClickCallback) ctx;
    }

    public void putState(final String key, final Object value) {
        // Because the parent receives the same write, a later parent lookup by a sibling sees this
        // value.
        this.state.put(key, value);
        if (this.parent != null) this.parent.putState(key, value);
    }

    /**
     * A local value wins; otherwise the parent is asked with the same default, and only a chain
     * that ends without a parent returns defaultState. A stored null counts as present and is
     * returned instead of the default.
     */
    public <T> T getState(final String key, final T defaultState) {
        final T val;
        if (state.containsKey(key)) {
            val = getState(key);
        } else if (this.parent != null) {
            val = this.parent.getState(key, defaultState);
        } else {
            val = defaultState;
        }

        return val;
    }

    /**
     * Reads only the local map, with no parent fallback; a non-Integer value under the key raises
     * ClassCastException.
     */
    protected int getIntegerState(final String key, final Integer defaultValue) {
        final Integer result = (Integer) state.get(key);
        return result != null ? result : defaultValue;
    }

    /**
     * State transformations
     */

    public void loadState() {
    }

    protected abstract int getBaseLayoutId();

    public void saveState() {
    }

    protected void setTag(View view) {
    }

    public static boolean isVisualSearch(Context ctx) {
        // These helpers require the context to be a MainActivity that has a current component.
        return isCurrentOfType((MainActivity) ctx, "visual_search");
    }

    public static boolean isRadiologicalChecklist(Context ctx) {
        return isCurrentOfType((MainActivity) ctx, "radiological_checklist");
    }

    public static boolean isRadiologicalAnatomy(Context ctx) {
        return isCurrentOfType((MainActivity) ctx, "radiological_anatomy");
    }

    private static boolean isCurrentOfType(final MainActivity ctx, final String type) {
        return ctx.getCurrentComponent().getData().getType().equals(type);
    }

    protected <T extends View> T findViewById(final int id) {
        return view.findViewById(id);
    }

    /**
     * Get state
     *
     * @param key state key
     * @param <T> type of state object
     * @return state
     */
    public <T> T getState(final String key) {
        // Returns the local value when the key exists or there is no parent (null when absent);
        // otherwise it delegates to the parent's single-argument getState.
        return state.containsKey(key) || parent == null ? (T) state.get(key) : (T) parent.getState(key);
    }

    /**
     * Clears state
     */
    public void clearState() {
        state.clear();
    }

    public void freeViews() {
        view = null;
    }

    public String getBackgroundColor() {
        return "transparent";
    }

}
