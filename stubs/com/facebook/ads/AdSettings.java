/*
 * Stand-in for the Facebook Audience Network settings (an ad service, not rebuilt here).
 * It keeps the test devices it is given; no ad is ever requested.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
