/*
 * Declares a callback that hands one complaint record to its listener.
 */
package com.almeza.callback;

import com.almeza.model2.ComplainInfo;

public interface DataCallback {
	void onData(ComplainInfo userComplain);
}
