/*
 * Treats null and a zero-length string alike as empty.
 */
package bravivio.slightstudio.com.tetframe.common;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() <= 0;
    }
}
