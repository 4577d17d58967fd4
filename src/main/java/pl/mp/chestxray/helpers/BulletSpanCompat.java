/*
 * Leading-margin span for list items. Unordered items reserve room for a filled circular bullet
 * plus a gap and draw that bullet on the item's first line. Ordered items draw nothing in the
 * margin and indent only their continuation lines by the width of the "N) " label.
 */
package pl.mp.chestxray.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class BulletSpanCompat implements LeadingMarginSpan {
    private static final int BULLET_RADIUS = ViewUtility.dpToPx(2.5f);
    public static final int STANDARD_GAP_WIDTH = ViewUtility.dpToPx(8);
    private final int mGapWidth;
    private final boolean mWantColor;
    private final int mColor;
    /**
     * Bullet path shared by every instance, built on the first hardware-accelerated draw and
     * reused afterwards.
     */
    private static Path sBulletPath = null;
    private boolean isOrdered;
    private int index;
    private int textSize;

    public BulletSpanCompat(int gapWidth, boolean dummy) {
        mGapWidth = gapWidth;
        mWantColor = false;
        mColor = 0;
    }

    public BulletSpanCompat(int gapWidth, int color) {
        mGapWidth = gapWidth;
        mWantColor = true;
        mColor = color;
    }

    public BulletSpanCompat(boolean isOrdered) {
        this.isOrdered = isOrdered;
        mGapWidth = STANDARD_GAP_WIDTH;
        mWantColor = false;
        mColor = 0;
    }
    public BulletSpanCompat(boolean isOrdered, int index, int textSize) {
        this.isOrdered = isOrdered;
        mGapWidth = STANDARD_GAP_WIDTH;
        mWantColor = false;
        mColor = 0;
        this.index = index;
        this.textSize = textSize;
    }
    /**
     * Reads gap width, color flag and color in that order; a non-zero flag enables the color.
     */
    public BulletSpanCompat(Parcel src) {
        mGapWidth = src.readInt();
        mWantColor = (src.readInt() != 0);
        mColor = src.readInt();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // For ordered items the first line gets no margin; later lines are indented by the width
        // of the label measured at textSize, for index 3 the width of "3) ".
        if (isOrdered) {
            if (first) {
                return 0;
            } else {
                Paint p = new Paint();
                p.setTextSize(textSize);
                p.setStyle(Paint.Style.FILL);
                String out = String.format("%d) ", index);
                float px = p.measureText(out);
                return (int) px;
            }
        } else
            return 2 * BULLET_RADIUS + mGapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout l) {
        // Only the line where this span starts draws, so a multi-line item gets one bullet; the
        // paint's style and color are restored afterwards.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldcolor = 0;
            if (mWantColor) {
                oldcolor = p.getColor();
                p.setColor(mColor);
            }
            p.setStyle(Paint.Style.FILL);
            // Accelerated canvases draw the cached circle of radius BULLET_RADIUS + 1.2, centred 2
            // × BULLET_RADIUS above the line's midpoint; other canvases draw a circle of
            // BULLET_RADIUS at the midpoint.
            if (c.isHardwareAccelerated()) {
                if (sBulletPath == null) {
                    sBulletPath = new Path();
                    sBulletPath.addCircle(0.0f, 0.0f - 2.f * BULLET_RADIUS, BULLET_RADIUS + 1.2f, Path.Direction.CW);
                }
                // save and restore keep the translation from affecting later drawing on the
                // canvas.
                c.save();
                c.translate(x + dir + BULLET_RADIUS, (top + bottom) / 2.0f);
                if (!isOrdered)
                    c.drawPath(sBulletPath, p);
                c.restore();
            } else {
                if (!isOrdered)
                    c.drawCircle(x + dir + BULLET_RADIUS, (top + bottom) / 2.0f, BULLET_RADIUS, p);
            }
            if (mWantColor) {
                p.setColor(oldcolor);
            }
            p.setStyle(style);
        }
    }
}
