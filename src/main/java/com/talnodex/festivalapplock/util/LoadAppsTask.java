/*
 * Finds every launcher activity on the device off the main thread and builds one shared list for
 * display. Recommended apps come first under a header, then all other launchable apps under a
 * second header. Each entry is a LaunchableAppInfo holding its component, label, icon, package
 * name and a subtext taken from string resources. An app counts as recommended when its label or
 * package name appears in one of two fixed lists. The static getters return the same list objects
 * this task fills, and the static isTaskFinished flag is set once loading is done.
 */
package com.talnodex.festivalapplock.util;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.talnodex.festivalapplock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Boolean parameters and progress type are not read. The result is true when the combined list
 * ends up with at least one entry.
 */
public class LoadAppsTask extends AsyncTask<Boolean, Boolean, Boolean> {

    private String TAG = "loadapps";
    private final Context context;
    ProgressDialog progressDialog;

    /**
     * These are static, so they outlive any single task. Each run clears and refills the same
     * objects, so a reference a caller got earlier from a getter sees the new contents.
     */
    private static ArrayList<Item> applicationsList;
    private static ArrayList<LaunchableAppInfo> recommendedApplications;
    /**
     * These two lists are read in parallel, and index i of each feeds the same branch in loadApps.
     * Both hold 11 entries and the subtext chain reads indexes 0 to 10, so entries must be added
     * or removed in both lists at once.
     */
    private static final ArrayList<String> RECOMMENDED_APPS_LABELS = new ArrayList<>();
    private static final ArrayList<String> RECOMMENDED_APPS_PACKAGE_NAME = new ArrayList<>();

