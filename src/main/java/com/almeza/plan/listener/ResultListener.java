/*
 * Declares a callback that receives one result as type, title and message strings.
 */
package com.almeza.plan.listener;

public interface ResultListener {
    void onResult(String type, String title, String message);
}
