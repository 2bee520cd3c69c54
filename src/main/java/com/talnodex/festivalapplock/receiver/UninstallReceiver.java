/*
 * Starts UninstallService when a broadcast arrives, unless the running-services list already holds
 * a service with that class name.
 */
package com.talnodex.festivalapplock.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnodex.festivalapplock.service.UninstallService;

import java.util.List;

public class UninstallReceiver extends BroadcastReceiver {

    public static UninstallReceiver mReceiver = null;

    /**
     * Lazily created shared instance; every caller of getRecevier gets the same receiver.
     */
    public static UninstallReceiver getRecevier(){
        if(mReceiver == null){
            mReceiver = new UninstallReceiver();
        }
        return  mReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isServiceRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Built from the app's package name, e.g.
        // "com.talnodex.festivalapplock.service.UninstallService", and compared to each running
        // service's class name.
        String ns = context.getPackageName() + ".service.UninstallService";

        // Integer.MAX_VALUE requests the whole list; the loop stops at the first match.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo s : services) {
            if (ns.equals(s.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        // Starts the service only when no match was found.
        if (!isServiceRunning) {
            Intent startServiceIntent = new Intent(context, UninstallService.class);
            context.startService(startServiceIntent);

        }
    }

}
