/*
 * Text view built from a TextElement. The constructor applies the element's alignment, typeface,
 * size, colors, rotation and text. Clicks go to the context when that context implements
 * FrameCallback. When the element asks for height-to-fit, onLayout resizes the view's height to
 * the measured height of the wrapped text. onLayout reads itemText, which only the two-argument
 * constructor sets, and it casts the layout params, so the parent must be a FrameLayout.
 */
package bravivio.slightstudio.com.tetframe.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.common.StringUtils;
import bravivio.slightstudio.com.tetframe.common.Styles;
import bravivio.slightstudio.com.tetframe.model.FrameCallback;
import bravivio.slightstudio.com.tetframe.model.TextElement;

public class ItemTextView extends AutoResizeTextView implements View.OnClickListener {

    /**
     * Kept so that onClick can check whether the context implements FrameCallback.
     */
    private Context context;
    /**
     * Source of every style value and of the text; null after the one-argument constructor.
     */
    private TextElement itemText;

    public ItemTextView(Context context) {
        super(context);
        this.context = context;
        this.setOnClickListener(this);
    }

    /**
     * Creates a new text view.
     *
     * @param context  view context
     * @param itemText text view information
     */
    public ItemTextView(Context context, TextElement itemText) {
        this(context);
        this.itemText = itemText;
        if ("amazingframe".equalsIgnoreCase(itemText.getText()))
            this.setMaxLines(1);

        // Set text alignment
        String align = itemText.getTextAlignment();
        // "center" centers the text on both axes and "left" aligns it left while centering it
        // vertically. Any other value, null included, aligns it right.
        if ("center".equalsIgnoreCase(align)) {
            this.setGravity(Gravity.CENTER);
        } else if ("left".equalsIgnoreCase(align)) {
            this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }

        // Set text style
        this.setTypeface(Styles.getTypeface(itemText.getFont()));
        // The size is given in dip units, so it scales with screen density.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Styles.getTextSize(itemText.getFontSize()));

        // Set background color
        String bgColor = itemText.getBackgroundColor();
        // Both colors are applied only when their strings are non-empty; otherwise the view keeps
        // its defaults.
        if (!StringUtils.isNullOrEmpty(bgColor)) {
            this.setBackgroundColor(AppUtils.parseColor(bgColor));
        }

        // Set text color
        String textColor = itemText.getTextColor();
        if (!StringUtils.isNullOrEmpty(textColor)) {
            this.setTextColor(AppUtils.parseColor(textColor));
        }

        // Add rotation
        if (itemText.getSkewAngle() != 0) {
            // Rotates by skewAngle degrees around the view's center, since 0.5 is relative to the
            // view's own size. A zero duration together with fillAfter leaves the view drawn at
            // its final angle, while its layout bounds and touch area stay unrotated.
            Animation rotation = new RotateAnimation(0, (float) itemText.getSkewAngle(), RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(0);  // Make animation instant
            rotation.setRepeatCount(0);  // No repeat
            rotation.setFillAfter(true);  // Keep the last frame when animation finished
            this.setAnimation(rotation);
            rotation.start();
        }

        this.setOnClickListener(this);

        // Set text content
        this.setText(itemText.getText());
    }

    public TextElement getItemText() {
        return this.itemText;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when the context does not implement FrameCallback.
        if (this.context instanceof FrameCallback) {
            FrameCallback callback = (FrameCallback) this.context;
            callback.onFrameClick(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Resizes only when the bounds have changed, the text is non-empty and the element asks
        // for height-to-fit. The height is measured at the current width, right minus left.
        if (changed && !StringUtils.isNullOrEmpty(this.itemText.getText()) && this.itemText.isHeightToFit()) {
            // Adjust layout params to fit text view to text size
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.height = this.measureHeight(this.itemText.getText(), this.getPaint(), right - left, this.getTextSize());
            this.setLayoutParams(params);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Works on a copy of the paint so that setting the size leaves the view's own paint untouched.
     * StaticLayout wraps the text at the given width with line spacing 1.0, no extra spacing and
     * font padding included, and returns the total height in pixels. For example, text that wraps
     * to three lines returns three line heights plus padding.
     */
    private int measureHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        TextPaint tempPaint = new TextPaint(paint);
        tempPaint.setTextSize(textSize);
        StaticLayout measureLayout = new StaticLayout(text, tempPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return measureLayout.getHeight();
    }
}
