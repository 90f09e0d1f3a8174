/*
 * Bordered shape defined by a list of points read from the item's "points" array of "x,y" strings.
 */
package bravivio.slightstudio.com.tetframe.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolygonElement extends BorderedElement {
	private List<Point> points;

	public List<Point> getPoints() {
		return points;
	}

	public void setPoints(List<Point> points) {
		this.points = points;
	}

	@Override
	public void fromJson(JSONObject jsonData) throws JSONException {
		super.fromJson(jsonData);
		List<Point> points = new ArrayList<Point>();
		// Throws if "points" is missing, and each entry must be a string; because parseElement
		// catches this, such an item keeps its border fields and has null points.
		JSONArray pointsData = jsonData.getJSONArray("points");
		for (int i = 0; i < pointsData.length(); i++) {
			points.add(Point.parsePoint((String)pointsData.get(i)));
		}
		this.setPoints(points);
	}
}
