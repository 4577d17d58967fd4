/*
 * Span that applies a 1.05 horizontal text scale only while text is measured, so layout reserves
 * about 5% more width than the unscaled glyphs that are drawn.
 */
package pl.mp.chestxray.helpers;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class LineRightMargin extends MetricAffectingSpan {
	@Override
	public void updateMeasureState(TextPaint textPaint) {
		textPaint.setTextScaleX(1.05f);
	}

	@Override
	public void updateDrawState(TextPaint textPaint) {

	}
}
