/*
 * Renders one collapsible section card. A left-to-right gradient, divider color and number badge
 * are all chosen by the section's roman number. Chapter children appear inline inside the card.
 * The wrapped chapters are built once in the constructor and then reused by customizeView, which
 * adds their views, and freeViews, which releases them. Clicking toggles the content area and
 * flips the arrow.
 */
package pl.mp.chestxray.data_views.item_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.wrapper_views.ChapterSimpleWrapperComponent;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.menu.ActionBarIconsManager;

public class SectionComponent extends FromItemComponent {

    /**
     * Set once in the constructor, so view building and freeViews work on the same wrapped
     * children.
     */
    private Stream<Component> inlinedChildren;
    public SectionComponent(ItemData data, Context ctx) {
        super(data, ctx);
        inlinedChildren = getInlinedChildren();
    }

    @Override
    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        icons.search = true;
        icons.mainMenu = true;
    }

    public Stream<Component> getInlinedChildren() {
        // Only children of type "chapter" are kept, each wrapped in a
        // ChapterSimpleWrapperComponent.
        return super.getChildren().filter(c -> c.getData().getType().equals("chapter"))
                .map(c -> new ChapterSimpleWrapperComponent(c, ctx));
    }

    @Override
    public void customizeView() {
        super.customizeView();
        setText(getData().getTitle());


        final TextView numberTextView = findViewById(R.id.roman_number);
        final ImageView arrowImageView = findViewById(R.id.arrow);
        makeImageWhite(arrowImageView.getDrawable());

        String num = getData().getRomanNumber();

        // The gradient and divider colors are picked by the index from romanToDec. For example,
        // "III" selects element 3 of each color array, and the intro section selects element 0.
        // These arrays therefore need at least five entries.
        setGradient();
        setDividerColor();

        // The intro section, with an empty number, gets the intro circle and no text; numbered
        // sections get a plain circle with the numeral. Either background is then tinted white.
        if(TextUtils.isEmpty(num)) {
            numberTextView.setBackgroundResource(R.drawable.circle_x3_intro);
        } else {
            numberTextView.setBackgroundResource(R.drawable.circle);
            numberTextView.setText(num);
        }
        makeImageWhite(numberTextView.getBackground());


        final ViewGroup containerView = findViewById(R.id.content);
        // Counting down removes every child except index 0 without shifting later indexes.
        // Repeated calls then re-add the inlined chapters without duplicating them.
        for(int i=containerView.getChildCount()-1; i>0; --i) {
            containerView.removeViewAt(i);
        }
        for(final Component c : inlinedChildren) {
            containerView.addView(c.getView());
        }
    }

    private void makeImageWhite(Drawable drawable) {
        drawable.setColorFilter(getMainActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    }

    private void setDividerColor() {
        final View dividerView = findViewById(R.id.section_title_divider);
        Integer id = getId();
        // Color.parseColor throws IllegalArgumentException if the array entry is not a parsable
        // color string.
        dividerView.setBackgroundColor(Color.parseColor(getMainActivity().getResources().getStringArray(R.array.section_divider)[id]));
    }

    private void setGradient() {
        Integer id = getId();
        final String[] startColors = getMainActivity().getResources().getStringArray(R.array.section_gradient_start);
        final String[] endColors = getMainActivity().getResources().getStringArray(R.array.section_gradient_stop);
        final GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColors[id]), Color.parseColor(endColors[id])});

        // The corner radius comes from the section_item_corner dimension, and the gradient runs
        // left to right.
        gradientDrawable.setCornerRadius(getMainActivity().getResources().getDimension(R.dimen.section_item_corner));
        view.findViewById(R.id.container).setBackground(gradientDrawable);
    }

    private Integer getId() {
        return romanToDec(getData().getRomanNumber());
    }

    /**
     * Null or "" (the intro section) gives 0 and "I" to "IV" give 1 to 4, ignoring case. Any other
     * string gives 4.
     */
    private Integer romanToDec(String str) {
        if(TextUtils.isEmpty(str)) {
            return 0;
        }
        str = str.toUpperCase();
        if (str.equals("I")) return 1;
        if (str.equals("II")) return 2;
        if (str.equals("III")) return 3;
        if (str.equals("IV")) return 4;
        return 4;
    }

    @Override
    public void onClick() {
        // Passes true when the content is hidden, so a click expands a collapsed section and
        // collapses an expanded one.
        handleAction("expand", findViewById(R.id.content).getVisibility() == View.GONE);
    }


    @Override
    public void handleAction(String action, boolean checked) {
        // The action name is ignored; `checked` alone shows or hides the content.
        setVisible(R.id.content, checked);
        ImageView iv = findViewById(R.id.arrow);
        iv.setImageResource(checked ? R.drawable.arrow_up : R.drawable.arrow_down);
        // The newly set arrow image is tinted white again.
        makeImageWhite(iv.getDrawable());
    }

    @Override
    public void freeViews() {
        // The section's own views are freed first, then each inlined chapter's.
        super.freeViews();
        for(final Component c : inlinedChildren) {
            c.freeViews();
        }
    }

    @Override
    public int getBaseColor() {
        return R.color.purple;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.section_component;
    }
}
