/*
 * Chooses the largest whole-pixel text size that still fits the view's inner area and applies it.
 * Changes to the text, line limit, requested size, minimum size or view dimensions all lead to
 * resizeText, which measures the space inside the compound padding and asks searchTextSize for a
 * size. searchTextSize reuses a size cached per text length, or binary-searches from the minimum
 * up to just below the requested size, with sizeTester measuring each candidate on a private paint
 * copy.
 */
package bravivio.slightstudio.com.tetframe.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that auto adjusts text size to fit within the view.
 *
 * Note: this view takes whatever width you give it, but it needs a
 * <em>constrained</em> height - that is, a concrete value for
 * <code>layout_height</code> or <code>layout_width</code>, or "fill_parent",
 * but not "wrap_content".
 *
 */
public class AutoResizeTextView extends TextView {

    private RectF availableSpace;
    private int availableWidth;

    private TextPaint textPaint;
    /**
     * Requested size in px; search candidates run up to one less than this value.
     */
    private float originalTextSize;
    private SparseIntArray textSizeCache;
    private RectF textBounds = new RectF();

    /**
     * Negative means the text fits at that size, positive means too big, and zero ends the search
     * at that size; the tester below only ever answers -1 or 1.
     */
    private interface SizeTester {
        public int fitsAt(int size, RectF availableSpace);
    }

    // Tracked max line count, -1 means no limit
    private int maxLines;
    private float lineSpacingMult = 1.0f; // Default line spacing multiplier
    private float lineSpacingExtra = 0;
    private float minTextSize = 10;
    private boolean cacheEnabled = true;

    /**
     * TextView's constructor can call the overridden setters and onTextChanged before this class's
     * field initializers and initialize run, while the cache, paint copy and sizeTester are still
     * null; resizing waits until this is true.
     */
    private boolean initialized;

    private final SizeTester sizeTester = new SizeTester() {
        @Override
        @TargetApi(16)
        public int fitsAt(int size, RectF availableSpace) {
            // Trial sizes go on the private paint copy, so the paint that draws the text is
            // untouched until the result is applied.
            textPaint.setTextSize(size);
            String text = getText().toString();
            boolean singleline = getMaxLines() == 1;
            if (singleline) {
                // One line: height is one line's font spacing and width is the whole string
                // unwrapped.
                textBounds.bottom = textPaint.getFontSpacing();
                textBounds.right = textPaint.measureText(text);
            } else {
                StaticLayout layout = new StaticLayout(text, textPaint,
                        availableWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMult,
                        lineSpacingExtra, true);
                // Return too small if there are too many lines
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    // Too many lines counts as too big, so the search moves to smaller sizes.
                    return 1;
                }
                textBounds.bottom = layout.getHeight();
                int maxWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (maxWidth < layout.getLineWidth(i)) {
                        maxWidth = (int) layout.getLineWidth(i);
                    }
                }
                textBounds.right = maxWidth;
            }

            textBounds.offsetTo(0, 0);
            // Both width and height must fit. RectF.contains is false when availableSpace is
            // empty, as before the first measure, so every size is then too big and the search
            // settles on its lower bound.
            if (availableSpace.contains(textBounds)) {
                // May be too small, need to check if it is, may not as well.
                return -1;
            }
            // Too big
            return 1;
        }
    };

    public AutoResizeTextView(Context context) {
        super(context);
        initialize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        textPaint = new TextPaint(getPaint());
        // Takes the size set by XML attributes or style during the superclass constructor as the
        // requested size.
        originalTextSize = getTextSize();
        availableSpace = new RectF();
        textSizeCache = new SparseIntArray();
        // maxLines has no initializer, so a limit set during the superclass constructor survives;
        // only 0 becomes "no limit".
        if (maxLines == 0) {
            maxLines = -1; // Default to infinite lines
        }
        initialized = true;
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text != null) {
            resizeText(text.toString());
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if (textPaint != null) {
            textPaint.setTypeface(tf);
        }
    }

    @Override
    public void setTextSize(float size) {
        // The superclass setter is not called; the value becomes the new upper bound, the visible
        // size comes from the fit that follows, and fits found under the old bound are dropped.
        originalTextSize = size;
        textSizeCache.clear();
        resizeText(getText().toString());
    }


    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        refitText();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        refitText();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        refitText();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        refitText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        // Converts to px with the display metrics, e.g. 14 sp where scaledDensity is 2 gives 28
        // px; without a context the system resources are used.
        originalTextSize = TypedValue.applyDimension(unit, size,
                r.getDisplayMetrics());
        textSizeCache.clear();
        resizeText(getText().toString());
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMult = mult;
        lineSpacingExtra = add;
    }

    /**
     * Set the lower text size limit and invalidate the view
     *
     * @param minTextSize
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        refitText();
    }

    private void refitText() {
        // Sizes cached for the old text or line limit no longer hold.
        if (initialized) {
            textSizeCache.clear();
        }
        resizeText(getText().toString());
    }

    private void resizeText(String s) {
        if (initialized) {
            int startSize = (int) minTextSize;
            // Height and width inside the compound padding; both are 0 or less before the first
            // measure.
            int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
            availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            availableSpace.right = availableWidth;
            availableSpace.bottom = heightLimit;
            // Calls the superclass setter in px, bypassing the overrides above, so
            // originalTextSize and the cache stay as they are.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize(startSize, (int) originalTextSize, sizeTester, availableSpace));
        }
    }

    private int searchTextSize(int start, int end,
                               SizeTester sizeTester, RectF availableSpace) {
        if (!cacheEnabled) {
            return binarySearch(start, end, sizeTester, availableSpace);
        }

        String text = getText().toString();
        // The cache is keyed by text length only; refitText clears it when the text or the line
        // limit changes. SparseIntArray.get returns 0 for a missing key, so 0 means "not cached".
        int key = text == null ? 0 : text.length();
        int size = textSizeCache.get(key);
        if (size == 0) {
            size = binarySearch(start, end, sizeTester, availableSpace);
            textSizeCache.put(key, size);
        }
        return size;
    }

    /**
     * Example: start 10, end 20, text fitting up to 15: mid 14 fits (lo 15), 17 is too big (hi
     * 16), 15 fits (lo 16), 16 is too big (hi 15); the loop ends and 15 is returned.
     */
    private static int binarySearch(int start, int end,
                                    SizeTester sizeTester, RectF availableSpace) {

        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid;
        while (lo <= hi) {
            // The unsigned shift halves the sum correctly even when lo + hi overflows int.
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.fitsAt(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }
        // Make sure to return last best, never below start
        return Math.max(lastBest, start);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        textSizeCache.clear();

        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refitText();
        }
    }

}
