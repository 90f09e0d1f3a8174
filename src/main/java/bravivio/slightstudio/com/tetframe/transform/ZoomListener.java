/*
 * Receives each interpolated scale and image position, then completion, from ZoomAnimator.
 */
package bravivio.slightstudio.com.tetframe.transform;

public interface ZoomListener {
	public void onUpdate(float scale, float imageX, float imageY);

	public void onFinished();
}
