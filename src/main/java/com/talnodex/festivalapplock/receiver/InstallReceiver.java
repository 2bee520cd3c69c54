/*
 * Reacts to package-install broadcasts by reloading the app list through LoadAppsTask and, for
 * fresh installs only, posting a notification that asks whether to lock the new app. The
 * notification text uses getPackageName to read the package from the intent's data URI and
 * getAppName to turn that package into a display label. The reminder can be switched off through
 * the "newAppReminder" flag in the "time" preferences. Tapping the notification opens
 * EmptyActivity.
 */
package com.talnodex.festivalapplock.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;

import com.talnodex.festivalapplock.activities.EmptyActivity;
import com.talnodex.festivalapplock.util.LoadAppsTask;

public class InstallReceiver extends BroadcastReceiver {

    SharedPreferences sp1;
    /**
     * Lazily created shared instance, returned by getRecevier, so callers that register it get the
     * same object each time.
     */
    public static InstallReceiver mReceiver = null;

    public static InstallReceiver getRecevier(){
        if(mReceiver == null){
            mReceiver = new InstallReceiver();
        }
        return  mReceiver;
    }


    /**
     * Silences lint's warning about calls newer than the minimum SDK, such as the builder's
     * setColor below.
     */
    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent) {
        sp1 = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // Runs for every PACKAGE_ADDED, replacements included, before the replacing check
            // below, so the app list is refreshed even on updates.
            new LoadAppsTask(context).execute(false);
            // An update of an installed app sends PACKAGE_ADDED too, with EXTRA_REPLACING set; it
            // offers nothing.
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // Defaults to true, so the reminder is shown until the flag is stored as false.
                boolean canShow = sp1.getBoolean("newAppReminder", true);
                if(canShow) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The title is the app's own label and the icon is the app's launcher icon,
                    // both read from its ApplicationInfo.
                    Notification notification = new Notification.Builder(context)
                            .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
                            .setContentText(getAppName(context, getPackageName(intent)) + " installed. Do you want to Lock it?")
                            .setSmallIcon(context.getApplicationInfo().icon)
                            .setColor(Color.rgb(0, 0, 0))
                            .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, EmptyActivity.class), 0))
                            .setAutoCancel(true)
                            .build();
                    // A fixed id of 0 means a later install replaces the previous reminder rather
                    // than stacking a second one.
                    notificationManager.notify(0, notification);
                }
            }

        }
    }

    /**
     * The broadcast's data is a URI such as "package:com.example.app"; its scheme-specific part,
     * "com.example.app", is the package name, and null comes back when the intent has no data.
     */
    private String getPackageName(Intent intent) {
        Uri packageName = intent.getData();
        if (packageName != null) {
            return packageName.getSchemeSpecificPart();
        } else {
            return null;
        }
    }

    /**
     * Looks up the installed app's label, and uses "App" whenever the lookup throws
     * NameNotFoundException and leaves applicationInfo null.
     */
    private String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Do Nothing
        }
        String appName = (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "App").toString();

        return appName;
    }



}
