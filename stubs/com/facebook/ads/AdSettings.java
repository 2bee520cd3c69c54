/*
 * Stand-in for the Facebook Audience Network settings (an ad service, not rebuilt here).
 * No ad is ever requested, so there is nothing to mark as a test device.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
