package com.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.imagepicker.constant.ImageProvider;
import com.imagepicker.dialog.DialogHelper;
import com.imagepicker.listener.DismissListener;
import com.imagepicker.listener.ResultListener;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Builds a request for an image from the camera or the gallery and starts ImagePickerActivity,
 * which answers the caller's onActivityResult with the picked image's file Uri (RESULT_OK), or
 * with RESULT_ERROR and a message for getError.
 */
public class ImagePicker {

    public static final int RESULT_ERROR = 64;

    static final String EXTRA_IMAGE_PROVIDER = "extra.image_provider";
    static final String EXTRA_IMAGE_MAX_SIZE = "extra.image_max_size";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_SAVE_DIRECTORY = "extra.save_directory";
    static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    /** The message of a RESULT_ERROR answer. */
    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {
        private final Activity activity;
        private Fragment fragment;
        private ImageProvider imageProvider = ImageProvider.BOTH;
        private int maxWidth;
        private int maxHeight;
        private long maxSize;
        private String saveDir;
        private Function1<ImageProvider, Unit> imageProviderInterceptor;
        private DismissListener dismissListener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        Builder(Fragment fragment) {
            this(fragment.requireActivity());
            this.fragment = fragment;
        }

        /** Only capture an image with the camera. */
        public Builder cameraOnly() {
            imageProvider = ImageProvider.CAMERA;
            return this;
        }

        /** Only pick an image from the gallery. */
        public Builder galleryOnly() {
            imageProvider = ImageProvider.GALLERY;
            return this;
        }

        /** No cropping screen is available here: the image is answered uncropped. */
        public Builder crop() {
            return this;
        }

        /** Largest width and height of the answered image, in pixels. */
        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        /** Largest size of the answered image, in KB. */
        public Builder compress(int maxSize) {
            this.maxSize = maxSize * 1024L;
            return this;
        }

        /** The folder the captured and compressed images are written to. */
        public Builder saveDir(File file) {
            saveDir = file.getAbsolutePath();
            return this;
        }

        /** Told which provider the user chose in the dialog. */
        public Builder setImageProviderInterceptor(Function1<ImageProvider, Unit> interceptor) {
            imageProviderInterceptor = interceptor;
            return this;
        }

        public Builder setDismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /** Asks for the provider when both are allowed, then starts ImagePickerActivity with reqCode. */
        public void start(final int reqCode) {
            if (imageProvider == ImageProvider.BOTH) {
                DialogHelper.INSTANCE.showChooseAppDialog(activity, new ResultListener<ImageProvider>() {
                    @Override
                    public void onResult(ImageProvider provider) {
                        if (provider != null) {
                            imageProvider = provider;
                            if (imageProviderInterceptor != null) {
                                imageProviderInterceptor.invoke(provider);
                            }
                            startActivity(reqCode);
                        }
                    }
                }, dismissListener);
            } else {
                startActivity(reqCode);
            }
        }

        private void startActivity(int reqCode) {
            Bundle extras = new Bundle();
            extras.putSerializable(EXTRA_IMAGE_PROVIDER, imageProvider);
            extras.putInt(EXTRA_MAX_WIDTH, maxWidth);
            extras.putInt(EXTRA_MAX_HEIGHT, maxHeight);
            extras.putLong(EXTRA_IMAGE_MAX_SIZE, maxSize);
            extras.putString(EXTRA_SAVE_DIRECTORY, saveDir);
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtras(extras);
            if (fragment != null) {
                fragment.startActivityForResult(intent, reqCode);
            } else {
                activity.startActivityForResult(intent, reqCode);
            }
        }
    }
}
