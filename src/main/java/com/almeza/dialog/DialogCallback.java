package com.almeza.dialog;

/**
 * Called when a PopupDialog button is tapped, before the dialog closes.
 */
public interface DialogCallback {
    void onClick();
}
