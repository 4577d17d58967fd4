/*
 * Intercepts finger-up touches on a TextView, maps the touch point to a character offset, and
 * hands the URL of any URLSpan found there to a registered callback instead of the default link
 * handling. getInstance returns one shared instance and replaces the single static callback, so
 * the most recent caller's callback receives clicks from every TextView using this method. Touches
 * that hit no link, and all other actions, fall through to LinkMovementMethod.
 */
package pl.mp.chestxray.helpers;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    public interface ClickableCallback {
        void onUrlClick(String url);
    }

    private static CustomLinkMovementMethod linkMovementMethod = new CustomLinkMovementMethod();
    private static ClickableCallback clickCallback;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: padding is subtracted, then scroll
            // is added, so a scrolled TextView still maps the touch to the right line.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range finds spans covering the offset; when spans overlap only the
            // first is used, and returning true keeps the parent class from also handling the
            // link.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                String url = link[0].getURL();

                Log.d("ViewUtility", "Link " + url);
                clickCallback.onUrlClick(url);
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public static MovementMethod getInstance(ClickableCallback callback) {
        clickCallback = callback;
        return linkMovementMethod;
    }
}
