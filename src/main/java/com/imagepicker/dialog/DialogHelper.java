package com.imagepicker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.almeza.R;
import com.imagepicker.constant.ImageProvider;
import com.imagepicker.listener.DismissListener;
import com.imagepicker.listener.ResultListener;

import kotlin.Metadata;

@Metadata(mv = {1, 5, 1}, d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J&\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\b2\b\u0010\n\u001a\u0004\u0018\u00010\u000b\u00a8\u0006\f"}, d2 = {"Lcom/imagepicker/util/DialogHelper;", "", "()V", "showChooseAppDialog", "", "context", "Landroid/content/Context;", "listener", "Lcom/imagepicker/listener/ResultListener;", "Lcom/imagepicker/constant/ImageProvider;", "dismissListener", "Lcom/imagepicker/listener/DismissListener;", "imagepicker_release"}, xi = 48)
public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();

    private DialogHelper() {
    }

    public final void showChooseAppDialog(Context context, ResultListener<ImageProvider> listener, DismissListener dismissListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_app, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.title_choose_image_provider).setView(view)
                .setOnCancelListener(dialogInterface -> onCancelled(listener, dialogInterface))
                .setNegativeButton(R.string.action_cancel, (dialogInterface, i) -> onCancelClicked(listener, dialogInterface, i))
                .setOnDismissListener(dialogInterface -> onDismissed(dismissListener, dialogInterface))
                .show();
        view.findViewById(R.id.lytCameraPick).setOnClickListener(clicked -> onCameraClicked(listener, dialog, clicked));
        view.findViewById(R.id.lytGalleryPick).setOnClickListener(clicked -> onGalleryClicked(listener, dialog, clicked));
    }

    private static final void onCancelled(ResultListener resultListener, DialogInterface dialogInterface) {
        resultListener.onResult(null);
    }

    private static final void onCancelClicked(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        resultListener.onResult(null);
    }

    private static final void onDismissed(DismissListener dismissListener, DialogInterface dialogInterface) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private static final void onCameraClicked(ResultListener resultListener, AlertDialog dialog, View view) {
        resultListener.onResult(ImageProvider.CAMERA);
        dialog.dismiss();
    }

    private static final void onGalleryClicked(ResultListener resultListener, AlertDialog dialog, View view) {
        resultListener.onResult(ImageProvider.GALLERY);
        dialog.dismiss();
    }
}
