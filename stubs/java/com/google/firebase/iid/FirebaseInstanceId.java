// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): a per-install id
// and messaging token, made once from random bytes and kept in the app's SharedPreferences (a
// NEW_TOKEN message to the messaging stand-in replaces the token there), instead of being
// registered with Google's servers.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString("id", null);
            String token = prefs.getString("token", null);
            if (id == null || token == null) {
                id = random(8);
                token = id + ":" + random(105);
                prefs.edit().putString("id", id).putString("token", token).apply();
            }
            final String installId = id;
            final String installToken = token;
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return installId;
                }

                @Override
                public String getToken() {
                    return installToken;
                }
            });
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
