/*
 * Static helpers for views, sizes and HTML text. The central path is setEnhancedHtml: it rewrites
 * the HTML (search highlighting, mail links, line breaks), parses it with HtmlCompat and a custom
 * tag handler, and trims blank lines with trimSpannable. It then numbers list items from the first
 * <ol> tag's type or start attribute, swaps each bullet span for BulletSpanCompat, and attaches
 * the link movement method. The other helpers read bar, screen and image sizes, show or hide the
 * soft keyboard, style a snackbar, pick placeholder images and tint the cursor by reflection.
 */
package pl.mp.chestxray.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.pixplicity.htmlcompat.HtmlCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;

public class ViewUtility {
    public static final String TAG = ViewUtility.class.getSimpleName();

    /**
     * Numbering style for list items, chosen in setEnhancedHtml from the first <ol> tag's type or
     * start attribute.
     */
    enum OrderedBulletType {
        NUMBER, LETTER, ROMAN_UPPER, ROMAN_LOWER
    }

    private ViewUtility() {
    }

    /**
     * On API 23 and above this uses Context.getColor, which can resolve theme-dependent colors;
     * older versions fall back to the deprecated Resources.getColor.
     */
    public static int getColor(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        }
        //noinspection deprecation
        return context.getResources().getColor(colorId);
    }

    /**
     * Nothing happens when either argument is null, so the view keeps its current text.
     */
    public static void setText(TextView target, String html, boolean disableLinks,
                               CustomLinkMovementMethod.ClickableCallback onClick) {
        if (html != null && target != null) {
            setEnhancedHtml(target, html, disableLinks, onClick);
        }
    }

    public static int getActionBarHeight(Context context) {
        // Resolves the theme's actionBarSize attribute in pixels, or 0 if the theme does not
        // define it; the TypedArray must be recycled after reading.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        final int height = (int) a.getDimension(0, 0);
        a.recycle();
        return height;
    }

    public static int getBarsHeight(Context context) {
        return getStatusBarHeight(context) + getActionBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return getHeight("status_bar_height", context);
    }

    /**
     * Looks up a platform dimension by name in the "android" package; getIdentifier returns 0 when
     * no such resource exists, and the height then stays 0.
     */
    private static int getHeight(String resource, Context context) {
        int height = 0;
        int resourceId =
                context.getResources()
                        .getIdentifier(resource, "dimen", "android");
        if (resourceId > 0) {
            height =
                    context.getResources()
                            .getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static void hideKeyboard(final Activity activity) {
        // new Handler() binds to the calling thread's looper, so the hide runs after work already
        // queued there. If nothing has focus, the R.id.container view supplies the window token
        // that hideSoftInputFromWindow needs.
        new Handler().post(() -> {
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.findViewById(R.id.container);
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    /**
     * Focus is requested before the show call, inside the same posted task, as the input method
     * shows the keyboard only for the focused view.
     */
    public static void showKeyboard(final Activity activity, final View view) {
        new Handler().post(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            view.requestFocus();
            imm.showSoftInput(view, 0);
        });
    }

    /**
     * Sets the view's top margin to the status bar height on API 19 and above; the view's layout
     * params must be MarginLayoutParams, or the cast throws.
     */
    public static void workaroundStatusBarFix(Context context, View v) {
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            layoutParams.setMargins(0, getStatusBarHeight(context), 0, 0);
        }
    }

    public static int getActionBarHeightWithOffset(Activity activity) {
        return getActionBarHeight(activity) +
                (int) activity.getResources().getDimension(R.dimen.bar_additional_offset);
    }

    public static void showNoteSnackbar(CoordinatorLayout coordinatorLayout, NoteAppender noteAppender) {
        Context context = coordinatorLayout.getContext();
        Snackbar snackbar =
                Snackbar.make(coordinatorLayout,
                        context.getString(R.string.text_was_added_to_note), Snackbar.LENGTH_LONG)
                        .setActionTextColor(ColorUtility.lighter(getColor(context, R.color.pathology)))
                        .setAction(R.string.see_note, view -> noteAppender.showLastAddedNote());
        snackbar.getView().setBackgroundResource(R.color.black);
        snackbar.show();
    }

    /**
     * Pattern.quote matches the query literally and (?i) ignores case. $1 keeps the original
     * casing: query "lung" wraps "Lung" as <searched>Lung</searched>. A match inside a tag (one
     * that a '>' follows before any '<') is left alone.
     */
    public static String applySearch(String chapter, String oBracket, String cBracket) {
        // searchQuery is static state shared with MainActivity, so every call highlights whatever
        // query is current at that moment.
        if (!TextUtils.isEmpty(MainActivity.searchQuery)) {
            return chapter.replaceAll("(?i)(" + Pattern.quote(MainActivity.searchQuery) + ")(?![^<]*>)", oBracket + "$1" + cBracket);
        }
        return chapter;
    }

    public static void setEnhancedHtml(TextView textView, String htmlString, boolean disableLinks,
                                       CustomLinkMovementMethod.ClickableCallback onClick) {
        // Steps: highlight search hits; drop target="_blank"; wrap bare addresses ending in "pl"
        // in mailto links unless they sit inside a tag or already precede a closing </a>; replace
        // a tab after <br /> with fixed-width spaces so the indent survives whitespace collapsing;
        // normalise </br> to <br />.
        String replaced = applySearch(htmlString, "<searched>", "</searched>")
                .replaceAll("target=\"_blank\"", "")
                .replaceAll("([\\w.-]*@[\\w.-]*pl)(?![^<]*(?:>|</a>))", "<a href=\"mailto:$1\">$1</a>")
                .replaceAll("<br />\n\t", "<br />\n&emsp;&ensp;&nbsp;")
                .replaceAll("</br>", "<br />");
        // The cast relies on HtmlCompat.fromHtml returning a SpannableStringBuilder; the extended
        // tag handler receives the custom tags, such as <searched>.
        SpannableStringBuilder builder =
                (SpannableStringBuilder) HtmlCompat.fromHtml(textView.getContext(), replaced, 0,
                        null, new HtmlExtendedTagHandler(textView.getContext()));
        SpannableStringBuilder spannableStringBuilder = trimSpannable(builder);

        // getSpans does not promise document order, so spans are sorted by start; the k-th span
        // then pairs with the k-th "<li" found in the raw HTML.
        BulletSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), BulletSpan.class);
        Arrays.sort(spans, (a, b) -> Integer.valueOf(spannableStringBuilder.getSpanStart(a))
                .compareTo(spannableStringBuilder.getSpanStart(b))); //we want to put bullets in correct order

        // Holds 0, 1, 2, ... once per "<li" occurrence in the HTML, so an item's index matches its
        // position among all items in the text.
        List<Integer> indexes = new ArrayList<>();
        int currentLiIndex = 0;
        for (int t = 0; t < replaced.length(); t++) {
            if (replaced.indexOf("<li", t) == t) {
                indexes.add(currentLiIndex);
                currentLiIndex++;
            }
        }

        // Only the first <ol> tag is inspected, and its style applies to every list item in the
        // text. Examples: type="a" gives a., b., c.; type="A" gives A., B.; type="i" gives i.,
        // ii.; start="3" gives 3., 4.; a plain <ol> gives 1., 2.
        Pattern pattern = Pattern.compile("<ol(?: (?:type|start)=[\"']([a-zA-Z0-9]+)[\"'])?>");
        Matcher matcher = pattern.matcher(replaced);

        OrderedBulletType type = OrderedBulletType.NUMBER;
        boolean contains = matcher.find();

        char typeChar = 'a';
        int p;
        String sType;
        if (contains) {
            sType = matcher.group(1);
            if (sType != null) {
                typeChar = sType.charAt(0);
                if (typeChar == 'i') {
                    type = OrderedBulletType.ROMAN_LOWER;
                    p = 1;
                } else if (typeChar == 'I') {
                    type = OrderedBulletType.ROMAN_UPPER;
                    p = 1;
                } else if (Character.isDigit(typeChar)) {
                    p = Integer.valueOf(sType);
                } else {
                    // Any other letter starts a lettered list, counting upward from that
                    // character: 'c' gives c., d., e.
                    typeChar = sType.charAt(0);
                    type = OrderedBulletType.LETTER;
                    p = 1;
                }
            } else {
                p = 1;
            }
        } else {
            p = 1; //no ol at all, so no numbering
        }

        String bullet;

        int span = 0;
        for (BulletSpan bulletSpan : spans) {
            int s = spannableStringBuilder.getSpanStart(bulletSpan);
            switch (type) {
                case LETTER:
                    // The letter is the start character plus the item index: with 'a' and index 2
                    // this gives "c. ".
                    bullet = String.format("%c. ", (char) (typeChar + indexes.get(span)));
                    break;
                case ROMAN_LOWER:
                    bullet = getRomanBullet(indexes, span, false);
                    break;
                case ROMAN_UPPER:
                    bullet = getRomanBullet(indexes, span, true);
                    break;
                case NUMBER:
                    // p is the first number: with p = 3 and index 1 the bullet is "4. ".
                    bullet = String.format("%s. ", p + indexes.get(span));
                    break;
                default:
                    bullet = "";
            }
            // Without any <ol>, no prefix text is inserted and the items keep plain bullets.
            if (contains) { //there will be no numbering without this logic
                spannableStringBuilder.insert(s, bullet);
            }

            // The span's bounds are read again after the insert, because inserting text can shift
            // them.
            int start = spannableStringBuilder.getSpanStart(bulletSpan);
            int end = spannableStringBuilder.getSpanEnd(bulletSpan);
            int flags = spannableStringBuilder.getSpanFlags(bulletSpan);
            spannableStringBuilder.removeSpan(bulletSpan);
            // BulletSpanCompat gets whether an <ol> was found, the item's index and the text size
            // in pixels.
            spannableStringBuilder.setSpan(new BulletSpanCompat(contains, indexes.get(span), (int) textView.getTextSize()), start, end, flags);
            span++;
        }

        textView.setText(spannableStringBuilder);

        if (!disableLinks) {
            linkifyKeepingSelectable(textView, onClick);
        }
    }

    private static String getRomanBullet(List<Integer> indexes, int span, boolean uppercase) {
        // RomanNumber is passed the 1-based position, so index 0 becomes "i. " or "I. ".
        String lowerCaseRomanBullet = RomanNumber.toRoman(indexes.get(span) + 1);
        return String.format("%s. ", uppercase ? lowerCaseRomanBullet.toUpperCase() : lowerCaseRomanBullet.toLowerCase());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Modifies the builder in place and returns it. First, where a bullet item ends with a double
     * newline, one newline is removed to close the gap after the list item. Then all leading and
     * trailing newlines are counted and deleted: "\n\nText\n" has 2 leading and 1 trailing, which
     * leaves "Text". Text made only of newlines ends up empty.
     */
    public static SpannableStringBuilder trimSpannable(SpannableStringBuilder spannableStringBuilder) {
        String text = spannableStringBuilder.toString();

        BulletSpan[] bulletSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), BulletSpan.class);
        for (BulletSpan span : bulletSpans) {
            int end = spannableStringBuilder.getSpanEnd(span);
            if (text.substring(end - 1, end + 1).equals("\n\n")) {
                spannableStringBuilder.delete(end - 1, end);
                // The plain-text copy is refreshed after each deletion so the positions of later
                // spans line up with it.
                text = spannableStringBuilder.toString();
            }
        }

        int start = 0;
        while (text.length() > 0 && text.startsWith("\n")) {
            text = text.substring(1);
            start++;
        }

        int end = 0;
        while (text.length() > 0 && text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
            end++;
        }

        spannableStringBuilder.delete(0, start);
        spannableStringBuilder.delete(spannableStringBuilder.length() - end, spannableStringBuilder.length());

        return spannableStringBuilder;
    }

    public static void setCursorColor(EditText editText, int color) {
        // Reflects into TextView's private mCursorDrawableRes and its editor's mCursorDrawable,
        // and stores a tinted copy of the cursor drawable. If a field is missing or access fails,
        // the exception is swallowed and the cursor keeps its default look.
        try {
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            int cursorDrawableResId = cursorDrawableRes.getInt(editText);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Drawable cursor = ContextCompat.getDrawable(editText.getContext(), cursorDrawableResId);
            //noinspection ConstantConditions
            cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor field holds an array of two drawables, so the same tinted drawable fills
            // both slots.
            Drawable[] drawables = {cursor, cursor};
            Field cursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawable.setAccessible(true);
            cursorDrawable.set(editor, drawables);
        } catch (Exception ignored) {
            //fail quietly
        }
    }

    public static String getChapterNumber(Integer number, String title) {
        // A null or zero number gives an empty string; otherwise the title is returned with ". "
        // appended.
        return number != null && number != 0 ? title + ". " : "";
    }

    public static void show(View v, boolean show) {
        // Hiding uses GONE, so the view also gives up its layout space.
        v.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static int dpToPx(float dp) {
        // Uses the system display density, not a context's, and truncates: 16 dp at density 2.75
        // gives 44.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static double[] getScaledDimensions(Context context, ComponentData componentData, Integer maxWidth) {
        if (maxWidth == null) {
            maxWidth = getScreenWidth(context);
        }
        int realHeight = componentData.getHeightPixels();
        int realWidth = componentData.getWidthPixels();
        double scaledWidth, scaledHeight;
        // Portrait images, or images marked fit-width, fill the width. With maxWidth 500, a
        // 1000x2000 image becomes 490 wide and 1000 high; the 10 px is taken off the width only.
        if (componentData.isFitWidth() || realHeight >= realWidth) {
            scaledHeight = realHeight * ((float) maxWidth / realWidth);
            scaledWidth = maxWidth - 10;
        } else {
            // Landscape images get half the screen height: a 1600 px screen gives height 800, so a
            // 2000x1000 image scales to 1600 wide.
            scaledHeight = getScreenHeight(context) / 2d;
            scaledWidth = realWidth * (scaledHeight / realHeight);
        }
        return new double[]{scaledWidth, scaledHeight};
    }

    /**
     * Images are shrunk to fit, never enlarged: portrait images are capped at half the screen
     * height and landscape ones at the gallery item width. With a 1000 px wide screen the item
     * width is 800, so a 1200x600 image becomes 800x400. If either size is unknown, the full
     * bounds are returned.
     */
    public static double[] getGalleryScaledDimensions(Context context, ComponentData componentData) {
        double maxWidth = getGalleryItemWidth(context);
        double maxHeight = getScreenHeight(context) / 2d;
        Integer realHeight = componentData.getHeightPixels();
        Integer realWidth = componentData.getWidthPixels();
        double scaledWidth, scaledHeight;
        if (realWidth != null && realHeight != null) {
            if (realHeight >= realWidth) { //we want to fit height with predefined ratio
                if (realHeight > maxHeight) {
                    scaledHeight = maxHeight;
                    scaledWidth = realWidth * (scaledHeight / realHeight);
                } else {
                    scaledWidth = realWidth;
                    scaledHeight = realHeight;
                }
            } else { //we want to fit width with predefined ratio
                if (realWidth > maxWidth) {
                    scaledWidth = maxWidth;
                    scaledHeight = realHeight * (scaledWidth / realWidth);
                } else {
                    scaledWidth = realWidth;
                    scaledHeight = realHeight;
                }
            }
        } else return new double[]{maxWidth, maxHeight};
        return new double[]{scaledWidth, scaledHeight};
    }

    public static int getGalleryItemWidth(Context context) {
        // Integer arithmetic truncates: a 1081 px wide screen gives 864.
        return getScreenWidth(context) * 4 / 5;
    }

    public static void linkifyKeepingSelectable(TextView t, CustomLinkMovementMethod.ClickableCallback onClick) {
        // The movement method makes links clickable and forwards clicks to the callback, without
        // calling Linkify.
        t.setMovementMethod(CustomLinkMovementMethod.getInstance(onClick));
    }

    public static void setPlaceholderImage(ImageView imageView, String color) {
        imageView.setImageResource(getPlaceholderRes(color));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        Context context = imageView.getContext();
        // Sets a fixed placeholder size; the new sizes are written into the existing layout params
        // object.
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.placeholder_height);
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.placeholder_width);
    }

    public static int getPlaceholderRes(String color) {
        // Only "black" and "purple" choose the dark placeholder; null or any other value falls
        // back to the white one.
        return (color != null && (color.equals("black") || color.equals("purple"))) ?
                R.drawable.empty_black : R.drawable.empty_white;
    }

    /**
     * Compares resolved color values, not resource ids, and returns a color resource id: black for
     * a black or purple slide, white otherwise.
     */
    public static int getPlaceholderBackground(int slideBackgroundColor, Context context) {
        int black = context.getResources().getColor(R.color.black);
        int purple = context.getResources().getColor(R.color.purple);
        return (slideBackgroundColor == black || slideBackgroundColor == purple) ? R.color.black : R.color.white;
    }

    public static View wrapWithBlur(View child, ViewGroup parent) {
        // The parent supplies layout params only and is not attached; the caller must add the
        // returned wrapper. The child must not already have a parent, or addView throws.
        View groupWithBlur = LayoutInflater.from(child.getContext())
                .inflate(R.layout.group_with_blur, parent, false);
        ViewGroup content = groupWithBlur.findViewById(R.id.content);
        content.addView(child);
        return groupWithBlur;
    }
}
