/*
 * Circle shape whose bounding frame is computed from its center and radius rather than taken from
 * the stored frame.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleElement extends BorderedElement {
	private double radius;
	private Point center;
	
	public void setCenter(Point center) {
		this.center = center;
	}
	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	@Override
	public void fromJson(JSONObject jsonData) throws JSONException {
		super.fromJson(jsonData);
		this.setCenter(Point.parsePoint(JsonHelper.getStringOrNull(jsonData, "center")));
		this.setRadius(JsonHelper.getDoubleOrZero(jsonData, "radius"));
	}
	
	/**
	 * Replaces the frame parsed from JSON with the circle's bounding square: center (50, 60) and
	 * radius 10 give x 40, y 50, width and height 20. Needs a center, so an item without "center"
	 * makes this throw.
	 */
	@Override
	public Frame getFrame () {
		double x = this.center.getX() - this.radius;
		double y = this.center.getY() - this.radius;
		double width = 2.0 * this.radius;
		double height = 2.0 * this.radius;
		return new Frame(x, y, width, height);
	}
}
