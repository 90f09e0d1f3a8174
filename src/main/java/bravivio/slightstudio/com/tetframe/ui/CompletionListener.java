/*
 * Callback with one no-argument method that signals some work has finished.
 */
package bravivio.slightstudio.com.tetframe.ui;

public interface CompletionListener {
	public void onComplete();
}
