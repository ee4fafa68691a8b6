package com.almeza.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.almeza.R;
import com.almeza.activity.LoginActivity;
import com.almeza.callback.ValueCallback;
import com.almeza.prefs.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import backend.BackendServer;

/**
 * Reaches the logged-in state the way the program does: the backend stand-in runs, LoginActivity
 * fetches Remote Config (pointing at the stand-in) and stores it, and a seed user logs in through
 * LoginActivity and LoginManager.
 */
public final class Session {

    private static BackendServer backend;
    private static List<Class<?>> sessionHolders;

    private Session() {
    }

    /** The backend stand-in, started once; Remote Config's domain points at it. */
    public static synchronized BackendServer backend() {
        try {
            if (backend == null) {
                backend = new BackendServer();
            }
            backend.start();
            return backend;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forgets the app's singletons that keep a UserSession (LoginManager.instance ...), as a new
     * process would: Robolectric gives every test a new Application, and a singleton made in an
     * earlier test would still write to that test's preferences.
     */
    public static void freshProcess() {
        try {
            if (sessionHolders == null) {
                sessionHolders = new ArrayList<>();
                Path root = Paths.get(UserSession.class.getResource("UserSession.class").toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String text = file.toString().endsWith(".class") ? new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1) : "";
                        if (text.contains("Lcom/almeza/prefs/UserSession;") && text.contains("getInstance")) {
                            String name = "com/almeza/" + root.relativize(file).toString().replace(File.separatorChar, '/');
                            sessionHolders.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Session.class.getClassLoader()));
                        }
                    }
                }
            }
            for (Class<?> holder : sessionHolders) {
                for (Field field : holder.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && (field.getType() == holder || field.getType() == UserSession.class)) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The login screen with the permissions granted and the Remote Config values stored (Login enabled). */
    public static LoginActivity openLogin() {
        backend();
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final Button button = login.findViewById(R.id.btn_login);
        idleUntil(() -> button.getText().toString().equals(login.getString(R.string.btn_login)));
        assertEquals(login.getString(R.string.btn_login), button.getText().toString());
        return login;
    }

    /** Types the user id and password into the login screen, taps Login and waits for the next screen; returns its intent. */
    public static Intent login(String userId, String password) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.input_username)).setText(userId);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = awaitStarted();
        assertNotNull("no screen opened after login", next);
        return next;
    }

    /** The next activity the app starts, waiting up to 10 s for it (null if none). */
    public static Intent awaitStarted() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Sends twice through a shared request singleton before either reply arrives, and returns the
     * "code: message" replies that each of the two callers got.
     */
    public static List<List<String>> sentTwice(Consumer<ValueCallback> send) {
        List<List<String>> replies = List.of(new ArrayList<>(), new ArrayList<>());
        for (List<String> own : replies) {
            send.accept((code, message) -> own.add(code + ": " + message));
        }
        assertTrue(idleUntil(() -> replies.get(0).size() + replies.get(1).size() == 2));
        return replies;
    }

    /** Runs the main looper until the condition holds or 10 s pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
