/*
 * Tracks screen on and off broadcasts and, on each of them, registers the shared
 * StartServiceReceiver for SCREEN_ON, so that receiver runs whenever the screen turns on.
 */
package com.talnodex.festivalapplock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Written on every event but not read by the code shown.
	 */
	private boolean screenOff;

	private String TAG = "service";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive: off");

		// When receive the broadcast of screen is off, change the value of screenOff to true.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOff = true;

			// SCREEN_ON can only be received by a receiver registered in code, so the registration
			// happens here at runtime.
			context.registerReceiver(StartServiceReceiver.getRecevier(), new IntentFilter(Intent.ACTION_SCREEN_ON));
			Log.d(TAG, "onReceive: off");
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screenOff = false;
			context.registerReceiver(StartServiceReceiver.getRecevier(), new IntentFilter(Intent.ACTION_SCREEN_ON));
			Log.d(TAG, "onReceive: on");
		}

	}

}
