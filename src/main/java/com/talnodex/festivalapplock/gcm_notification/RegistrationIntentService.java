/*
 * Runs on IntentService's worker thread. It gets a GCM token for the sender id resource, posts it
 * to the server's "register" path as the field "token", and records the result in the default
 * preferences. The final broadcast goes out on success and on failure alike, so a listener must
 * read "sentTokenToServer" to learn which happened.
 */
package com.talnodex.festivalapplock.gcm_notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.util.ServerApi;

import java.io.IOException;

/**
 * Gets this device's push token and registers it with the app's server; the token is kept only
 * once the server has it. NewPassword hears "registrationComplete" either way.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // register blocks on the network, which is acceptable here because onHandleIntent does
            // not run on the main thread.
            String token = GoogleCloudMessaging.getInstance(this).register(getString(R.string.gcm_sender_id));
            ServerApi.post(this, "register", "token", token);
            pref.edit().putString("device_token", token).putBoolean("sentTokenToServer", true).apply();
        } catch (IOException e) {
            Log.d(TAG, "Token registration failed", e);
            // A failure clears only the flag; any "device_token" saved by an earlier run stays in
            // place.
            pref.edit().putBoolean("sentTokenToServer", false).apply();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
