// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service the messaging
// SDK starts with a message (action com.google.android.c2dm.intent.RECEIVE, the message in the
// extras) or a new token (action com.google.firebase.messaging.NEW_TOKEN, extra "token"), which
// becomes the Instance ID token, as in Firebase they are one token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            FirebaseInstanceId.getInstance().getInstanceId(); // the install's id is made first and kept
            getSharedPreferences("com.google.firebase.iid", MODE_PRIVATE).edit().putString("token", intent.getStringExtra("token")).apply();
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
