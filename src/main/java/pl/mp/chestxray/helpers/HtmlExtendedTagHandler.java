/*
 * Extends HtmlCompat parsing with custom tags: usefont_ tags apply an asset font, searched
 * highlights text with BackgroundSpan, and ulc or olc with lic build bullet and numbered list
 * items. Font and highlight tags work in two steps: the opening tag drops a zero-length marker
 * span and the closing tag finds the last marker and spans from its start to the current end. List
 * state, the stack of open list tags and the running item number, lives in the handler between
 * calls.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.LeadingMarginSpan;

import com.pixplicity.htmlcompat.HtmlCompat;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class HtmlExtendedTagHandler implements HtmlCompat.TagHandler {
	private final boolean applyFirstLineMargin;
	private final Context ctx;
	private int mListItemCount = 0;
	/**
	 * Stack of open list tags; the innermost list is the last element.
	 */
	private Vector<String> mListParents = new Vector<>();
	private boolean addBreak;
	/**
	 * Running number for olc items; it only increases, so it carries across every olc list this
	 * handler sees.
	 */
	private int index = 0;

	public HtmlExtendedTagHandler(boolean applyFirstLineMargin, Context ctx) {
		this.applyFirstLineMargin = applyFirstLineMargin;
		this.ctx = ctx;
	}

	public HtmlExtendedTagHandler(Context ctx) {
		this(false, ctx);
	}

	@Override
	public void handleTag(boolean opening, String tag, Attributes attributes, Editable output, XMLReader reader) {
		// The font name travels in the tag itself, so only the prefix is matched.
		if (tag.startsWith("usefont")) {
			handleFontSpan(opening, tag, output);
		} else if (tag.startsWith("searched")) {
			if (opening) {
				// Opening tag leaves a zero-length MARK_MARK marker at the current end, which stays
				// in front of the text appended after it. The closing tag looks for it.
				output.setSpan(new BackgroundSpan(ctx), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
			} else {
				// Spans from the marker's position to the current end with a new span; the marker
				// itself stays in place.
				int start = output.getSpanStart(getLast(output, BackgroundSpan.class));
				output.setSpan(new BackgroundSpan(ctx), start, output.length(), 0);
			}
		} else if (tag.equals("ulc") || tag.equals("olc")) {
			// Opening or closing a list resets the item counter and the break flag.
			addBreak =  false;
			if (opening) {
				mListParents.add(tag);
			} else {
				// Vector.remove(Object) drops the first matching entry; with nested lists of one
				// kind both entries hold the same string, so lastElement still reads that kind.
				mListParents.remove(tag);
			}
			mListItemCount = 0;
		} else if (tag.equals("lic") && !opening) {
			handleListTag(output);
		}
	}

	private void handleFontSpan(boolean opening, String tag, Editable output) {
		// The text after the first underscore is the asset file name, e.g. usefont_serif.ttf gives
		// serif.ttf; with no underscore indexOf gives -1 and the whole tag is used.
		String font = tag.substring(tag.indexOf("_") + 1);
		CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(FontFaceManager.getFont(ctx, font));
		if (opening) {
			output.setSpan(span, output.length(), output.length(), Spannable.SPAN_MARK_MARK);
		} else {
			// The font is loaded on every tag; the closing span reuses the found marker's start
			// but not the marker itself.
			int start = output.getSpanStart(getLast(output, CalligraphyTypefaceSpan.class));
			output.setSpan(span, start, output.length(), 0);
		}
	}

	/**
	 * Walks backward and returns the last span whose flags are exactly SPAN_MARK_MARK,
	 * which is an unclosed opening marker. Returns null if none is found.
	 */
	private Object getLast(Editable text, Class kind) {
		Object[] objs = text.getSpans(0, text.length(), kind);

		if (objs.length == 0) {
			return null;
		} else {
			for (int i = objs.length;i > 0; i--) {
				if (text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
					return objs[i-1];
				}
			}
			return null;
		}
	}

	private void handleListTag(Editable output, boolean opening) {
		if (opening) {
			if (mListParents.isEmpty() || mListParents.lastElement().equals("ul")) {
				output.append((addBreak ? "\n" : "") + "\t\u2022 ");
			} else if (mListParents.lastElement().equals("ol")) {
				mListItemCount++;
				output.append((addBreak ? "\n" : "") + "\t" + String.valueOf(mListItemCount) + ") ");
			}
			addBreak = true;
		}
	}

	/**
	 * Closes an item by appending a newline, then spans the last line, which is the item just
	 * written.
	 */
	private void handleListTag(Editable output) {
		if (mListParents.get(mListParents.size() - 1).equals("ulc")) {

			output.append("\n");

			String[] split = output.toString().split("\n");
			// split drops trailing empty strings, so the last piece is the item text. Example:
			// "ab\ncd" plus "\n" has length 6 and last piece "cd", so start is 6-2-1=3, the 'c'.
			int start = output.length() - split[split.length - 1].length()-1;
			output.setSpan(new BulletSpanCompat(false), start, output.length(), 0);
		} else if (mListParents.get(mListParents.size() - 1).equals("olc")) {
			index++;

			output.append("\n");

			String[] split = output.toString().split("\n");
			int start = output.length() - split[split.length - 1].length()-1;
			// The number is inserted before the item text, so the span set next covers the prefix
			// as well.
			output.insert(start, index + ") ");
			output.setSpan(new LeadingMarginSpan.Standard(0), start, output.length(), 0);
		}
	}
}
