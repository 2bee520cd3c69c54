/*
 * Stand-in for the Google Play services class whose log tag the app borrows (Google's push
 * service is not rebuilt here).
 */
package com.google.android.gms.internal;

public class zzs {
    public static final String TAG = "GCM";
}
