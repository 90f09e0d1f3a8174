/*
 * Rectangle of position and size in doubles, built from four numbers or from comma-separated
 * "x,y,width,height" text.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.StringUtils;

public class Frame {
	private double x;
	private double y;
	private double width;
	private double height;
	public Frame(double x, double y, double width, double height) {
		this.setX(x);
		this.setY(y);
		this.setWidth(width);
		this.setHeight(height);
	}
	/**
	 * "10,20,300,400" gives x 10, y 20, width 300, height 400. Null, empty, or any count of parts
	 * other than four leaves all four at 0; a non-numeric part throws NumberFormatException.
	 */
	public Frame(String formatTxt) {
		if (!StringUtils.isNullOrEmpty(formatTxt)) {
			String[] components = formatTxt.split(",");
			if (components.length == 4) {
				this.setX(Double.valueOf(components[0]));
				this.setY(Double.valueOf(components[1]));
				this.setWidth(Double.valueOf(components[2]));
				this.setHeight(Double.valueOf(components[3]));
			}
		}
	}
	/**
	 * Getters and setters use boxed Double, so passing null to a setter throws
	 * NullPointerException on unboxing.
	 */
	public Double getX() {
		return x;
	}
	public void setX(Double x) {
		this.x = x;
	}
	public Double getY() {
		return y;
	}
	public void setY(Double y) {
		this.y = y;
	}
	public Double getWidth() {
		return width;
	}
	public void setWidth(Double width) {
		this.width = width;
	}
	public Double getHeight() {
		return height;
	}
	public void setHeight(Double height) {
		this.height = height;
	}


}
