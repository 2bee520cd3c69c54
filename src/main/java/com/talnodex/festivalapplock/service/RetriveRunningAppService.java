package com.talnodex.festivalapplock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.talnodex.festivalapplock.activities.EmptyActivity;
import com.talnodex.festivalapplock.util.Constants;

/**
 * Watches which app is in front and puts the lock screen over a locked one. An app is locked once
 * each time it comes to the front from another app; this app's own screens do not count.
 */
public class RetriveRunningAppService extends Service {

    private final Handler handler = new Handler();
    /** The locked app last put behind the lock screen, until another app comes to the front. */
    private String lockedPackage;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // The check reposts itself after each run; onDestroy removes the pending one.
            handler.postDelayed(this, Constants.INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // After the system restarts the sticky service, Constants may not be loaded yet.
        if (Constants.lockedPackages == null) {
            Constants.initialize(this);
        }
        handler.post(check);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it, and onCreate starts the loop again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForegroundApp() {
        String foreground = getForegroundPackage();
        // This app's own screens leave lockedPackage as it is. Coming back from the lock screen to
        // the locked app therefore does not lock it again.
        if (foreground == null || foreground.equals(getPackageName())) {
            return;
        }
        if (!Constants.lockedPackages.contains(foreground)) {
            // Any other app in front ends the visit, so the next return to the locked app locks
            // again.
            lockedPackage = null;
        } else if (!foreground.equals(lockedPackage)) {
            lockedPackage = foreground;
            try {
                Constants.icon = getPackageManager().getApplicationIcon(foreground);
            } catch (PackageManager.NameNotFoundException e) {
                // Keeps the icon shown last time.
            }
            openLockScreen(this);
        }
    }

    /**
     * The package of the last app moved to the front in the past 10 seconds, from usage access;
     * null when there is none.
     */
    private String getForegroundPackage() {
        // Usage events need API 21. Below that this returns null and nothing is locked.
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // No move to the front in the last 10 s gives null and leaves the state unchanged. Staying
        // in one app therefore never locks it again.
        UsageEvents events = usageStatsManager.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        // Events come in time order, so the last move to the front wins.
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    /**
     * Opens the lock screen in a new task, marked as opened by the service so that a right PIN or
     * pattern only closes it.
     */
    public static void openLockScreen(Context context) {
        Intent lock = new Intent(context, EmptyActivity.class);
        // Starting an activity from a service needs a new task.
        lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is the string "true", not a boolean.
        lock.putExtra(Constants.IS_FROM_SERVICE, "true");
        context.startActivity(lock);
    }
}
