/*
 * Routes each launch by the "passcodeset" preference. The value 2, also used when the preference
 * is unset, opens NewPassword; 0 opens Home and 1 opens PatternConfirmActivity, both in a new,
 * cleared task. The activity finishes after each route. Before routing it starts LoadAppsTask when
 * the shared app list is null or empty, and registers ScreenReceiver for screen on and off. It
 * sets Constants.icon to the app icon unless the isservice extra is present and not "false", and
 * forwards that extra to Home and PatternConfirmActivity.
 */
package com.talnodex.festivalapplock.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.receiver.ScreenReceiver;
import com.talnodex.festivalapplock.util.Constants;
import com.talnodex.festivalapplock.util.LoadAppsTask;

public class EmptyActivity extends AppCompatActivity {
    SharedPreferences.Editor ed;
    private SharedPreferences preferences;
    private String TAG = "Activity";
    private String strFromService;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        if (LoadAppsTask.getApplicationsList() == null || LoadAppsTask.getApplicationsList().isEmpty()) {
            // Loads only when no list is held yet, so later launches reuse the list already
            // loaded.
            new LoadAppsTask(this).execute(new Boolean[]{false});
        }
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        mReceiver = new ScreenReceiver();
        // The screen receiver is registered with this activity's context, and the activity
        // finishes straight away below, so onDestroy unregisters it.
        registerReceiver(mReceiver, filter);
        this.strFromService = getIntent().getStringExtra("com.example.lockapp.isservice");
        Log.d(this.TAG, "onNewIntent: strFromService" + this.strFromService);
        // A missing extra counts the same as "false", so a plain launch also sets the icon.
        if (this.strFromService == null || this.strFromService.equals("false")) {
            Constants.icon = getResources().getDrawable(R.mipmap.appicon);
        }
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 2 when nothing is stored, so a first launch goes to NewPassword.
        int pass = this.preferences.getInt("passcodeset", 2);
        Log.d(this.TAG, "onCreate: pass" + pass);
        // A stored value other than 0, 1 or 2 starts nothing and leaves this activity open.
        if (pass == 2) {
            Intent toPasscode = new Intent(this, NewPassword.class);
            startActivity(toPasscode);
            finish();
        } else if (pass == 0) {
            Intent toPasscode2 = new Intent(this, Home.class);
            // A new, cleared task, so back cannot return to earlier screens once unlocked.
            toPasscode2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            toPasscode2.putExtra("com.example.lockapp.isservice", this.strFromService);
            startActivity(toPasscode2);
            finish();
        } else if (pass == 1) {
            Intent toPatternPassword = new Intent(this, PatternConfirmActivity.class);
            toPatternPassword.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            toPatternPassword.putExtra("com.example.lockapp.isservice", this.strFromService);
            startActivity(toPatternPassword);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
