// Stand-in for the tooltips library, which no registry serves: what one text bubble shows and
// where (beside the anchor, inside the parent).
package com.tomergoldst.tooltips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ToolTip {
    final Context context;
    final View anchor;
    final ViewGroup parent;
    final String text;
    final int position;
    final int textColor;
    final int backgroundColor;

    private ToolTip(Builder builder) {
        context = builder.context;
        anchor = builder.anchor;
        parent = builder.parent;
        text = builder.text;
        position = builder.position;
        textColor = builder.textColor;
        backgroundColor = builder.backgroundColor;
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        private final ViewGroup parent;
        private final String text;
        private final int position;
        private int textColor;
        private int backgroundColor;

        public Builder(Context context, View anchor, ViewGroup parent, String text, int position) {
            this.context = context;
            this.anchor = anchor;
            this.parent = parent;
            this.text = text;
            this.position = position;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setAlign(int align) {
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
