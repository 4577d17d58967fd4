/*
 * Shows another component as one row of a simple list and delegates behaviour to it. The row text
 * comes from the wrapped component's data, or from its saved "scrollTo" target. Navigation, menu,
 * back handling, fabs, title and state all forward to the wrapped component, so state read or
 * written through this wrapper is the wrapped component's state. The wrapper's own flags set the
 * row mode: a delete checkbox, or a favourite image.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data_views.BaseView;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.menu.ActionBarIconsManager;

public class SimpleElementWrapperComponent extends Component<ChildData> {

    /**
     * Delete mode: when true, the checkbox is shown and the image is hidden.
     */
    private boolean showDeleted;
    /**
     * Mirrors the checkbox; cleared whenever delete mode is set.
     */
    private boolean markDeleted;
    private boolean showFavourite;

    public boolean isShowDeleted() {
        return showDeleted;
    }

    public boolean isMarkDeleted() {
        return markDeleted;
    }

    public boolean isShowFavourite() {
        return showFavourite;
    }

    /**
     * The component that every delegating method forwards to; it also supplies the data and the
     * children view.
     */
    protected final Component toWrap;

    public SimpleElementWrapperComponent(Component toWrap, Context ctx) {
        super(toWrap.getData(), ctx);
        this.toWrap = toWrap;
    }

    @Override
    protected BaseView getChildrenDataViewInstance() {
        // Reuses the wrapped component's children view rather than building a new one.
        return toWrap.getChildrenDataView();
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.simple_list_element;
    }


    @Override
    protected void customizeView() {
        super.customizeView();

        // A saved scrollTo entry in the wrapped component's state replaces its data as the source
        // of the row text.
        ChildData scrollTo = (ChildData) toWrap.getState("scrollTo");
        ChildData data = scrollTo != null ? scrollTo : toWrap.getData();

        String title = data.getTitle();
        // A null or empty title falls back to the data's text.
        setText(TextUtils.isEmpty(title) ? data.getText() : title);

        CheckBox delete = view.findViewById(R.id.delete);
        delete.setChecked(markDeleted);
        // markDeleted follows the checkbox, so a later customizeView restores the same check state
        // through setChecked.
        delete.setOnCheckedChangeListener((v,c) -> markDeleted = c);
        if (showDeleted) {
            // In delete mode, a tap anywhere on the row toggles the checkbox.
            view.setOnClickListener(e -> delete.performClick());
        }

        // FULL_ITEMS is read from the wrapped state and defaults to false. When it is true, the
        // text may span up to 100 lines, and the description becomes the title, or an empty string
        // if the description is null.
        Boolean fullItems = getState("FULL_ITEMS", false);
        if (fullItems) {
            TextView text = findViewById(R.id.text);
            text.setMaxLines(100);
            String description = data.getDescription();
            setTitle(description == null ? "" : description);
        }

        if (isShowFavourite()) {
            ImageView favourite = view.findViewById(R.id.image);
            favourite.setImageResource(R.drawable.favourite_red);
            // The dimension is in pixels, truncated to int, and used for both width and height.
            int size = (int) ctx.getResources().getDimension(R.dimen.favourite_element_size);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            favourite.setLayoutParams(lp);
        }

        makeTextsUnselectable();
        // Exactly one of the checkbox and the image is visible, chosen by showDeleted.
        setVisible(R.id.delete, showDeleted);
        setVisible(R.id.image, !showDeleted);
    }

    @Override
    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        toWrap.setActionBarIconsVisibility(icons);
    }

    @Override
    public int getHomeAsUpIndicator() {
        return toWrap.getHomeAsUpIndicator();
    }

    @Override
    public boolean onBackPressed() {
        return toWrap.onBackPressed();
    }

    @Override
    public boolean onHomeBackPressed() {
        return toWrap.onHomeBackPressed();
    }

    @Override
    public int getBaseColor() {
        return toWrap.getBaseColor();
    }

    public void setShowDeleted(boolean showDeleted) {
        // Setting the mode clears any pending mark, so stale selections do not carry over.
        this.showDeleted = showDeleted;
        markDeleted = false;
    }

    @Override
    public void onTitleClick() {
        toWrap.onTitleClick();
    }

    @Override
    public String getTitle() {
        return toWrap.getTitle();
    }

    @Override
    public void manageFabs(ImageView ib1, ImageView ib2) {
        toWrap.manageFabs(ib1, ib2);
    }

    @Override
    public void manageFabs() {
        toWrap.manageFabs();
    }

    public void setShowFavourite(boolean showFavourite) {
        this.showFavourite = showFavourite;
    }

    @Override
    public void onMenuItemClick(int id) {
        toWrap.onMenuItemClick(id);
    }

    @Override
    public void saveState() {
        toWrap.saveState();
    }

    @Override
    public void clearState() {
        toWrap.clearState();
    }

    @Override
    public void loadState() {
        toWrap.loadState();
    }

    @Override
    public void freeViews() {
        // Frees this wrapper's views first, then the wrapped component's.
        super.freeViews();
        toWrap.freeViews();
    }

    @Override
    public void onClick() {
        toWrap.onClick();
    }

    @Override
    public <T> T getState(String key, T defaultValue) {
        return toWrap.getState(key, defaultValue);
    }

    @Override
    public void putState(String key, Object value) {
        toWrap.putState(key, value);
    }

    @Override
    public <T> T getState(String key) {
        // Unchecked cast of the wrapped value; if T is wrong, the failure surfaces where the
        // caller uses the result.
        return (T) toWrap.getState(key);
    }
}
