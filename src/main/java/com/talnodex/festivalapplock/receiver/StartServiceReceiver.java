/*
 * Starts RetriveRunningAppService when a broadcast arrives and the service is not already listed
 * among running services. ScreenReceiver registers the shared instance for SCREEN_ON.
 */
package com.talnodex.festivalapplock.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnodex.festivalapplock.service.RetriveRunningAppService;

import java.util.List;

public class StartServiceReceiver extends BroadcastReceiver {

    public static StartServiceReceiver mReceiver = null;

    /**
     * Lazily creates the single instance, so ScreenReceiver registers the same object on every
     * call.
     */
    public static StartServiceReceiver getRecevier(){
        if(mReceiver == null){
            mReceiver = new StartServiceReceiver();
        }
        return  mReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isServiceRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Must match the service's fully qualified class name exactly, or the check never finds it
        // and the service is started again on each broadcast.
        String ns = context.getPackageName() + ".service.RetriveRunningAppService";

        // Integer.MAX_VALUE asks for every running service, so none is cut off from the search.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo s : services) {
            if (ns.equals(s.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        // startService on an already running service would only deliver another start command; the
        // check skips that.
        if (!isServiceRunning) {
            Intent startServiceIntent = new Intent(context, RetriveRunningAppService.class);
            context.startService(startServiceIntent);

        }
    }

}
