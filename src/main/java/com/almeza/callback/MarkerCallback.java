/*
 * Declares a callback interface with no methods, so implementing it requires nothing.
 */
package com.almeza.callback;

public interface MarkerCallback {
}
