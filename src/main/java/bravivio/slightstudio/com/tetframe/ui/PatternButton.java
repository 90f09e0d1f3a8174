/*
 * A JButton that carries a pattern name and lays itself out as a 45 dp square with 10 dp left and
 * top margins. It has a transparent background and scales its image to fit, centered.
 */
package bravivio.slightstudio.com.tetframe.ui;

import bravivio.slightstudio.com.tetframe.model.JButton;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravivio.slightstudio.com.tetframe.common.AppUtils;

public class PatternButton extends JButton {

    /**
     * Name of the pattern this button stands for; the getter and setter only store and return it.
     */
    private String pattern;

    public PatternButton(Context context, String pattern) {
        super(context);
        this.setPattern(pattern);
        int width = (int) AppUtils.dpToPixels(45);
        int height = (int) AppUtils.dpToPixels(45);
        int margin = (int) AppUtils.dpToPixels(10);
        this.setBackgroundColor(Color.TRANSPARENT);
        // Uses LinearLayout params, so the margins are meant for a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = margin;
        params.topMargin = margin;
        this.setLayoutParams(params);
        this.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Get the pattern
     *
     * @return the pattern
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Set the pattern
     *
     * @param pattern the pattern
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
