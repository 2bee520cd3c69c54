/*
 * Runs the app's network-backed features against a local AppServer, started fresh for each test on
 * port 8765, which writes what it receives into a temporary folder the tests read back.
 * Recovery-code mail, push registration, push notifications and the more-apps list are driven
 * through their real activities and intent services. The system does not run services here, so
 * each test takes the queued service intent and calls handleIntent itself. Work that finishes off
 * the main thread is awaited with waitFor, which keeps idling the main looper so that posted
 * results land.
 */
package com.talnodex.festivalapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.festivalapplock.activities.BackActivity;
import com.talnodex.festivalapplock.activities.Home;
import com.talnodex.festivalapplock.activities.NewPassword;
import com.talnodex.festivalapplock.activities.Utils;
import com.talnodex.festivalapplock.gcm_notification.GCMNotificationIntentService;
import com.talnodex.festivalapplock.gcm_notification.RegistrationIntentService;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Store page link sent as the play_link payload and expected back as the data of the view
     * intent.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=x.y";
    private static final int[] KEYS = {R.id.btnchoosezero, R.id.btnchooseone, R.id.btnchoosetwo,
            R.id.btnchoosethree, R.id.btnchoosefour, R.id.btnchoosefive, R.id.btnchoosesix,
            R.id.btnchooseseven, R.id.btnchooseeight, R.id.btnchoosenine};

    /**
     * A new temporary folder for each test, so files written in one test never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;
    private File out;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static Utils state outlives a test, so it is reset here. DEVICE_ID starts empty, which
        // the server-down test checks is kept.
        Utils.passcode = "";
        Utils.forgotset = 0;
        Utils.DEVICE_ID = "";
        Utils.listIcon_back.clear();
        Utils.listName_back.clear();
        Utils.listUrl_back.clear();
        // LocalBroadcastManager caches its instance in a static field. Clearing it makes the next
        // getInstance build one for this test's application instead of reusing an earlier test's.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        out = tmp.newFolder("server");
        // The server gets the apps list file that the more-apps test also parses, and the folder
        // where outbox.txt and tokens.txt are read from.
        server = new AppServer(8765, new File("stubs/other_apps.tsv"), out);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(out, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks the condition at most 250 times, 20 ms apart, about 5 seconds, and gives up
        // silently so the caller's assertions fail instead.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A final idle runs anything posted just as the condition became true.
        ShadowLooper.idleMainLooper();
    }

    private Home forgot(String email, int button) {
        // Stores a PIN of 1234 and the given email, presses forgot on a fresh Home and clicks the
        // chosen dialog button. The looper is idled after each click so the dialog appears and its
        // handler runs.
        app.getSharedPreferences("QuestionAnswer", Context.MODE_PRIVATE).edit()
                .putString("confirm_passcode", "1234").commit();
        prefs().edit().putString("email", email).commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.forgot).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static void type(Activity screen, String digits) {
        // Unlike the PIN test's helper, there is no delete key here, so each character must be a
        // digit.
        for (char c : digits.toCharArray()) {
            screen.findViewById(KEYS[c - '0']).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private String startedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Class name of the next started activity, or null when none is queued.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static final String SENT = "Recovery code sent to your registered e-mail";
    private static final String NOT_SENT = "Recovery code could not be sent";

    private void waitForSendResult() throws InterruptedException {
        // Returns once either result toast has shown, whether or not the mail went out.
        waitFor(() -> ShadowToast.showedToast(SENT) || ShadowToast.showedToast(NOT_SENT));
    }

    @Test
    public void forgotPinMailsCodeAndTypedCodeOpensNewPassword() throws Exception {
        Home home = forgot("user@example.com", DialogInterface.BUTTON_POSITIVE);
        String code = prefs().getString("recoverycode", "");
        // The code must be four distinct digits, so reversing it always gives a different code;
        // for example, 4721 becomes 1274.
        assertTrue(code, code.matches("\\d{4}"));
        assertEquals(code, 4, code.chars().distinct().count());
        waitForSendResult();
        assertTrue(ShadowToast.showedToast(SENT));
        String mail = read("outbox.txt");
        assertTrue(mail, mail.contains("To: user@example.com\n"));
        assertTrue(mail, mail.contains("Your recovery code is " + code + "\n"));

        // Clearing the queue keeps launches from Home's setup out of the checks below, so only the
        // typed codes count.
        shadowOf(app).clearNextStartedActivities();
        type(home, new StringBuilder(code).reverse().toString());
        assertTrue(ShadowToast.showedToast("Wrong code"));
        assertNull(startedActivity());
        type(home, code);
        assertEquals(NewPassword.class.getName(), startedActivity());
    }

    @Test
    public void forgotPinNoClosesHomeAndMissingEmailIsRefused() throws Exception {
        // Answering no finishes Home without creating a code or changing forgotset. With an empty
        // email, the send is refused and no mail file is written.
        Home home = forgot("user@example.com", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        assertFalse(prefs().contains("recoverycode"));
        assertEquals(0, Utils.forgotset);

        forgot("", DialogInterface.BUTTON_POSITIVE);
        waitForSendResult();
        assertTrue(ShadowToast.showedToast(NOT_SENT));
        assertFalse(new File(out, "outbox.txt").exists());
    }

    private String register() {
        // Building NewPassword queues RegistrationIntentService, whose handleIntent then runs here
        // on the test thread. The stored device_token is returned, or null when none was saved.
        Robolectric.buildActivity(NewPassword.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        ShadowLooper.idleMainLooper();
        return prefs().getString("device_token", null);
    }

    @Test
    public void registrationSendsTokenAndNewPasswordTakesIt() throws Exception {
        String token = register();
        // The test expects tokens.txt to hold exactly this token followed by a newline.
        assertEquals(token + "\n", read("tokens.txt"));
        assertTrue(prefs().getBoolean("sentTokenToServer", false));
        assertEquals(token, Utils.DEVICE_ID);
    }

    @Test
    public void registrationWithServerDownKeepsTokenUnsent() {
        // With the server stopped, no token is saved or marked as sent, and DEVICE_ID keeps its
        // empty value.
        server.stop();
        assertNull(register());
        assertFalse(prefs().getBoolean("sentTokenToServer", false));
        assertEquals("", Utils.DEVICE_ID);
    }

    private Notification push(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Extras come as key, value pairs, so an odd count throws when reading extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        ShadowLooper.idleMainLooper();
        // The receiver is expected to pass the message on to GCMNotificationIntentService, which
        // is then run by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Only the first posted notification is returned, and all are cancelled so the next call
        // sees only its own.
        manager.cancelAll();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static Intent opens(Notification n) {
        // The intent that the notification's PendingIntent would launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void customPushOpensBackActivity() {
        // A custom payload shows its message and opens BackActivity flagged as coming from a
        // notification.
        Notification n = push("isCustom", "true", "message", "More apps");
        assertEquals("More apps", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(BackActivity.class.getName(), opens(n).getComponent().getClassName());
        assertTrue(opens(n).getBooleanExtra("fromNotification", false));
    }

    @Test
    public void pushPicksNotificationFromPayload() {
        // An image URL gives a big-picture notification.
        Notification picture = push("message", "Look", "image_url", "http://127.0.0.1:1/x.png", "play_link", LINK);
        assertEquals(Notification.BigPictureStyle.class.getName(),
                picture.extras.getString(Notification.EXTRA_TEMPLATE));

        // A message with only a play link opens that link in a view intent.
        Notification plain = push("message", "Try", "play_link", LINK);
        assertEquals(Intent.ACTION_VIEW, opens(plain).getAction());
        assertEquals(LINK, opens(plain).getDataString());

        // A payload without a message posts nothing.
        assertNull(push("play_link", LINK));
    }

    @Test
    public void backActivityListsServerAppsAndOpensStoreLink() throws Exception {
        List<String[]> apps = new ArrayList<>();
        for (String line : Files.readAllLines(new File("stubs/other_apps.tsv").toPath(), StandardCharsets.UTF_8)) {
            // Reads the same file the server serves, skipping lines that start with # and blank
            // lines. Column 0 is the name shown and column 2 the link opened.
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                apps.add(line.split("\t"));
            }
        }
        assertEquals(3, apps.size());
        Intent start = new Intent(app, BackActivity.class).putExtra("fromNotification", true);
        BackActivity back = Robolectric.buildActivity(BackActivity.class, start).setup().get();
        ListView list = (ListView) back.findViewById(R.id.listBack);
        // Both counts must reach 3, because rows exist as children only after the list has laid
        // them out.
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(apps.get(i)[0], ((TextView) list.getChildAt(i).findViewById(R.id.txtname)).getText().toString());
        }
        shadowOf(app).clearNextStartedActivities();
        // Clicking row 1 must open the link from the file's second data row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apps.get(1)[2], view.getDataString());
    }
}
