package bravivio.slightstudio.com.tetframe.common;

import android.graphics.Typeface;

/**
 * Text styles of a template's text elements.
 */
public class Styles {
	/**
	 * The system typeface of that family, or the default one for none.
	 */
	public static Typeface getTypeface(String fontName) {
		if (StringUtils.isNullOrEmpty(fontName)) {
			return Typeface.DEFAULT;
		}
		return Typeface.create(fontName, Typeface.NORMAL);
	}

	/**
	 * The element's font size, in dp.
	 */
	public static float getTextSize(double fontSize) {
		return (float) fontSize;
	}
}
