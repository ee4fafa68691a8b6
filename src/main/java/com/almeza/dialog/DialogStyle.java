package com.almeza.dialog;

/**
 * How a PopupDialog enters the screen.
 */
public enum DialogStyle {
    POP
}
