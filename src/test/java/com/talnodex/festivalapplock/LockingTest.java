/*
 * Drives the app lock under Robolectric. It covers the app list with its sections, search and lock
 * toggles, the dialogs shown when usage access or overlays are missing, the foreground-watching
 * service, the uninstall guard, the new-app notification and the dial code. setUp resets static
 * state in Constants and LoadAppsTask and installs four launcher apps, so every test starts from
 * the same list. Helpers turn fake usage events and broadcasts into the next started activity or
 * service, which the tests compare with the lock screen intent.
 */
package com.talnodex.festivalapplock;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.festivalapplock.activities.AppListActivity;
import com.talnodex.festivalapplock.activities.EmptyActivity;
import com.talnodex.festivalapplock.activities.Home;
import com.talnodex.festivalapplock.service.RetriveRunningAppService;
import com.talnodex.festivalapplock.service.UninstallService;
import com.talnodex.festivalapplock.util.Constants;
import com.talnodex.festivalapplock.util.LoadAppsTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LockingTest {
    /**
     * Package names the tests refer to; Gallery's package appears only in setUp.
     */
    private static final String WA = "com.whatsapp", ZETA = "com.zeta", ALPHA = "org.alpha";
    /**
     * Rows expected after loading: a Recommended section with Gallery and WhatsApp, then an Apps
     * section where Alpha comes before Zeta, although Zeta is installed first.
     */
    private static final List<String> ALL =
            asList("Recommended", "Gallery", "WhatsApp", "Apps", "Alpha", "Zeta");
    private Application app;
    private SharedPreferences prefs;
    private ActivityController<AppListActivity> activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The lock set and the loaded app lists are static, so they are reset here to keep
        // leftovers from another test from changing the rows.
        Constants.initialize(app);
        LoadAppsTask.getApplicationsList().clear();
        LoadAppsTask.getRecommendedApplications().clear();
        // awaitLoad polls this flag, so it must start out false.
        LoadAppsTask.isTaskFinished = false;
        install(ZETA, "Zeta");
        install(WA, "WhatsApp");
        install(ALPHA, "Alpha");
        install("org.pics", "Gallery");
    }

    /**
     * Registers a launcher activity for the package so the package manager lists the package as
     * launchable, with the label set on both the activity and its application.
     */
    private void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo ai = pm.addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        ai.applicationInfo.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, launcher);
    }

    /**
     * Polls up to 250 times with 20 ms pauses, about 5 seconds in all, idling the main looper each
     * round so main-thread callbacks run; returns whether loading finished.
     */
    private boolean awaitLoad() throws InterruptedException {
        for (int i = 0; i < 250 && !LoadAppsTask.isTaskFinished; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle delivers anything posted just as the flag turned true.
        ShadowLooper.idleMainLooper();
        return LoadAppsTask.isTaskFinished;
    }

    /**
     * The permissions are set before the screen opens because the test with both missing expects a
     * dialog right after setup.
     */
    private ListView openAppList(boolean usageAccess, boolean overlays) throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(overlays);
        new LoadAppsTask(app).execute(false);
        assertTrue(awaitLoad());
        activity = Robolectric.buildActivity(AppListActivity.class).setup();
        return activity.get().findViewById(R.id.list_view);
    }

    private List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A header row is a bare TextView, while an app row holds its label in item_text;
            // hence the two ways of reading the text.
            View v = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) (v instanceof TextView ? v : v.findViewById(R.id.item_text))).getText().toString());
        }
        return rows;
    }

    private View row(ListView lv, int pos) {
        ShadowLooper.idleMainLooper();
        // getChildAt takes an index among visible children, so the adapter position is shifted by
        // the first visible one; idling first lets the list lay out after a change.
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    private void tap(ListView lv, int pos) {
        // performItemClick runs the list's item click listener just as a real tap would.
        lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
        ShadowLooper.idleMainLooper();
    }

    private int lockIcon(ListView lv, int pos) {
        ImageView lock = row(lv, pos).findViewById(R.id.lock_image);
        // Returns the resource id the drawable was created from, for comparison with
        // R.mipmap.locked or R.mipmap.unlocked.
        return shadowOf(lock.getDrawable()).getCreatedFromResId();
    }

    private Set<String> saved() {
        // null when the set has never been written; the tests below expect it to be written when
        // the screen pauses.
        return prefs.getStringSet(Constants.LOCKED_PACKAGES_SET, null);
    }

    @Test
    public void appListShowsSectionsAndTapTogglesSavedLock() throws Exception {
        // Both permissions are granted, so no dialog may appear.
        ListView lv = openAppList(true, true);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ALL, rows(lv));
        // Position 2 is WhatsApp; position 4, Alpha, has to stay unlocked.
        tap(lv, 2);
        assertEquals(R.mipmap.locked, lockIcon(lv, 2));
        assertEquals(R.mipmap.unlocked, lockIcon(lv, 4));
        // Tapping the Recommended header at position 0 changes neither the rows nor the lock set.
        tap(lv, 0);
        assertEquals(ALL, rows(lv));
        // Pausing is what saves the set, and the saved set must hold only WhatsApp.
        activity.pause();
        assertEquals(Collections.singleton(WA), saved());
        activity.resume();
        // A second tap on the same row unlocks it, and the next pause saves an empty set rather
        // than leaving the key absent.
        tap(lv, 2);
        assertEquals(R.mipmap.unlocked, lockIcon(lv, 2));
        activity.pause();
        assertTrue(saved().isEmpty());
    }

    @Test
    public void searchNarrowsListAndTapLocksShownApp() throws Exception {
        ListView lv = openAppList(true, true);
        EditText search = activity.get().findViewById(R.id.inputSearch);
        // The mixed-case "zE" still matches "Zeta", and both headers disappear.
        search.setText("zE");
        assertEquals(asList("Zeta"), rows(lv));
        // Position 0 of the filtered list is Zeta, so the tap locks Zeta, not the first app of the
        // full list.
        tap(lv, 0);
        assertEquals(Collections.singleton(ZETA), Constants.lockedPackages);
        // Clearing the search brings back every row, headers included.
        search.setText("");
        assertEquals(ALL, rows(lv));
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given text exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void missingPermissionsShowDialogsAndLockNothing() throws Exception {
        // Usage access is set to ignored and overlays are denied.
        ListView lv = openAppList(false, false);
        Dialog usage = ShadowDialog.getLatestDialog();
        assertTrue(usage.isShowing());
        assertTrue(shows(usage.getWindow().getDecorView(), app.getString(R.string.usage_access_info)));
        // The dialog's OK button closes it and opens the usage access settings.
        usage.findViewById(R.id.txtInfoOK).performClick();
        assertFalse(usage.isShowing());
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Position 1 is Gallery; without the overlay permission the tap shows a second dialog and
        // locks nothing.
        tap(lv, 1);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        assertTrue(shows(overlay.getWindow().getDecorView(), app.getString(R.string.overlay_info)));
        assertEquals(R.mipmap.unlocked, lockIcon(lv, 1));
        assertTrue(Constants.lockedPackages.isEmpty());
        overlay.findViewById(R.id.txtInfoOK).performClick();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    private Intent inFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The service asks for events before "now" (end exclusive) on the real clock.
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the main looper by one INTERVAL runs the service's next check, which reads the
        // event just added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.INTERVAL));
        // null when that check started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertLockScreen(Intent intent) {
        assertEquals(EmptyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("true", intent.getStringExtra(Constants.IS_FROM_SERVICE));
    }

    @Test
    public void serviceLocksLockedAppOncePerVisit() {
        Constants.lockedPackages.add(WA);
        // Creating the service posts its first check at once.
        Robolectric.buildService(RetriveRunningAppService.class).create().startCommand(0, 1);
        // WhatsApp in front opens the lock screen. This app in front is ignored, so WhatsApp stays
        // remembered and returning to it opens nothing. Zeta is not locked and clears the memory,
        // so the next WhatsApp visit locks again.
        assertLockScreen(inFront(WA));
        assertNull(inFront(app.getPackageName()));
        assertNull(inFront(WA));
        assertNull(inFront(ZETA));
        assertLockScreen(inFront(WA));
    }

    private Intent removalBroadcastOpens() {
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedService() != null) ;
        // Sends the package-removed broadcast for Zeta, which has to start UninstallService.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ZETA)));
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UninstallService.class.getName(), service.getComponent().getClassName());
        // Runs the service by hand with the started intent, then returns the activity it opened,
        // or null.
        Robolectric.buildService(UninstallService.class, service).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void uninstallAttemptOpensLockScreenOnlyWhilePrevented() throws Exception {
        // Opening Home is what gets the removal broadcast to start UninstallService with
        // prevention on, as the first assertion checks.
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        awaitLoad();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        assertLockScreen(removalBroadcastOpens());
        // Turning the preference off and then pausing and resuming Home makes the guard pick up
        // the new value, so the next removal opens nothing.
        prefs.edit().putBoolean(Constants.PREVENT_UNINSTALL_KEY, false).commit();
        home.pause().resume();
        assertNull(removalBroadcastOpens());
    }

    private List<Notification> packageAdded(String pkg, boolean update) throws Exception {
        // Cleared so that awaitLoad waits for the reload this broadcast triggers.
        LoadAppsTask.isTaskFinished = false;
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, update);
        // Robolectric drops manifest data schemes, so send to the receiver the manifest resolves.
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo;
        // setClassName makes the broadcast explicit, addressed to that one receiver.
        app.sendBroadcast(added.setClassName(receiver.packageName, receiver.name));
        assertTrue(awaitLoad());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void installedAppPostsLockOfferUnlessUpdatedOrReminderOff() throws Exception {
        // An update, with EXTRA_REPLACING set to true, posts no notification.
        assertTrue(packageAdded(ZETA, true).isEmpty());
        List<Notification> posted = packageAdded(ZETA, false);
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Zeta installed. Do you want to Lock it?",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the notification's content intent opens EmptyActivity.
        n.contentIntent.send();
        assertEquals(EmptyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With "newAppReminder" set to false in the "time" preferences, a fresh install posts
        // nothing.
        app.getSharedPreferences("time", 0).edit().putBoolean("newAppReminder", false).commit();
        assertTrue(packageAdded(ALPHA, false).isEmpty());
    }

    private String dial(String number) {
        // Starts as a marker, so a result that never arrives reads "not delivered" rather than
        // null.
        final String[] result = {"not delivered"};
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                        .putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The final receiver runs last in the ordered broadcast and sees the
                        // result data left by the app's receiver.
                        result[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    @Test
    public void secretDialCodeCancelsCallAndOpensApp() {
        // #777 sets the result data to null, which cancels the call, and opens EmptyActivity.
        assertNull(dial("#777"));
        assertEquals(EmptyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Any other number passes through unchanged and starts no activity.
        assertEquals("5551234", dial("5551234"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
