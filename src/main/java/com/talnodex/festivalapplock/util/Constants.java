/*
 * Keeps app-wide lock settings in static fields loaded from the default shared preferences,
 * together with preference key names and the background drawable ids. initialize must run before
 * anything reads prefs, editor or lockedPackages, because those fields stay null until it does.
 * Callers then change lockedPackages in memory. commitChanges writes that set back through the
 * same editor.
 */
package com.talnodex.festivalapplock.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.talnodex.festivalapplock.R;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class Constants {

	public static boolean isAlarmOn;
	public static int lockTimeout;
	public static boolean isSound;
	public static boolean isPreventUninstall;
	public static boolean isAlarm;
	public static String alarmCount;
	public static SharedPreferences.Editor editor;
	public static SharedPreferences prefs;
	public static Drawable icon;
	public static Bitmap bmpPreview;
	public static int position;
	/**
	 * Background choices as drawable resource ids, in display order.
	 */
	public static Integer[] bgArray = { R.mipmap.bg1, R.mipmap.bg2,
			R.mipmap.bg3, R.mipmap.bg4, R.mipmap.bg5, R.mipmap.bg6 };

	public static final String CHANGE_PASSCODE_KEY = "change_passcode";
	public static final String LOCK_TIMEOUT_KEY = "lock_timeout_index";
	public static final String PREVENT_UNINSTALL_KEY = "prevent_uninstall_checkbox_keypad";
	public static final String SOUND_KEY = "sound_checkbox_keypad";
	public static final String LOCKED_PACKAGES_SET = "locked_packages_set";
	public static Set<String> lockedPackages;
	public static final String VIBRATE_KEY = "vibrate_checkbox_keypad";
	public static final String ALARM_KEY = "alarm_checkbox_keypad";
	public static final String ALARM_COUNT_KEY = "alarm_count_index_keypad";
	/**
	 * A fixed interval whose unit depends on the callers.
	 */
	public static final int INTERVAL = 300;

	public static final String SCHEDULE_BROADCAST = "com.example.lockapp.receiver",
			IS_FROM_SERVICE = "com.example.lockapp.isservice";

	public static void initialize(Context ctx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		editor = prefs.edit();
		// The timeout is stored as a string with default "10". A stored value that is not numeric
		// makes parseInt throw NumberFormatException and aborts initialization.
		lockTimeout = Integer.parseInt(prefs.getString(LOCK_TIMEOUT_KEY, "10"));
		isPreventUninstall = prefs.getBoolean(PREVENT_UNINSTALL_KEY, true);
		isSound = prefs.getBoolean(SOUND_KEY, true);
		isAlarm = prefs.getBoolean(ALARM_KEY, true);
		alarmCount = prefs.getString(ALARM_COUNT_KEY, "3");
		// This is a fresh copy, so edits to it reach storage only through commitChanges.
		lockedPackages = getLockedPackages(prefs);
	}

	public static void commitChanges() {
		// Only the locked-package set is put here. Other static settings changed in memory are not
		// written back. commit saves synchronously.
		Constants.editor.putStringSet(LOCKED_PACKAGES_SET, lockedPackages);
		Constants.editor.commit();
	}

	public static Set<String> getLockedPackages(SharedPreferences prefs) {
		// The result is wrapped in a new HashSet because the set returned by getStringSet must not
		// be modified. A missing key gives an empty mutable set.
		return new HashSet<String>(prefs.getStringSet(LOCKED_PACKAGES_SET,
				new HashSet<String>()));
	}

	// Returns the package segment right after "com." (e.g. the publisher name)
	public static String getPubName(Context ctx) {
		String pkg = ctx.getPackageName();
		// For example, "a.com.b.c" finds "com." at index 2, keeps "b.c" and then returns "b".
		// Without "com." the cut starts at index 3. If no dot follows, substring throws.
		pkg = pkg.substring(pkg.indexOf("com.") + 4);
		pkg = pkg.substring(0, pkg.indexOf("."));
		return pkg;
	}

}
