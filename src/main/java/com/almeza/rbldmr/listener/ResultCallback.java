/*
 * Callback contract that delivers a result as a request code, a status and a message.
 */
package com.almeza.rbldmr.listener;

public interface ResultCallback {
    void onResult(int requestCode, String status, String message);
}
