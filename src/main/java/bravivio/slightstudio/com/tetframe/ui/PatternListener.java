/*
 * Callback that receives the name of a pattern once one is chosen.
 */
package bravivio.slightstudio.com.tetframe.ui;

public interface PatternListener {
	public void onPatternChosen(String patternName);
}
