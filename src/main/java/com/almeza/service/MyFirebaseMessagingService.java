/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications that open
 * NotificationsActivity, and stores each new registration token. onMessageReceived packs title,
 * body, an empty icon and a formatted timestamp into a JSONObject. It hands that object to
 * showNotification for a notification payload and to showNotificationWithImage for a data payload.
 * Both builders share the notificationId counter and the intent field, use channel default, and
 * post under the same notify id. onNewToken saves the token to shared preferences and UserSession,
 * then announces it with a local broadcast.
 */
package com.almeza.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.almeza.R;
import com.almeza.activity.NotificationsActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Counter shared by both builders and incremented before each use as the badge number, so the
     * first notification shows 1, the second 2, and so on while this service instance lives. It is
     * not the id passed to notify.
     */
    private int notificationId = 0;
    /**
     * Rebuilt by each builder method before being wrapped in a PendingIntent, so it only ever
     * holds the latest message's extras.
     */
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A null message ends processing before either payload is read.
        if (remoteMessage == null)
            return;

        // Every log call in this class runs only while Constants.isFirstLaunch is true.
        if(Constants.isFirstLaunch)
        Log.e("From", " = " +remoteMessage.getFrom());
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            if(Constants.isFirstLaunch)
            Log.e("Notification Body: ", " = " + remoteMessage.getNotification().getBody());
            try {
                // The pattern gives a 12-hour clock with an AM/PM marker and two spaces between
                // date and time, formatted in the device's default locale and time zone.
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa");
                String currentDateTime = dt.format(Calendar.getInstance().getTime());
                String strTitle = remoteMessage.getNotification().getTitle();
                String strBody = remoteMessage.getNotification().getBody();
                // If a title or body is null, an empty string is stored in its place, because
                // JSONObject.put would otherwise remove that key and the later getString would fail.
                JSONObject messageObj = new JSONObject();
                messageObj.put("title", strTitle != null ? strTitle : "");
                messageObj.put("body", strBody != null ? strBody : "");
                // For this path the icon is empty, so NotificationsActivity receives an empty icon
                // extra.
                messageObj.put("icon", "");
                messageObj.put("timestamp", currentDateTime);
                showNotification(messageObj);
            } catch (JSONException e) {
                // Failures are only logged, so a bad notification payload drops that notification
                // but still lets the data-payload step below run.
                if(Constants.isFirstLaunch)
                Log.e("Json Exception: ", e.getMessage());
            } catch (Exception e) {
                if(Constants.isFirstLaunch)
                Log.e("Exception: ", e.getMessage());
            }
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            if(Constants.isFirstLaunch)
            Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
            // Title and body come from the data map keys title and body. A message carrying both
            // payload kinds goes through both blocks and posts twice, and the second post replaces
            // the first because both use notify id 0.
            try {
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa");
                String currentDateTime = dt.format(Calendar.getInstance().getTime());
                String strTitle = remoteMessage.getData().get("title");
                String strBody = remoteMessage.getData().get("body");
                JSONObject messageObj = new JSONObject();
                messageObj.put("title", strTitle != null ? strTitle : "");
                messageObj.put("body", strBody != null ? strBody : "");
                messageObj.put("icon", "");
                messageObj.put("timestamp", currentDateTime);
                showNotificationWithImage(messageObj);
            } catch (Exception e) {
                if(Constants.isFirstLaunch)
                Log.e("Exception: ", e.getMessage());
            }
        }
    }

    /**
     * Reads the four fields back, builds the intent extras title, body, time and icon for
     * NotificationsActivity, and posts a notification without an image on channel default. Any
     * failure, including a missing key, is printed and recorded in Crashlytics instead of being
     * thrown.
     */
    private void showNotification(JSONObject jsonObject) {
        try {
            // Reparses a copy of the argument. getString throws JSONException when a key is
            // absent, and the outer catch records it.
            JSONObject json = new JSONObject(jsonObject.toString());
            String strTitle = json.getString("title");
            String strBody = json.getString("body");
            String strImage = json.getString("icon");
            String strTimestamp = json.getString("timestamp");
            if(Constants.isFirstLaunch)
            Log.e("title: ", "" + strTitle);
            if(Constants.isFirstLaunch)
            Log.e("body: ", "" + strBody);
            if(Constants.isFirstLaunch)
            Log.e("icon: ", "" + strImage);
            if(Constants.isFirstLaunch)
            Log.e("timestamp: ", "" + strTimestamp);
            intent = new Intent(this, NotificationsActivity.class);
            intent.putExtra("title", strTitle);
            intent.putExtra("body", strBody);
            intent.putExtra("time", strTimestamp);
            intent.putExtra("icon", strImage);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are replaced by the latest message. FLAG_IMMUTABLE is
            // required for PendingIntents from Android 12 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The channel id must match the channel created below for Android 8 and later. On
            // those versions the channel, not these builder calls, decides sound, lights and
            // importance.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                    .setContentTitle((CharSequence) strTitle)
                    .setContentText(strBody)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setContentInfo("Hello")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setLights(Color.RED, 1000, 300)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setNumber(++notificationId)
                    .setSmallIcon(R.mipmap.ic_launcher);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android 8. Creating an existing channel again is allowed
            // and keeps any settings the user has changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel;
                notificationChannel = new NotificationChannel("default", "App Notifications",NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Firebase Cloud Messaging");
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                // Values alternate off and on durations in milliseconds, starting with a 100 ms
                // wait before the first vibration.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            assert notificationManager != null;
            // The notify id is fixed at 0, so each new notification replaces the one currently
            // shown instead of stacking.
            notificationManager.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            // The tag string is logged before the exception is recorded, which gives the non-fatal
            // report some context.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same flow as showNotification, but a non-empty icon URL is downloaded and shown in an
     * expanded big-picture style with the body as summary text. The download runs before notify,
     * so the notification waits for it. An IOException only drops the picture and still posts the
     * notification.
     */
    private void showNotificationWithImage(JSONObject jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject.toString());
            String strTitle = json.getString("title");
            String strBody = json.getString("body");
            String strImage = json.getString("icon");
            String strTimestamp = json.getString("timestamp");
            if(Constants.isFirstLaunch)
            Log.e("title: ", "" + strTitle);
            if(Constants.isFirstLaunch)
            Log.e("body: ", "" + strBody);
            if(Constants.isFirstLaunch)
            Log.e("icon: ", "" + strImage);
            if(Constants.isFirstLaunch)
            Log.e("timestamp: ", "" + strTimestamp);

            intent = new Intent(this, NotificationsActivity.class);
            intent.putExtra("title", strTitle);
            intent.putExtra("body", strBody);
            intent.putExtra("time", strTimestamp);
            intent.putExtra("icon", strImage);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                    .setContentTitle((CharSequence) strTitle)
                    .setContentText(strBody)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setContentInfo("Hello")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setLights(Color.RED, 1000, 300)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setNumber(++notificationId)
                    .setSmallIcon(R.mipmap.ic_launcher);
            // An empty icon skips the download. A malformed URL raises MalformedURLException, a
            // subclass of IOException, and is caught below.
            if (strImage != null) {
                try {
                    if (!"".equals(strImage)) {
                        URL url = new URL(strImage);
                        // decodeStream returns null when the downloaded bytes are not a decodable
                        // image.
                        Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(strBody));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel;
                notificationChannel = new NotificationChannel("default", "App Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Firebase Cloud Messaging");
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            assert notificationManager != null;
            notificationManager.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs with each new registration token. It stores the token, then sends a
     * LocalBroadcastManager intent with action registrationComplete and extra token so receivers
     * in this process can pick it up. afterTokenBroadcast runs both before and after the
     * broadcast.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        storeToken(refreshedToken);
        afterTokenBroadcast(refreshedToken);
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        afterTokenBroadcast(refreshedToken);
    }

    // Hook for token follow-up work; currently does nothing.
    private void afterTokenBroadcast(String token) {

    }

    /**
     * Writes the token under key regId in the private preferences file ah_firebase. commit
     * finishes the write before returning. The token is then also handed to
     * UserSession.setRegistration.
     */
    private void storeToken(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
        UserSession prefs=new UserSession(getApplicationContext());
        prefs.setRegistration(token);
    }
}
