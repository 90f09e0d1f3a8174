package bravivio.slightstudio.com.tetframe.transform;

/**
 * One step of an animation over an image state; returns whether more steps follow.
 */
public interface Advanceable {
	public boolean advance(ImageState state, long elapsedTimeMillis);
}
