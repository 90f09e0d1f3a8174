/*
 * Reads the "patterns" list through FileUtils.readList; on an IOException the stack trace is
 * printed and null is returned rather than an empty list.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.FileUtils;

import java.io.IOException;
import java.util.List;

public class PatternLoader {
	public static List<String> loadPatterns() {
		List<String> patterns = null;
		try {
			patterns = FileUtils.readList("patterns");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return patterns;
	}
}
