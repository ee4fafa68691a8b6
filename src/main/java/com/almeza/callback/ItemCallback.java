package com.almeza.callback;

import com.almeza.model2.ConfigFields;

/**
 * Delivers two strings and one ConfigFields value together.
 */
public interface ItemCallback {
	void onItem(String param1, String param2, ConfigFields param3);
}