    static {
        RECOMMENDED_APPS_LABELS.add("Gallery");
        RECOMMENDED_APPS_LABELS.add("Internet");
        RECOMMENDED_APPS_LABELS.add("Messaging");
        RECOMMENDED_APPS_LABELS.add("Mobile Hotspot");
        RECOMMENDED_APPS_LABELS.add("Phone");
        RECOMMENDED_APPS_LABELS.add("Photos");
        RECOMMENDED_APPS_LABELS.add("Play Store");
        RECOMMENDED_APPS_LABELS.add("Settings");
        RECOMMENDED_APPS_LABELS.add("WhatsApp");
        RECOMMENDED_APPS_LABELS.add("Facebook");
        RECOMMENDED_APPS_LABELS.add("Messenger");

        RECOMMENDED_APPS_PACKAGE_NAME.add("com.sec.android.gallery3d");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.sec.android.sbrowser");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.android.mms");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.android.settings");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.android.contacts");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.android.plus");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.android.vending");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.android.settings");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.whatsapp");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.facebook.katana");
        RECOMMENDED_APPS_PACKAGE_NAME.add("com.facebook.orca");
    }

    public LoadAppsTask(Context context) {
        this.context = context;
    }

    /**
     * Set on the background thread once loadApps returns, whether or not any apps were found.
     * Nothing in this class resets it to false.
     */
    public static Boolean isTaskFinished = false;

    @Override
    protected Boolean doInBackground(Boolean... params) {

        boolean result = loadApps();

        isTaskFinished = true;

        return result;

    }

    @Override
    protected void onPostExecute(Boolean result) {

        // A false result means the combined list stayed empty. This runs on the UI thread, so
        // showing a Toast here is allowed.
        if (!result) {
            Toast.makeText(context, "Apps could not be loaded!", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Creates an empty list on first use, so callers get a non-null list even before the task has
     * run. loadApps later fills this same object.
     */
    public static ArrayList<Item> getApplicationsList() {

        if (applicationsList == null) {
            applicationsList = new ArrayList<>();
        }

        return applicationsList;
    }

    public static ArrayList<LaunchableAppInfo> getRecommendedApplications() {

        if (recommendedApplications == null) {
            recommendedApplications = new ArrayList<>();
        }

        return recommendedApplications;
    }

    private boolean loadApps() {

        boolean result = false;

        // Init package manager
        PackageManager packManager = context.getPackageManager();

        // ACTION_MAIN with CATEGORY_LAUNCHER matches only activities that appear in the launcher.
        // Passing 0 as the flags adds no further filtering.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = packManager.queryIntentActivities(mainIntent, 0);

        // Sorting before the loop keeps both sections in display-name order, because each entry is
        // appended in the order it is visited.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packManager));

        // Clearing rather than replacing keeps lists that callers already hold pointing at the
        // fresh data.
        if (applicationsList == null) {
            applicationsList = new ArrayList<>(apps.size());
        } else {
            applicationsList.clear();
        }
        if (recommendedApplications == null) {
            recommendedApplications = new ArrayList<>();
        } else {
            recommendedApplications.clear();
        }

        if (apps != null) {

            for (ResolveInfo qinfo : apps) {
                // Adding apps and setting icon, title
                LaunchableAppInfo info = new LaunchableAppInfo(new ComponentName(
                        qinfo.activityInfo.applicationInfo.packageName,
                        qinfo.activityInfo.name));

                info.label = qinfo.loadLabel(packManager);

                info.icon = qinfo.loadIcon(packManager);

                info.packageName = qinfo.activityInfo.applicationInfo.packageName;

                // The FLAG_SYSTEM bit in the application's flags decides which subtext getAppType
                // returns.
                boolean isSystemApp = ((qinfo.activityInfo.applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM) != 0);

                if (!recommendedApplications.contains(info) && (RECOMMENDED_APPS_LABELS.contains(info.label)
                        || RECOMMENDED_APPS_PACKAGE_NAME.contains(info.packageName)
                )) {
                    // This check stands alone rather than heading the else-if chain below. An
                    // entry matching index 0 keeps the subtext set here only if no later branch
                    // also matches it.
                    if (info.label.equals(RECOMMENDED_APPS_LABELS.get(0))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(0))) {
                        info.subtext = getAppType(isSystemApp);
                    }

                    // the first matching entry decides the subtext
                    if (info.label.equals(RECOMMENDED_APPS_LABELS.get(1))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(1))) {
                        info.subtext = getAppType(isSystemApp);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(2))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(2))) {
                        info.subtext = getAppType(isSystemApp);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(3))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(3))) {
                        // Indexes 3 and 7 get the settings string and index 6 gets the play_store
                        // string. Every other branch uses the system or installed text from
                        // getAppType.
                        info.subtext = context.getResources().getString(R.string.settings);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(4))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(4))) {
                        info.subtext = getAppType(isSystemApp);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(5))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(5))) {
                        info.subtext = getAppType(isSystemApp);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(6))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(6))) {
                        info.subtext = context.getResources().getString(R.string.play_store);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(7))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(7))) {
                        info.subtext = context.getResources().getString(R.string.settings);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(8))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(8))) {
                        info.subtext = getAppType(isSystemApp);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(9))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(9))) {
                        info.subtext = getAppType(isSystemApp);
                    }

                    else if (info.label.equals(RECOMMENDED_APPS_LABELS.get(10))
                            || info.packageName.equals(RECOMMENDED_APPS_PACKAGE_NAME.get(10))) {
                        info.subtext = getAppType(isSystemApp);
                    }

                    // A recommended entry is kept only in this list until the headers are added
                    // after the loop.
                    recommendedApplications.add(info);
                    Log.d(TAG, "loadApps: applist add" + info);

                } else {// for all the other applications
                    // add all except this app itself
                    if (!info.packageName.equals(context.getPackageName())) {
                        info.subtext = getAppType(isSystemApp);
                        applicationsList.add(info);
                        Log.d(TAG, "loadApps: applist add" + info);
                    }
                }
            }
        }


        // Example: with 2 recommended and 5 other apps, the list becomes the recommended header at
        // 0, the two recommended apps at 1 and 2, the apps header at 2 + 1 = 3, then the five
        // others, 9 entries in all. If there are no recommended apps, neither header is added.
        if (!recommendedApplications.isEmpty()) { // if we've found recommended applications

            // add a header for the recommended apps
            applicationsList.add(0, new Header(context.getResources().getString(R.string.recommended)));
            applicationsList.addAll(1, recommendedApplications);

            // header for the other applications
            applicationsList.add(recommendedApplications.size() + 1,
                    new Header(context.getResources().getString(R.string.apps)));

        }

        // Headers count toward a non-empty list, but they are only added when recommended apps
        // exist, so the list is empty only when nothing was found.
        if (!applicationsList.isEmpty()) {
            result = true;
        }

        return result;
    }


    /**
     * Takes the label from string resources, so the text follows the device language.
     */
    private String getAppType(boolean isSystemApp) {
        return isSystemApp ? context.getResources().getString(R.string.system_app) : context.getResources().getString(R.string.installed_app);
    }

}
