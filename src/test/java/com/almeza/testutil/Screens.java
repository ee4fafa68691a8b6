package com.almeza.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almeza.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The screen steps the tests share: opening activities and waiting for the ones the app starts,
 * typing and reading texts, finding rows of the sticky lists, and the app's popups (PopupDialog).
 */
public final class Screens {

    private Screens() {
    }

    /** The activity of this class, created, started and resumed. */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The activity the intent names, created with it, started and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity of this class the app starts, waiting up to 10 s (others are skipped); null if none. */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        Session.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types the text into the screen's EditText with this id. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the text into the EditText with this id under the root. */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The text of the screen's TextView with this id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** All the texts a view shows, joined (each child's followed by '|'). */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return out.toString();
    }

    /** The row of the sticky list that shows this text (with its click listeners); null if none, or the list is null or has no adapter. */
    public static View listRow(StickyListHeadersListView list, String shown) {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list.getWrappedList());
            if (texts(row).contains(shown)) {
                return row;
            }
        }
        return null;
    }

    /** The row of the sticky list in this root that shows this text (with its click listeners); null if none, or no list or adapter. */
    public static View row(View root, String shown) {
        return listRow(root.findViewById(R.id.activity_stickylistheaders_listview), shown);
    }

    /** The app's popup showing last (the latest dialog, if showing and a PopupDialog), or null. */
    public static Dialog popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.popup_message) != null ? dialog : null;
    }

    /** The title of the showing popup, or null. */
    public static String popupTitle() {
        Dialog dialog = popup();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.popup_title)).getText().toString();
    }

    /** The message of the showing popup, or null. */
    public static String popupMessage() {
        Dialog dialog = popup();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.popup_message)).getText().toString();
    }

    /** Waits up to 10 s for a popup with this title; returns its message (or what showed instead). */
    public static String awaitPopup(String title) {
        Session.idleUntil(() -> title.equals(popupTitle()));
        return title.equals(popupTitle()) ? popupMessage() : "no popup " + title + " (last: " + popupTitle() + ": " + popupMessage() + ")";
    }

    /** Taps the showing popup's positive button and runs the main looper. */
    public static void confirm() {
        popup().findViewById(R.id.popup_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the device a camera and a camera app that answers the image capture intent. */
    public static void installCamera() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(packages).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Acts as the camera app for the chooser the screen started: its capture intent must name a
     * content URI with write access granted, and a photo is written there. Returns the chooser.
     */
    public static ShadowActivity.IntentForResult takePhoto(Activity screen) throws IOException {
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        Intent capture = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        ParcelFileDescriptor file = screen.getContentResolver().openFileDescriptor(output, "w");
        try (OutputStream photo = new FileOutputStream(file.getFileDescriptor())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        return chooser;
    }
}
