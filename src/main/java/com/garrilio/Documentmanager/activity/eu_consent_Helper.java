/*
 * Keeps the ad unit ids in public static fields that are not final, so any code can read or
 * replace them while the app runs.
 */
package com.garrilio.Documentmanager.activity;

/**
 * Ad unit ids. The AdMob ones are Google's published test ids; the Facebook ones are placeholders.
 */
public class eu_consent_Helper {

    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String fb_interstitial_id = "YOUR_PLACEMENT_ID";
    public static String fb_native_banner_id = "YOUR_PLACEMENT_ID";
}
