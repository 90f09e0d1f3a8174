/*
 * Reads optional fields from an org.json object and returns a default instead of throwing: null
 * for strings, 0 for numbers. Each getter checks has(key) first and swallows JSONException, so a
 * missing key and a value that cannot be converted give the same default.
 */
package bravivio.slightstudio.com.tetframe.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static String getStringOrNull(JSONObject jsonObject, String key) {
        String value = null;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    public static double getDoubleOrZero(JSONObject jsonObject, String key) {
        double value = 0;
        if (jsonObject.has(key)) {
            try {
                // A numeric string such as "2.5" is converted to 2.5.
                value = jsonObject.getDouble(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    public static int getIntOrZero(JSONObject jsonObject, String key) {
        int value = 0;
        if (jsonObject.has(key)) {
            try {
                // A decimal value is truncated, so 3.9 yields 3.
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }
}
