/*
 * Plain fill element that carries only the string under the item's "color" key; its frame, index
 * and skew come from Element.parseElement.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorElement extends Element {
	private String color;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	
	@Override
	public void fromJson(JSONObject jsonData) throws JSONException {
		this.setColor(JsonHelper.getStringOrNull(jsonData, "color"));		
	}
}
