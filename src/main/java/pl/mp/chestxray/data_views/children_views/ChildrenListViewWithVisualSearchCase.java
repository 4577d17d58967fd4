/*
 * Lays out children directly, with special handling in a visual search context. The first "image"
 * child is removed from the list and its data is shown in a VisualSearchImageDisplay at the top.
 * The remaining children go into a scroll view below it, whose height is set to the screen space
 * left once the image has been measured. Outside visual search it behaves like the plain linear
 * layout.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.component_views.TextComponent;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.helpers.ViewUtility;

public class ChildrenListViewWithVisualSearchCase extends ChildrenListViewLinearLayout {
    private NestedScrollView sv;
    /**
     * Stays null outside visual search, or when no child has type "image".
     */
    private ComponentData imageData = null;
    public ChildrenListViewWithVisualSearchCase(Component component, Context ctx, List<Component> children) {
        // The superclass gets the list without the image. The original list is still scanned below
        // to keep the first image's data.
        super(component, ctx, withoutImage(children, ctx));
        if(isVisualSearch(ctx))
            for (Component child : children) {
               final String type = child.getData().getType();
                if(type != null && type.equals("image")) {
                    imageData = (ComponentData) child.getData();
                    break;
                }
            }
    }

    /**
     * Outside visual search the list is returned unchanged. Inside it, every "image" child is
     * dropped, and children with a null type are kept.
     */
    private static List<Component> withoutImage(List<Component> children, Context ctx) {
        if(isVisualSearch(ctx)) {
            return Stream.of(children).filter(new Stream.Predicate<Component>() {
                @Override
                public boolean apply(Component input) {
                    String type = input.getData().getType();
                    return type == null || !type.equals("image");
                }
            });
        } else
            return children;
    }

    @Override
    protected void customizeView() {
        Stream<Component> children = getChildren();
        ViewGroup layout = (ViewGroup) view;
        if(isVisualSearch(ctx))
            customizeVisualSearch(children, layout);
        else
            super.customizeView();
    }

    private void customizeVisualSearch(Stream<Component> children, ViewGroup layout) {
        VisualSearchImageDisplay display = new VisualSearchImageDisplay(imageData, ctx);
        // holder so the callback refers to the view added below
        final View[] imageView = new View[1];
        // The callback reads the holder, so it sees the display's view once that view is assigned
        // just below.
        display.setImageCallback(() -> imageSizeCallback(imageView[0]));
        imageView[0] = display.getView();
        layout.addView(imageView[0]);
        sv = new NestedScrollView(ctx);
        sv.setFillViewport(true);
        // The height starts at half the screen. It is replaced in imageSizeCallback once the image
        // height is known.
        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtility.getScreenHeight(ctx) / 2));
        LinearLayout scrollChildren = new LinearLayout(ctx);
        scrollChildren.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollChildren.setOrientation(LinearLayout.VERTICAL);
        // The first child must exist and have text. When it contains an h1 heading, a title
        // component built from that child is inserted in front, and the first child must then be a
        // TextComponent.
        if(children.get(0).getData().getText().contains("<h1>")) {
            children.add(0, new VisualSearchTitleComponent((TextComponent) children.get(0)));
        }
        // All backgrounds are forced before any view is created, so each child's view is built
        // with the visual search colour.
        children.forE(new Stream.Consumer<Component>() {
            @Override
            public void apply(Component input) {
                input.forceBackground("visual_search");
            }
        });
        children.forE(new Stream.Consumer<Component>() {
            @Override
            public void apply(Component component) {

                scrollChildren.addView(component.getView());
            }
        });
        sv.addView(scrollChildren);
        layout.setBackgroundColor(ColorMap.getColor("visual_search"));
        layout.addView(sv);
        // A weight-1 filler below the scroll view takes up any leftover height with the same
        // background colour.
        View filling = new View(ctx);
        filling.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        filling.setBackgroundColor(ColorMap.getColor("visual_search"));
        layout.addView(filling);
    }

    /**
     * Runs once the image reports its size. It resizes the scroll view to the free height and
     * recolours the layout that holds it.
     */
    private void imageSizeCallback(View image) {
        int height = getFreeScrollHeight(image);
        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        ((View) sv.getParent()).setBackgroundColor(ColorMap.getColor("visual_search"));
    }

    private int getFreeScrollHeight(View image) {
        // Free height is the screen minus the system bars, the page indicator and the image. For
        // example, 2000 - 200 - 100 - 900 = 800 px.
        return ViewUtility.getScreenHeight(ctx) - ViewUtility.getBarsHeight(ctx) - (int) ctx.getResources().getDimension(R.dimen.page_indicator_height) - image.getMeasuredHeight();
    }

    @Override
    protected ArrayAdapter<Component> getAdapter() {
        return null;
    }
}
