/*
 * Process-wide key-value holder created lazily on the first getInstance call; values of any type
 * are kept under string keys, a repeated put replaces the old value, and get returns null for an
 * absent key.
 */
package bravivio.slightstudio.com.tetframe.model;

import java.util.HashMap;
import java.util.Map;

public class SessionStore {
	private static SessionStore instance;
	Map<String, Object> entries = new HashMap<String, Object>();
	private SessionStore() {}
	
	public void put(String key, Object value) {
		this.entries.put(key, value);
	}
	
	public void remove(String key) {
		this.entries.remove(key);
	}
	public Object get(String key) {
		return this.entries.get(key);
	}
	
	public static SessionStore getInstance() {
		if (SessionStore.instance == null) {
			instance = new SessionStore();
		}
		return instance;
	}
}
