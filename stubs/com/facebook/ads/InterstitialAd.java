/*
 * Stand-in for the Facebook Audience Network interstitial ad (an ad service, not rebuilt here).
 * The app only declares fields of this type, so it has no members.
 */
package com.facebook.ads;

public class InterstitialAd {
}
