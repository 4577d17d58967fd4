/*
 * Span that draws its text range in white on a light purple rectangle padded 5 px beyond the text
 * on each side, with both colors read from resources once in the constructor.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import pl.mp.chestxray.R;

public class BackgroundSpan extends ReplacementSpan {

    /**
     * Not assigned anywhere here, so it holds 0 and the rectangle gets zero corner radii.
     */
    private static int CORNER_RADIUS;

    private int backgroundColor = 0;
    private int textColor = 0;

    public BackgroundSpan(Context ctx) {
        backgroundColor = ctx.getResources().getColor(R.color.light_purple_1);
        textColor = ctx.getResources().getColor(R.color.white);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The rectangle runs from 5 px left of x to 5 px past the measured text end, and from top
        // - 5 to bottom + 5.
        float left_position = x-5;
        float right_position = x + measureText(paint, text, start, end) + 5;
        RectF rect = new RectF(left_position, top - 5, right_position, bottom+5);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);

        // The text is drawn after the rectangle so it sits on top, at the original x and baseline
        // y.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reports only the rounded text width and leaves fm unchanged, so the line reserves no
        // room for the padding.
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text,  start,  end);
    }
}
