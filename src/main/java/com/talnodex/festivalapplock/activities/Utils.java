/*
 * Holds app-wide static state shared between screens: SharedPreferences handles that stay null
 * until an activity assigns one (ThemeActivity sets backgroundsharedpreferences), entered
 * passcodes, link strings and string lists. Nothing here synchronizes access, so readers rely on
 * an earlier assignment in the same process.
 */
package com.talnodex.festivalapplock.activities;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class Utils {

    public static SharedPreferences passwordset;
    public static SharedPreferences questionanswersharedpreferences;
    public static SharedPreferences backgroundsharedpreferences;
    public static SharedPreferences preventuninstallationsharedpreferences;
    public static String DEVICE_ID = "";

    public static String passcode;
    public static String confirm_passcode;
    public static String package_name = "https://play.google.com/store/apps/details?id=";

    public static String acc_link;
    public static String privacy_link;


    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();

    public static ArrayList<String> listIcon_back = new ArrayList<>();
    public static ArrayList<String> listName_back = new ArrayList<>();
    public static ArrayList<String> listUrl_back = new ArrayList<>();
    
    //flag will store the information of forgot credentials
    public static int forgotset=0;
}
