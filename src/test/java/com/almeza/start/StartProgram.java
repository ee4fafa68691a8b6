/*
 * Runs the app's start outside the test suite: main runs this class through JUnitCore, so the
 * Robolectric runner is used, and the process exit code reflects the result. The single test
 * builds the launcher activity from the package manager's launch intent. It then alternates
 * between advancing the main looper and real sleeps, bringing each newly started activity to the
 * front as a device would. It stops once no activity has started for QUIET_ROUNDS rounds, or when
 * the caps on rounds or activities are hit. Finally it prints the visible texts of the last screen
 * and of any showing dialog, and draws that screen into a PNG.
 */
package com.almeza.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.testutil.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start: with the backend stand-in running, launches the launcher activity as Android
 * would, follows the activities it starts until nothing more happens, prints the screen shown and
 * writes it to target/start-screen.png. Run by the README's start command (not a test of its own).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    /** Rounds of (50 ms of main-looper time + 25 ms of real time) without a new activity that count as settled. */
    private static final int QUIET_ROUNDS = 120;
    /**
     * Caps the loop at 2000 rounds, or 100 s of main-looper time, even if activities keep
     * starting.
     */
    private static final int MAX_ROUNDS = 2000;
    /**
     * Counts the launcher activity as the first, so at most 11 more are followed. This stops a
     * chain of activities that keep starting each other.
     */
    private static final int MAX_ACTIVITIES = 12;

    public static void main(String[] args) {
        // Running through JUnitCore applies the class's RunWith, GraphicsMode and Config
        // annotations, just as a test run would.
        Result result = new JUnitCore().run(StartProgram.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 0 only when the run succeeded, and with 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + Backend.get().url());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = launch(intent);

        int quiet = 0;
        int activities = 1;
        for (int round = 0; round < MAX_ROUNDS && quiet < QUIET_ROUNDS; round++) {
            // Advances the looper by 50 ms of simulated time so posted delays run. The real sleep
            // that follows lets background threads catch up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent with no component cannot be launched, so it counts as a quiet round.
            if (next == null || next.getComponent() == null) {
                quiet++;
                continue;
            }
            if (++activities > MAX_ACTIVITIES) {
                // Stops at the cap and leaves the last launched activity as the one shown.
                break;
            }
            // As Android does: the started activity comes to the front, the one that started it
            // is paused and stopped, and destroyed if it finished itself.
            ActivityController<? extends Activity> previous = shown;
            shown = launch(next);
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
            // Each new activity restarts the quiet count. The start is settled after 120 rounds in
            // a row, at least 6 s of looper time, without one.
            quiet = 0;
        }

        // Whatever activity was launched last is reported, even if it has finished itself.
        Activity activity = shown.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        File png = new File("target", "start-screen.png");
        writePng(decor, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // The class named by the intent is loaded by reflection, so an intent that names another
        // package's activity throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started: " + type.getName());
        // setup creates, starts and resumes the activity, as the front activity would be.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View decor, File file) throws Exception {
        DisplayMetrics metrics = decor.getResources().getDisplayMetrics();
        // Before layout the decor reports 0, so the display size from the Config qualifiers is
        // used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : metrics.widthPixels;
        int height = decor.getHeight() > 0 ? decor.getHeight() : metrics.heightPixels;
        // Measures and lays out the decor only when it has no width yet, so a view that is already
        // laid out is drawn as it is.
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the target directory if it does not exist yet. Its result is ignored, so a
        // failure shows up when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
