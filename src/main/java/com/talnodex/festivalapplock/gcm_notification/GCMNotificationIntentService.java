/*
 * Turns incoming push extras into one system notification. onHandleIntent runs on the service's
 * worker thread, passes non-empty extras to handleMessage, then signals that the wakeful work is
 * done. handleMessage checks the payload in order: an "isCustom" of "true" opens BackActivity, an
 * image_url ending in .png or .jpg adds a downloaded picture and opens play_link, and any other
 * message just opens play_link. Every notification is posted with id 0, so a new message replaces
 * the one still showing.
 */
package com.talnodex.festivalapplock.gcm_notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.activities.BackActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GCMNotificationIntentService extends IntentService {

    public static final String TAG = "GCMIntentService";

    public static int NOTIFICATION_ID = 1;
    public static int REQUESTCODE = 111222;
    private NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        gcm.getMessageType(intent);


        // An empty bundle posts nothing but still reaches completeWakefulIntent below.
        if (!extras.isEmpty()) {
            handleMessage(getApplicationContext(), extras);
            Log.i(GCMNotificationIntentService.TAG, "Received: " + extras.toString());
        }

        // This runs on every path so the wake lock taken when the receiver started this service is
        // released; skipping it would keep the device awake.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    private void handleMessage(Context mContext, Bundle data) {

        int icon = R.mipmap.appicon;
        Bitmap remote_picture = null;

        Log.i(TAG, "handleMessage:  DEVICE_ID");

        // This branch is checked first and case-insensitively, so "TRUE" also selects it; with
        // isCustom true but no message, the else-if chain ends here and nothing is posted.
        if (data.getString("isCustom") != null && data.getString("isCustom").equalsIgnoreCase("true")) {
            if (data.getString("message") != null) {

                try {
                    Notification notification = null;
                    notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent gotoIntent = new Intent(this, BackActivity.class);
                    gotoIntent.putExtra("fromNotification", true);
                    // The request code is (int)(Math.random()*100), a value from 0 to 99; for
                    // example 0.537 gives 53. With FLAG_UPDATE_CURRENT, a matching earlier
                    // PendingIntent has its extras replaced by this intent's.
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) (Math.random() * 100), gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(mContext);

                    // Big text style lets a long message expand past one line, and the same text
                    // is the collapsed content.
                    notification = mBuilder.setSmallIcon(icon).setTicker(getString(R.string.app_name)).setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
                            .setContentIntent(contentIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(data.getString("message")).setColor(getResources().getColor(R.color.colorPrimary))
                            .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.appicon))
                            .build();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setSmallIcon(R.mipmap.appicon);
                    } else {
                        mBuilder.setSmallIcon(R.mipmap.appicon);
                    }
                    // Overwrites the flag bits with FLAG_AUTO_CANCEL alone, so a tap dismisses the
                    // notification.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    // The fixed id 0 means each new push replaces whatever this service last
                    // showed.
                    notificationManager.notify(0, notification);
                } catch (Throwable e) {
                    e.printStackTrace();

                }

            }
        } else if (data.getString("message") != null && data.getString("image_url") != null &&
                (data.getString("image_url").endsWith(".png") || data.getString("image_url").endsWith(".jpg"))) {

            // Reached only when isCustom is not "true"; the suffix test is case-sensitive, so an
            // image_url ending in ".PNG" falls through to the plain-message branch.
            try {
                Log.v("TAG_IMAGE", "" + data.getString("message"));
                Log.v("TAG_IMAGE", "" + data.getString("image_url"));
                Log.v("TAG_IMAGE", "" + data.getString("play_link"));

                NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                notiStyle.setSummaryText(data.getString("message"));
                try {
                    // The download runs synchronously, which is allowed here because
                    // onHandleIntent runs off the main thread.
                    URL url = new URL(data.getString("image_url"));

                    InputStream picture = (InputStream) url.getContent();
                    remote_picture = BitmapFactory.decodeStream(picture);
                    picture.close();
                } catch (IOException e) {
                    // On an IOException remote_picture stays null and the notification is still
                    // built, only without the downloaded picture.
                    e.printStackTrace();
                }
                notiStyle.bigPicture(remote_picture);

                Notification notification = null;
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // play_link becomes an ACTION_VIEW intent, so the system picks whichever app
                // handles that URI.
                String playlink = data.getString("play_link");
                Intent gotoIntent = new Intent(Intent.ACTION_VIEW);
                gotoIntent.setData(Uri.parse(playlink));
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) (Math.random() * 100), gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(mContext);

                notification = mBuilder.setSmallIcon(icon).setTicker(this.getString(R.string.app_name)).setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(this.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
                        .setContentIntent(contentIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(data.getString("message")).setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.appicon))
                        .setStyle(notiStyle)
                        .build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setSmallIcon(R.mipmap.appicon);
                } else {
                    mBuilder.setSmallIcon(R.mipmap.appicon);
                }
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(0, notification);
            } catch (Throwable e) {
                e.printStackTrace();

            }


        } else if (data.getString("message") != null) {

            // Fallback for any other payload with a message, including image URLs with other
            // suffixes; it matches the image branch without the picture.
            try {
                Log.v("TAG_IMAGE", "" + data.getString("message"));
                Log.v("TAG_IMAGE", "" + data.getString("play_link"));

                Notification notification = null;
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                String playlink = data.getString("play_link");
                Intent gotoIntent = new Intent(Intent.ACTION_VIEW);
                gotoIntent.setData(Uri.parse(playlink));
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) (Math.random() * 100), gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(mContext);

                notification = mBuilder.setSmallIcon(icon).setTicker(this.getString(R.string.app_name)).setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(this.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
                        .setContentIntent(contentIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(data.getString("message")).setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.appicon))
                        .build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setSmallIcon(R.mipmap.appicon);
                } else {
                    mBuilder.setSmallIcon(R.mipmap.appicon);
                }
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(0, notification);
            } catch (Throwable e) {
                e.printStackTrace();

            }


        }
    }
	
}
