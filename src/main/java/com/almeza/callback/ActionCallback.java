/*
 * Declares a callback that delivers a session, config fields and two strings.
 */
package com.almeza.callback;

import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;

public interface ActionCallback {
	void onAction(UserSession userSession, ConfigFields param2, String param3, String param4);
}
