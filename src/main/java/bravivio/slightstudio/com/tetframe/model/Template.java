/*
 * Holds one collage template: name, thumbnail, image count, size and the elements built from its
 * "items" array, plus selection, category and ratio set by callers such as TemplateStore.
 * parseTemplate builds the whole object from one JSON object, handing each item to
 * Element.parseElement and then ordering the resulting elements by their index field.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.JsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Template {
	private String name;
	private Size size;
	private JSONObject rawJson;
	private List<Element> elements;
	private String category;
	private String thumbnail;
	private int numberOfImages;
	private boolean selected;
	/**
	 * Not read from JSON; it stays 0 unless setRatio is called.
	 */
	private double ratio;

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Size getSize() {
		return size;
	}

	public void setSize(Size size) {
		this.size = size;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getNumberOfImages() {
		return numberOfImages;
	}

	public void setNumberOfImages(int numberOfImages) {
		this.numberOfImages = numberOfImages;
	}

	public List<Element> getElements() {
		return elements;
	}

	public void setElements(List<Element> elements) {
		this.elements = elements;
	}

	/**
	 * True only when the name is non-null and begins with a lowercase "c"; an empty or null name
	 * gives false.
	 */
	public boolean isCustom() {
		return name != null && name.startsWith("c");
	}

	/**
	 * Keeps the raw JSON and sorts elements by index. Selected, category and ratio are not read
	 * here and stay at defaults. Throws if "items" is missing. Items of a missing or unknown type
	 * are left out.
	 */
	public static Template parseTemplate(JSONObject jsonData)
			throws JSONException {
		Template template = new Template();
		template.setRawJson(jsonData);
		template.setName(JsonHelper.getStringOrNull(jsonData, "name"));
		template.setThumbnail(JsonHelper.getStringOrNull(jsonData, "thumbnail"));
		template.setNumberOfImages(JsonHelper.getIntOrZero(jsonData,
				"numberOfImages"));
		// Size.parseSize returns null for a missing or empty "size" value, so size can be null
		// here.
		template.setSize(Size.parseSize(JsonHelper.getStringOrNull(jsonData,
				"size")));
		List<Element> items = new ArrayList<Element>();
		JSONArray itemsData = jsonData.getJSONArray("items");
		for (int i = 0; i < itemsData.length(); i++) {
			Element element = Element.parseElement(itemsData.getJSONObject(i));
			if (element != null) {
				items.add(element);
			}
		}

		// Orders ascending by index, comparing the ints directly rather than subtracting them, so
		// large opposite-signed indices cannot overflow the result.
		Comparator<Element> comparator = new Comparator<Element>() {
			@Override
			public int compare(Element lhs, Element rhs) {
				return compareElements(lhs, rhs);
			}

			public int compareElements(Element lhs, Element rhs) {
				return lhs.getIndex() > rhs.getIndex() ? 1 : (lhs.getIndex() < rhs.getIndex() ? -1 : 0);
			}
		};

		// Collections.sort is stable, so indices 2, 0, 2, 1 come out as 0, 1, 2, 2 with the two
		// index-2 elements keeping their order from the JSON array.
		Collections.sort(items, comparator);
		template.setElements(items);
		return template;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setRawJson(JSONObject rawJson) {
		this.rawJson = rawJson;
	}
}
