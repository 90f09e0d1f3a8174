/*
 * Base of all template items: parseElement picks a subclass from the JSON "type" string, sets the
 * shared frame, index and skew angle, then lets the subclass read its own keys through fromJson.
 */
package bravivio.slightstudio.com.tetframe.model;

import android.util.Log;

import bravivio.slightstudio.com.tetframe.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Element {
	private Frame frame;
	private int index;
	private double skewAngle;

	public abstract void fromJson(JSONObject jsonData)
			throws JSONException;

	public static Element parseElement(JSONObject jsonData) throws JSONException {
		String type = JsonHelper.getStringOrNull(jsonData, "type");
		// Stays null when "type" is missing or not one of the six names; the first call on it
		// inside the try then throws, the catch logs the item, and null is returned.
		Element result = null;
		if ("text".equals(type)) {
			result = new TextElement();
		} else if ("image".equals(type)) {
			result = new ImageElement();
		} else if ("polygon".equals(type)) {
			result = new PolygonElement();
		} else if ("rectangle".equals(type)) {
			result = new RectangleElement();
		} else if ("circle".equals(type)) {
			result = new CircleElement();
		} else if ("color".equals(type)) {
			result = new ColorElement();
		}
		// Any exception here, such as a bad frame string or a failing subclass fromJson, is only
		// logged, so the partly filled element is still returned; fromJson runs last, so common
		// fields are already set when it fails.
		try {
			Frame frame = new Frame(
					JsonHelper.getStringOrNull(jsonData, "frame"));
			result.setIndex(JsonHelper.getIntOrZero(jsonData, "index"));
			result.setSkewAngle(JsonHelper
					.getDoubleOrZero(jsonData, "skewAngle"));
			result.setFrame(frame);
			result.fromJson(jsonData);
		} catch (Exception e) {
			Log.d("amazingframe", "FRAME: " + jsonData.toString());
		}

		return result;
	}

	

	public Frame getFrame() {
		return frame;
	}

	public void setFrame(Frame frame) {
		this.frame = frame;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public double getSkewAngle() {
		return skewAngle;
	}

	public void setSkewAngle(double skewAngle) {
		this.skewAngle = skewAngle;
	}
}
