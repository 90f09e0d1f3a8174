package bravivio.slightstudio.com.tetframe.transform;

/**
 * Where an image stands: its position and scale, and the centre it returns to.
 */
public class ImageState {
	private float imageX;
	private float imageY;
	private float scale;
	private float centerX;
	private float centerY;

	public ImageState(float imageX, float imageY, float scale, float centerX, float centerY) {
		this.imageX = imageX;
		this.imageY = imageY;
		this.scale = scale;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public float getImageX() {
		return imageX;
	}

	public float getImageY() {
		return imageY;
	}

	public float getScale() {
		return scale;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}
}
