package com.almeza.profile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.testutil.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Shared steps of the profile tests: a user of the test's own in the stand-in, the app's popups, a picked photo. */
final class Profiles {

    static final String PASSWORD = "profile@123";

    private Profiles() {
    }

    /**
     * Adds a user to the stand-in (a copy of the seed vendor under another id, with the given
     * fields), so that what a test changes stays its own, and logs it in through the login screen.
     */
    static Map<String, Object> loggedIn(String userId, String... fields) {
        Map<String, Object> user = new LinkedHashMap<>(Session.backend().store.user("9000000001"));
        user.put("userid", userId);
        user.put("mobile", userId);
        user.put("password", PASSWORD);
        for (int i = 0; i < fields.length; i += 2) {
            user.put(fields[i], fields[i + 1]);
        }
        synchronized (Session.backend().store) {
            Session.backend().store.table("users").add(user);
        }
        Session.login(userId, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return user;
    }

    /** The title of the app's popup shown last, or null when the last dialog is none of them. */
    static String popupTitle() {
        return popupText(R.id.popup_title);
    }

    static String popupMessage() {
        return popupText(R.id.popup_message);
    }

    private static String popupText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    static void confirmPopup() {
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_positive).performClick();
    }

    /** Hands the activity's last request for a picture the answer the camera or gallery app gives: a small photo file. */
    static void pickPhoto(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (started.requestCode < 0) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        Intent request = started.intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
    }

    private static File photo() {
        try {
            File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++) {
                for (int y = 0; y < 30; y++) {
                    image.setRGB(x, y, x < 20 ? 0x3366CC : 0xFFCC00);
                }
            }
            ImageIO.write(image, "png", file);
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
