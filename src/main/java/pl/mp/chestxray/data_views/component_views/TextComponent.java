/*
 * Renders a text box for a ComponentData, styled by the data's color type string. customizeView
 * sends three color types to inherited box builders. Every other type gets its text set, its amser
 * belt and emerg labels toggled and colored, text and background colors from ColorMap, and an
 * icon. customizeBackground keeps the inherited rounded background for the important and
 * additional-info types and flattens it for all others. The component is never clickable and
 * ignores clicks.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.FontFaceManager;
import pl.mp.chestxray.helpers.RoundedIconMap;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.storage.Queries;

public class TextComponent extends RoundedBoxComponent<ComponentData> {
    public TextComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    public void customizeView() {
        super.customizeView();
        String type = getData().getColorType();
        // The color type, not getType, decides the branch; both important_point_box variants share
        // one builder.
        if (type.equals("important_point_box") || type.equals("important_point_box_black")) {
            makeImportantBox();
        }  else if (type.equals("additional_information_box")) {
            makeAdditionalInfoBox();
        } else if (type.equals("frequency_of_visualization")) {
            makeFrequencyOfVisualizationBox();
        } else {
            String text = getData().getText();
            if (type.equals("case_study_intro")) {
                text = ctx.getString(R.string.case_study_header, text);
            }
            // `type` is overwritten here only for color lookups below. Visual search is checked
            // after parent pathology, so it wins when both hold. The icon still uses the original
            // color type.
            if (isParentPathology()) {
                type = "white";
            }
            if (isVisualSearch(ctx)) {
                type = getBackground();
            }
            // Inside the radiological checklist, only the bottom padding of the text container is
            // zeroed; top, left and right are kept.
            if (isRadiologicalChecklist(ctx)) {
                View view = findViewById(R.id.text_container_to_remove_padding_in_checklist);
                int topPadding = view.getPaddingTop();
                view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), 0);
            }

            final TextView v = view.findViewById(R.id.text);
            setText(replaceTextHeaders(text));
            show(R.id.additional_padding);
            // Every amser and emerg view is hidden first and shown only under the flags below.
            // Without amser data none appear, and emerg labels need both isAmser and isEmerg.
            hide(R.id.amser1);
            int[] amserIds = new int[]{R.id.emerg1, R.id.emerg2, R.id.emerg3, R.id.emerg4, R.id.emerg5};
            for (int id : amserIds) {
                hide(id);
            }
            if (getData().isAmser()) {
                show(R.id.amser_belt);
                show(R.id.amser2);
                if (getData().isEmerg()) {
                    for (int id : amserIds) {
                        show(id);
                    }
                }
                // The belt and all labels share one color derived from the possibly overridden
                // type.
                int amserColor = ColorMap.getAmserColor(type);
                setBackgroundColor(R.id.amser_belt, amserColor);
                setTextColor(R.id.amser2, amserColor);
                for (int id : amserIds) {
                    setTextColor(id, amserColor);
                }
                FontFaceManager.setTypeface(findViewById(R.id.amser2), "Roboto-Medium.ttf");
                for (int id : amserIds) {
                    FontFaceManager.setTypeface(findViewById(id), "Roboto-Light.ttf");
                }
            }
            setSeeMoreVisibility(false);
            v.setTextColor(ColorMap.getTextColor(type));
            setBackgroundColor(ColorMap.getColor(type));
            // This runs after the ColorMap background, so children of a how-to group always end up
            // with the tab_back color.
            if (Queries.isChildOfHowToGroup(getData())) {
                setBackgroundColor(ctx.getResources().getColor(R.color.tab_back));
            }
            setIcon();
        }
    }

    @Override
    public void applyPosition(View view, int position) {
        // Both spacers under the favourite area show only for the item at position 0 and are GONE
        // elsewhere.
        view.findViewById(R.id.under_favourite_space)
                .setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.under_favourite_space2)
                .setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public void onClick() { }

    /**
     * The icon comes from the unmodified color type. If either image view is missing, nothing
     * changes. The ra icon goes into the bottom view and hides the top one. Any other icon uses
     * the top view and hides the bottom one. An icon of 0 hides the chosen view as well.
     */
    private void setIcon() {
        int icon = RoundedIconMap.getIcon(getData().getColorType());
        ImageView iconImageView = findViewById(R.id.image);
        ImageView bottomImageView = findViewById(R.id.image_bottom);
        if (iconImageView == null || bottomImageView == null) {
            return;
        }
        ImageView vToSet = iconImageView;
        if (icon == R.drawable.ra) {
            iconImageView.setVisibility(View.GONE);
            vToSet = bottomImageView;
        } else {
            bottomImageView.setVisibility(View.GONE);
        }
        if (icon != 0) {
            vToSet.setVisibility(View.VISIBLE);
            vToSet.setImageResource(icon);
        } else {
            vToSet.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setBackgroundMargins(ViewGroup.MarginLayoutParams params) {
        // All four margins are zeroed, so the background fills its container edge to edge.
        params.topMargin = 0;
        params.leftMargin = 0;
        params.bottomMargin = 0;
        params.rightMargin = 0;
    }

    @Override
    protected void customizeBackground(GradientDrawable drawable) {
        String textInfo = getData().getText();
        // Only the first 100 characters are logged. Math.min keeps substring in range for shorter
        // text, and empty text logs "".
        log("Customizing background of type %s, message: %s", getData().getType(),
                textInfo.isEmpty() ?
                        "" :
                        textInfo.substring(0, Math.min(100, textInfo.length()))
        );
        super.customizeBackground(drawable);
        String type = getData().getColorType();
        if (type.equals("important_point_box") || type.equals("important_point_box_black")) {
            super.customizeBackground(drawable);
        } else if (type.equals("additional_information_box")) {
            super.customizeBackground(drawable);
        } else {
            // For every other color type the stroke width is set to 0 and the corners made square,
            // giving a flat rectangle.
            log("Removing stroke in customize background");
            drawable.setStroke(0, ViewUtility.getColor(ctx, R.color.black));
            drawable.setCornerRadius(0);
        }
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.text_component;
    }
}
