// Stand-in for the hololo tutorial library, which no registry serves: what one tutorial page shows
// (a picture on a background colour). CustomTutorialActivity pages through them.
package com.hololo.tutorial.library;

public class Step {
    private final int backgroundColor;
    private final int drawable;

    private Step(Builder builder) {
        backgroundColor = builder.backgroundColor;
        drawable = builder.drawable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDrawable() {
        return drawable;
    }

    public static class Builder {
        private int backgroundColor;
        private int drawable;

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setDrawable(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public Step build() {
            return new Step(this);
        }
    }
}
