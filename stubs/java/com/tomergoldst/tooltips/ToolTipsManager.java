// Stand-in for the tooltips library, which no registry serves: shows a text bubble in the parent
// next to the anchor (below it, or above for position 0) and removes every bubble on dismissAll.
package com.tomergoldst.tooltips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ToolTipsManager {
    private final List<View> shown = new ArrayList<>();

    public View show(ToolTip tip) {
        TextView bubble = new TextView(tip.context);
        bubble.setText(tip.text);
        bubble.setTextColor(tip.textColor);
        bubble.setBackgroundColor(tip.backgroundColor);
        bubble.setPadding(16, 8, 16, 8);
        tip.parent.addView(bubble, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int[] anchor = new int[2];
        int[] parent = new int[2];
        tip.anchor.getLocationInWindow(anchor);
        tip.parent.getLocationInWindow(parent);
        bubble.measure(0, 0);
        bubble.setX(Math.max(0, anchor[0] - parent[0] + tip.anchor.getWidth() - bubble.getMeasuredWidth()));
        bubble.setY(tip.position == 0 ? anchor[1] - parent[1] - bubble.getMeasuredHeight()
                : anchor[1] - parent[1] + tip.anchor.getHeight());
        shown.add(bubble);
        return bubble;
    }

    public void dismissAll() {
        for (View bubble : shown) {
            if (bubble.getParent() != null) ((ViewGroup) bubble.getParent()).removeView(bubble);
        }
        shown.clear();
    }
}
