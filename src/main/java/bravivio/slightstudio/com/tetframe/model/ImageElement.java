package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageElement extends Element {
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public void fromJson(JSONObject jsonData) throws JSONException {
		// Frame, index and skew were already set by Element.parseElement.
		this.setImage(JsonHelper.getStringOrNull(jsonData, "image"));
		
	}
}
