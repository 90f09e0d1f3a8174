/*
 * Adds border width, border color and an effect name to the common element fields, read from the
 * same JSON item object that Element.parseElement passes to fromJson.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BorderedElement extends Element {
	private String effect;
	private int borderWidth;
	private String borderColor;

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	/**
	 * There is no super call because Element.fromJson is abstract; frame, index and skew angle are
	 * already set by parseElement before this runs, and the circle and polygon subclasses call
	 * this first.
	 */
	@Override
	public void fromJson(JSONObject jsonData) throws JSONException {
		this.setEffect(JsonHelper.getStringOrNull(jsonData, "effect"));
		this.setBorderWidth(JsonHelper.getIntOrZero(jsonData, "borderWidth"));
		this.setBorderColor(JsonHelper.getStringOrNull(jsonData, "borderColor"));
	}

}
