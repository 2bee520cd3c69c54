/*
 * Watches outgoing calls and, when the dialled number is "#777", stops the call and opens
 * EmptyActivity instead, so the app can be reached by dialling that code.
 */
package com.talnodex.festivalapplock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.talnodex.festivalapplock.activities.EmptyActivity;

public class DialBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so it keeps the last dialled number across broadcasts; a broadcast with another
     * action is still checked against that earlier value.
     */
    private static String number;
    public static SharedPreferences sp;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("DileBroadCastReceiver", "In onReceive()");
        if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            //using getStringExtra() method of intent
            number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            Log.v("DialBroadcast Receiver", "Number is: " + number);
        }
        // Dialing the secret code cancels the call and opens the app
        if(number.equals("#777")) {
            // Setting an ordered broadcast's result data to null stops the dialler from placing
            // the call.
            if (getResultData() != null) {
                setResultData(null);
            }
            Intent i = new Intent(context, EmptyActivity.class);
            // Required to start an activity from a receiver's context, which has no task of its
            // own.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
