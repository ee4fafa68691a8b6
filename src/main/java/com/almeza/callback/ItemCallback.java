/*
 * Declares a callback passing a status, message and config fields together.
 */
package com.almeza.callback;

import com.almeza.model2.ConfigFields;

public interface ItemCallback {
	void onItem(String status, String message, ConfigFields fields);
}
