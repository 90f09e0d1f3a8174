package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.ui.ItemTextView;

/**
 * The frame passed here is an ItemTextView, not the model Frame.
 */
public interface FrameCallback {
	/**
	 * Called when the text frame is clicked.
	 */
	void onFrameClick(ItemTextView frame);
}
