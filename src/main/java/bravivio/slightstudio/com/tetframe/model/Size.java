/*
 * Width and height pair parsed from "width,height" text, as read from a template's "size" key.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.StringUtils;

public class Size {
	private double width;
	private double height;
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	
	/**
	 * "640,480" gives width 640, height 480; null or empty text returns null, and text without a
	 * comma throws ArrayIndexOutOfBoundsException.
	 */
	public static Size parseSize(String sizeString) {
		Size size = null;
		if (StringUtils.isNullOrEmpty(sizeString)) {
			
		} else {
			String[] components = sizeString.split(",");
			size = new Size();
			size.setWidth(Double.valueOf(components[0]));
			size.setHeight(Double.valueOf(components[1]));
		}
		return size;
	}
}
