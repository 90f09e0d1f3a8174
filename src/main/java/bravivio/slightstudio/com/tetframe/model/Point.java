/*
 * Two-dimensional point in doubles, parsed from "x,y" text.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.StringUtils;

public class Point {
	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
	
	/**
	 * "3.5,4" gives (3.5, 4). Null or empty text gives null, parts after the second are ignored,
	 * and text without a comma throws ArrayIndexOutOfBoundsException.
	 */
	public static Point parsePoint(String text) {
		Point point = null;
		if (!StringUtils.isNullOrEmpty(text)) {
			String[] components = text.split(",");
			point = new Point();
			point.setX(Double.valueOf(components[0]));
			point.setY(Double.valueOf(components[1]));
		}
		return point;
	}
}
