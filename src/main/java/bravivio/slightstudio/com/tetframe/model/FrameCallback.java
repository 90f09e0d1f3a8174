package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.ui.ItemTextView;

/**
 * The frame passed here is an ItemTextView, not the model Frame.
 */
public interface FrameCallback {
	/**
	 * Called when a frame is ready.
	 */
	void onFrameReady(ItemTextView frame);
}
