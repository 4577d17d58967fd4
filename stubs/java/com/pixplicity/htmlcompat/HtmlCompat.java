// Stand-in for HtmlCompat, which no registry serves: it hands on to android.text.Html, which
// parses the HTML (list items come back as BulletSpan) and passes unknown tags to the handler.
package com.pixplicity.htmlcompat;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class HtmlCompat {
    public interface TagHandler {
        void handleTag(boolean opening, String tag, Attributes attributes, Editable output, XMLReader xmlReader);
    }

    public static Spanned fromHtml(Context context, String source, int flags, Html.ImageGetter imageGetter,
                                   TagHandler tagHandler) {
        return Html.fromHtml(source, flags, imageGetter,
                (opening, tag, output, xmlReader) -> tagHandler.handleTag(opening, tag, null, output, xmlReader));
    }
}
