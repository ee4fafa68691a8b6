/*
 * Application subclass that, when the process starts, records itself for a static accessor,
 * initialises an external SDK, and applies the language saved in the session to the default locale
 * and app resources. It also provides a recursive delete that clearAppCache runs on each entry it
 * removes.
 */
package com.almeza.network;

import android.app.Application;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.almeza.prefs.UserSession;

import java.io.File;
import java.util.Locale;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static AppController instance;
    private UserSession prefManager;

    static {
        // Runs once when the class loads, before any activity inflates layouts, so vector
        // drawables can be loaded from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.lordafen.aepssdk.core.AepsSdkHolder.init(this);
        prefManager = new UserSession(getApplicationContext());
        // The saved language string becomes both the process default locale and the resource
        // configuration, so strings resolve in that language.
        Locale locale = new Locale(prefManager.getChangeLanguage());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getApplicationContext().getResources().updateConfiguration(configuration, getApplicationContext().getResources().getDisplayMetrics());
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    // Deletes everything in the app's data directory except the native "lib" folder
    public void clearAppCache() {
        File file = getCacheDir();
        File fileTemp = new File(file.getParent());
        if (fileTemp.exists()) {
            for (String tempKey : fileTemp.list()) {
                if (!tempKey.equals("lib")) {
                    deleteRecursive(new File(fileTemp, tempKey));
                }

            }
        }
    }

    /**
     * Deletes the children before the directory itself, because File.delete fails on a non-empty
     * directory. Returns false at the first child that cannot be deleted, and the remaining
     * entries stay in place.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] tempItem = dir.list();
            for (int index = 0; index < tempItem.length; index++) {
                boolean success = deleteRecursive(new File(dir, tempItem[index]));
                if (!success) {
                    return false;
                }

            }
        }
        return dir.delete();
    }

}
