package com.almeza.callback;

/**
 * Delivers a value together with its path string.
 */
public interface ValueCallback {
	void onValue(String value, String path);
}
