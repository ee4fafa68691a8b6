package com.almeza.callback;

/**
 * Delivers a status tag together with its message.
 */
public interface ValueCallback {
	void onValue(String status, String message);
}
