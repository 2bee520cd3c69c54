package com.talnodex.festivalapplock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnodex.festivalapplock.util.Constants;

/**
 * Puts the lock screen in front of an uninstall while prevent-uninstall is on, so it waits for the
 * PIN or pattern.
 */
public class UninstallService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Constants.isPreventUninstall) {
            RetriveRunningAppService.openLockScreen(this);
        }
        // stopSelf(startId) does not stop the service while a newer start is still pending.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
