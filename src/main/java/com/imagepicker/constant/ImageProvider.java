package com.imagepicker.constant;

/**
 * Where the picker takes its image from: the camera app, the gallery app, or either, chosen by
 * the user in the picker's dialog.
 */
public enum ImageProvider {
    GALLERY,
    CAMERA,
    BOTH
}
