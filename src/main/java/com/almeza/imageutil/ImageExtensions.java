package com.almeza.imageutil;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public  final class ImageExtensions {
    // Loads the image at the given uri into the view, optionally cropped to a circle.
    public static final void loadImage(ImageView imageView, Uri uri, boolean applyCircle) {
        // Glide.with(view) ties the load to the lifecycle of the view's host, and into() replaces
        // any earlier load pending on the same view.
        RequestBuilder<Drawable> request = Glide.with(imageView).load(uri);
        if (applyCircle) {
            request.apply(RequestOptions.circleCropTransform()).into(imageView);
        } else {
            request.into(imageView);
        }
    }

}
