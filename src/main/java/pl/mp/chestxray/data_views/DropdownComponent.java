/*
 * Shows a collapsible section: a title, an arrow toggle and a content area filled with the
 * children's view. The open/closed flag lives in component state under "arrow_state" and starts
 * closed. customizeView rebuilds the content, forces the section open when the current scroll
 * target is this data or lies inside a child, then sets the content visibility and arrow to match
 * the flag. Tapping the arrow flips the flag. Subclasses choose the arrow images.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.component_views.DefaultNonClickableComponent;
import pl.mp.chestxray.helpers.CustomLinkMovementMethod;
import pl.mp.chestxray.helpers.FontFaceManager;
import pl.mp.chestxray.helpers.ViewUtility;

public abstract class DropdownComponent extends DefaultNonClickableComponent {
    private static final String TAG = "DropdownComponent";

    private ImageView arrow;

    public DropdownComponent(ComponentData data, Context ctx) {
        super(data, ctx);
        // Stores the flag before the first customizeView, because isOpened unboxes the stored
        // Boolean.
        setOpened(false);
    }

    @Override
    protected void customizeView() {
        super.customizeView();

        TextView titleTextView = findViewById(R.id.title);
        FontFaceManager.setTypeface(titleTextView, "OpenSans-Light.ttf");

        // The context must implement CustomLinkMovementMethod.ClickableCallback, or this cast
        // fails. refreshOnToggle repeats it.
        ViewUtility.setText(titleTextView, getDropdownTitle(),
                false, (CustomLinkMovementMethod.ClickableCallback) ctx);
        arrow = findViewById(R.id.arrow);

        ViewGroup content = findViewById(R.id.content);
        // The content area is cleared first, so rebuilding the view does not leave the previous
        // content view in place alongside the new one.
        content.removeAllViews();
        content.addView(getContentView());

        //open the dropdown when the current scroll target lies within it
        expandIfScrollTo();

        // Visibility is applied only after expandIfScrollTo, so a forced open shows the content
        // immediately.
        ViewUtility.show(content, isOpened());
        refreshOnToggle(isOpened());
        initArrowListener(content);
    }

    private void expandIfScrollTo() {
        // The target is read from the activity's current component, not from this dropdown's own
        // state. This method only ever opens the section, and the stored flag keeps it open
        // afterwards.
        ChildData scrollTo = (ChildData) getMainActivity().getCurrentComponent().getState("scrollTo");

        if(scrollTo != null) {
            if(getData().equals(scrollTo)) {
                setOpened(true);
            }
            // Every child is checked without stopping at the first match. This has no extra
            // effect, because each match only sets the flag to open.
            for (Component c : getChildren()) {
                if (c.getData().hasDataInTree(scrollTo)) {
                    setOpened(true);
                }
            }
        }
    }

    protected String getDropdownTitle() {
        return getData().getTitle();
    }

    protected View getContentView() {
        return getChildrenDataView().getView();
    }


    private void initArrowListener(final ViewGroup content) {
        arrow.setSelected(isOpened());
        // isOpened holds the value before the tap, so the content is shown with its negation,
        // which is the new state.
        arrow.setOnClickListener(v -> {
            boolean isOpened = isOpened();
            setOpened(!isOpened);
            refreshOnToggle(isOpened());

            ViewUtility.show(content, !isOpened);
        });
    }

    //refresh resourceId in 'arrow' view and 'title' text view
    // depending on new 'isOpened' state
    protected void refreshOnToggle(boolean isOpened) {
        arrow.setSelected(isOpened);
        // Open uses arrowDownRes and closed uses arrowUpRes.
        arrow.setImageResource(isOpened ? arrowDownRes() : arrowUpRes());
        ViewUtility.setText(findViewById(R.id.title), getDropdownTitle(),
                false, (CustomLinkMovementMethod.ClickableCallback) ctx);
    }

    protected boolean isOpened() {
        // Unboxing a missing or null flag throws a NullPointerException. The constructor stores
        // the flag first to prevent this.
        return (Boolean) getState("arrow_state");
    }

    protected void setOpened(boolean opened) {
        putState("arrow_state", opened);
    }

    protected abstract int arrowDownRes();

    protected abstract int arrowUpRes();
}
