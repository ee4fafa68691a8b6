/*
 * Declares a callback that delivers three strings in one call.
 */
package com.almeza.callback;

public interface ResultCallback {
	void onResult(String v, String v1, String v2);
}
