package com.almeza.eko.listener;

/**
 * Held in Constants.ekoHandler by the EKO transactions list; calling it reloads that list.
 */
public interface EkoRequestHandler {
    void onEvent(String value1, String value2, String value3);
}
