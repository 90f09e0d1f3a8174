/*
 * Text item holding content, font, color, alignment, background, emphasis, shadow and fitting
 * options, all read from the item JSON in fromJson. String values are kept as given, yes/no flags
 * become booleans, and getText applies the uppercase font style only when the text is read back,
 * so the stored text stays as it was in the JSON.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.JsonHelper;
import bravivio.slightstudio.com.tetframe.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TextElement extends Element {
	private String text;
	private String textColor;
	private String font;
	private double fontSize;
	/**
	 * Only the value "uppercase" has an effect in the code shown, through getText.
	 */
	private String fontStyle;
	private String textAlignment;
	private boolean editable;
	private String backgroundColor;
	private String emphasizeColor;
	private boolean draggable;
	private String sizeToFit;
	private String shadowColor;
	private Point shadowOffset;
	private double shadowRadius;
	private double shadowOpacity;
	private boolean heightToFit;

	/**
	 * There is no super call because Element.fromJson is abstract; frame, index and skew angle
	 * were already set by parseElement.
	 */
	@Override
	public void fromJson(JSONObject jsonData) throws JSONException {
		this.setText(JsonHelper.getStringOrNull(jsonData, "text"));
		this.setTextColor(JsonHelper.getStringOrNull(jsonData, "textColor"));
		this.setFont(JsonHelper.getStringOrNull(jsonData, "font"));
		this.setFontSize(JsonHelper.getDoubleOrZero(jsonData, "fontSize"));
		this.setFontStyle(JsonHelper.getStringOrNull(jsonData, "fontStyle"));
		this.setTextAlignment(JsonHelper.getStringOrNull(jsonData,
				"textAlignment"));
		// The editable, draggable and heightToFit flags are true only for the string "YES" in any
		// letter case; "true", a missing key or any other value gives false.
		this.setEditable("YES".equalsIgnoreCase(JsonHelper.getStringOrNull(
				jsonData, "editable")));
		this.setBackgroundColor(JsonHelper.getStringOrNull(jsonData,
				"backgroundColor"));
		this.setEmphasizeColor(JsonHelper.getStringOrNull(jsonData,
				"emphasizeColor"));
		this.setDraggable("YES".equalsIgnoreCase(JsonHelper.getStringOrNull(
				jsonData, "draggable")));
		this.setSizeToFit(JsonHelper.getStringOrNull(jsonData, "sizeToFit"));
		this.setShadowColor(JsonHelper.getStringOrNull(jsonData, "shadowColor"));
		this.setHeightToFit("YES".equalsIgnoreCase(JsonHelper.getStringOrNull(
				jsonData, "heightToFit")));
		String shadowOffsetText = JsonHelper.getStringOrNull(jsonData,
				"shadowOffset");
		// The offset is only replaced when the text is present; otherwise it keeps its earlier
		// value, null on a fresh element. "2,3" gives an offset of x 2, y 3.
		if (!StringUtils.isNullOrEmpty(shadowOffsetText)) {
			this.setShadowOffset(Point.parsePoint(shadowOffsetText));
		}

		this.setShadowRadius(JsonHelper.getDoubleOrZero(jsonData,
				"shadowRadius"));
		this.setShadowOpacity(JsonHelper.getDoubleOrZero(jsonData,
				"shadowOpacity"));
	}

	/**
	 * With fontStyle "uppercase", "Hello" is returned as "HELLO" while the stored text is
	 * unchanged; a null text stays null, and the conversion uses the default locale.
	 */
	public String getText() {
		String result = text;
		if (text != null && "uppercase".equals(fontStyle)) {
			result = text.toUpperCase();
		}

		return result;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public String getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(String textAlignment) {
		this.textAlignment = textAlignment;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setEmphasizeColor(String emphasizeColor) {
		this.emphasizeColor = emphasizeColor;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void setSizeToFit(String sizeToFit) {
		this.sizeToFit = sizeToFit;
	}

	public void setShadowColor(String shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setShadowOffset(Point shadowOffset) {
		this.shadowOffset = shadowOffset;
	}

	public void setShadowRadius(double shadowRadius) {
		this.shadowRadius = shadowRadius;
	}

	public void setShadowOpacity(double shadowOpacity) {
		this.shadowOpacity = shadowOpacity;
	}

	public boolean isHeightToFit() {
		return heightToFit;
	}

	public void setHeightToFit(boolean heightToFit) {
		this.heightToFit = heightToFit;
	}
}
