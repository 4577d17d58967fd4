/*
 * Enlarges a pager page so that it has room for its gallery children. The first time a page view
 * is attached, a one-shot layout listener on the parent adds up the measured heights of the
 * gallery children, plus the audio commentary height for each gallery with audio, and adds that
 * sum to the page's height. The index is recorded as visited only after that layout pass, and
 * later calls for a visited index return at once.
 */
package pl.mp.chestxray.helpers;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.Component;

public class ViewPagerGallerySizeFixManager {
    private static final String TAG = "ViewPagerGallerySizeFix";

    private int currentMax;
    private int initialSize;
    private Set<Integer> visited = new HashSet<>();

    public void enlargeViewIfGallery(Component<ComponentData> parentComp, ViewGroup parentView, View v, int index) {
        if(visited.contains(index)) return;

        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Only the first attach enlarges the view; a later one would enlarge it again.
                v.removeOnAttachStateChangeListener(this);
                parentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Child views of the laid-out view are matched by position to the
                        // component's children, so both must be in the same order.
                        int size = handleGroup((ViewGroup)view, parentComp);
                        applyGalleries(size, v);
                        visited.add(index);
                        parentView.removeOnLayoutChangeListener(this);
                    }
                });
            }


            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
    }

    private int handleGroup(ViewGroup view, Component<ComponentData> component) {
        int index = 0, headerHeights = 0;

        for (Component child : component.getChildren()) {
            ChildData data = child.getData();
            String type = data.getType();
            View v = view.getChildAt(index);

            // Group children add no height but still advance the index.
            if(type.equals("group")) {

            } else if(type.equals("gallery")) {
                if(((ComponentData)data).getAudio() != null) {
                    // The float dimension is added through a compound assignment, so each sum is
                    // cast back to int; e.g. 10 + 48.5 gives 58.
                    headerHeights += view.getContext().getResources().getDimension(R.dimen.audio_commentary_height);
                }

                headerHeights += v.getMeasuredHeight();
            }

            index++;
        }

        return headerHeights;
    }

    private void applyGalleries(int headerHeights, View v) {
        // A sum of 0 means there were no galleries, and the layout is left untouched.
        if(headerHeights == 0) return;

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // For example, a page measured at 600 px with one 300 px gallery that has a 48 px audio
        // bar becomes 948 px.
        lp.height = v.getMeasuredHeight() + headerHeights;
        v.setLayoutParams(lp);
    }
}
