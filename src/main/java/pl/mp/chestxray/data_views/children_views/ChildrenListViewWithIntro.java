/*
 * Shows a child list whose "article_intro" children are pulled out and handled separately. The
 * first of them becomes the list header. As the list scrolls, a pinned title bar appears once the
 * intro scrolls away, and the favourites button is hidden while the bar shows. The button is
 * anchored to the intro, and the background is white or black depending on the context.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.FavouriteListener;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.helpers.ViewUtility;

public class ChildrenListViewWithIntro extends ChildrenListView {
    private static final String TAG = "ChildrenListViewWithIn";
    private List<Component> intros;
    private View intro;
    private View alwaysOnTitle;
    public ChildrenListViewWithIntro(Component parent, Context ctx, List<Component> children) {
        // The base list receives only the non-intro children. The intro children are filtered out
        // again from the same input and kept in intros.
        super(parent, ctx, getIntros(children, false));
        intros = getIntros(children, true);
    }

    /**
     * With intro set to true this keeps only "article_intro" children, and with false it keeps
     * everything else, including children with a null type.
     */
    private static Stream<Component> getIntros(List<Component> children, final boolean intro) {
        return Stream.of(children).filter(new Stream.Predicate<Component>() {
            @Override
            public boolean apply(Component input) {
                return intro == (input.getData().getType() != null && input.getData().getType().equals("article_intro"));
            }
        });
    }

    @Override
    protected void customizeView() {
        alwaysOnTitle = findViewById(R.id.always_on_title);
        final ListView list = view.findViewById(R.id.adapterView);
        if(!intros.isEmpty()) {
            final FloatingActionButton favourites = view.findViewById(R.id.favourite);
            // Only the first intro is used. Any further intro children are never shown.
            intro = intros.get(0).getView();
            list.addHeaderView(intro);
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The bar and the button are toggled in opposite directions on every scroll
                    // event, using the intro's current on-screen position.
                    boolean show = showAlwaysOnTitle();
                    alwaysOnTitle.setVisibility(show ? View.VISIBLE : View.GONE);
                    // For a "user_manual" parent, the favourites button stays hidden, because only
                    // the title bar is toggled.
                    if(!parent.getData().getType().equals("user_manual"))
                        favourites.setVisibility(show ? View.GONE : View.VISIBLE);
                    // The anchor is reapplied after the list has processed the scroll, so the
                    // button follows the intro's new position.
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            setFabAnchor(favourites);
                        }
                    });
                }
            });
            // The pinned bar shows the intro's title, or its text when the title is empty.
            TextView physical = alwaysOnTitle.findViewById(R.id.text);
            physical.setText(getTitleFromIntro(intros.get(0).getData()));

            // Both start hidden. The first scroll event or the delayed check below decides what
            // becomes visible.
            alwaysOnTitle.setVisibility(View.GONE);
            favourites.setVisibility(View.GONE);
            if(!parent.getData().getType().equals("user_manual"))
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        favourites.setVisibility(showAlwaysOnTitle() ? View.GONE : View.VISIBLE);
                    }
                }, 100);
            setFabAnchor(favourites);
            List<View> toHide = new ArrayList<>();
            toHide.add(favourites);
            // The button is given to a FavouriteListener for the parent's data, which may hide it.
            new FavouriteListener(parent.getData(), toHide);
        }
        // The base setup runs once, after the intro header is in the list.
        super.customizeView();
        // White is set first, and radiological anatomy then overrides it with black.
        list.setBackgroundResource(R.color.white);
        if(isRadiologicalAnatomy(ctx))
            list.setBackgroundColor(ColorMap.getColor("black"));
    }

    /**
     * Returns true when the intro's visible top is at 0, or when its visible bottom is above the
     * title bar plus the system bars. For example, with a bar of 120, system bars of 200 and a
     * bottom of 250, 250 < 320, so the bar is shown.
     */
    private boolean showAlwaysOnTitle() {
        Rect rect = new Rect();
        intro.getGlobalVisibleRect(rect);
        return rect.top == 0 || rect.bottom < alwaysOnTitle.getHeight() + ViewUtility.getBarsHeight(ctx);
    }

    /**
     * Anchors the button to the article_intro view. This only works while the button sits inside a
     * CoordinatorLayout.
     */
    private void setFabAnchor(FloatingActionButton favourites) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) favourites.getLayoutParams();
        lp.setAnchorId(R.id.article_intro);
        favourites.setLayoutParams(lp);
    }

    private String getTitleFromIntro(ChildData data) {
        return data.getTitle().isEmpty() ? data.getText() : data.getTitle();
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.children_list_with_intro;
    }
}
