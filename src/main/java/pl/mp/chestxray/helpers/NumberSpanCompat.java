/*
 * Leading-margin span that reserves leadWidth plus gapWidth on every line and, on a paragraph's
 * first line only, draws its index followed by a closing parenthesis in that margin.
 */
package pl.mp.chestxray.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

class NumberSpanCompat implements LeadingMarginSpan {
	private final int gapWidth;
	private final int index;
	private final int leadWidth;

	public NumberSpanCompat(int leadWidth, int gapWidth, int index) {
		this.leadWidth = leadWidth;
		this.gapWidth = gapWidth;
		this.index = index;
	}

	public int getLeadingMargin(boolean first) {
		return this.leadWidth + this.gapWidth;
	}

	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
		if (first) {
			Paint.Style s = p.getStyle();
			p.setStyle(Paint.Style.FILL);
			float width = p.measureText(4 + ")");
			// The label is placed at x plus leadWidth minus half the measured width, multiplied by
			// dir so it mirrors for right-to-left text, and sits at the line bottom minus the
			// paint's descent.
			c.drawText(this.index + ")", (float)x + ((float)this.leadWidth - width / 2.0F) * (float)dir, (float)(bottom) - p.descent(), p);
			// The original style is restored so later drawing with the same Paint is unaffected.
			p.setStyle(s);
		}
	}
}
