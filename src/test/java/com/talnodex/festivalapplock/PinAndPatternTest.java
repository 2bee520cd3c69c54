/*
 * Drives the PIN and pattern screens under Robolectric by clicking the real keypad buttons and
 * dragging touches across the real PatternView. Each test then checks which activity was started
 * next and what landed in shared preferences. Every test begins from reset(), which clears the
 * static Utils fields and the shared app list. start() builds an activity and drains the queue of
 * already-started activities, so a later next() sees only what the test's own clicks or draws
 * launched. Unlocks that open the menu are awaited with menuOnceLoaded(), because that launch is
 * expected to come from another thread rather than directly from the click.
 */
package com.talnodex.festivalapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnodex.festivalapplock.activities.AppListActivity;
import com.talnodex.festivalapplock.activities.ChangePatternConfirm;
import com.talnodex.festivalapplock.activities.ConfirmPasscode;
import com.talnodex.festivalapplock.activities.Home;
import com.talnodex.festivalapplock.activities.NewPassword;
import com.talnodex.festivalapplock.activities.OldPasscodeActivity;
import com.talnodex.festivalapplock.activities.PatternActivity;
import com.talnodex.festivalapplock.activities.PatternConfirmActivity;
import com.talnodex.festivalapplock.activities.SecurityCheck;
import com.talnodex.festivalapplock.activities.SplashActivity;
import com.talnodex.festivalapplock.activities.ThemeActivity;
import com.talnodex.festivalapplock.activities.Utils;
import com.talnodex.festivalapplock.replaceAppIcon.Calculator;
import com.talnodex.festivalapplock.replaceAppIcon.ReplaceAppIcon;
import com.talnodex.festivalapplock.replaceAppIcon.Weather;
import com.talnodex.festivalapplock.util.Header;
import com.talnodex.festivalapplock.util.LoadAppsTask;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;
import me.zhanghai.android.patternlock.PatternView.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PinAndPatternTest {

    /**
     * Keypad button ids indexed by digit, so KEYS[k - '0'] maps a typed character to its button;
     * for '7' that is index 7, btnchooseseven.
     */
    private static final int[] KEYS = {R.id.btnchoosezero, R.id.btnchooseone, R.id.btnchoosetwo,
            R.id.btnchoosethree, R.id.btnchoosefour, R.id.btnchoosefive, R.id.btnchoosesix,
            R.id.btnchooseseven, R.id.btnchooseeight, R.id.btnchoosenine};
    /**
     * The four PIN progress indicators; assertDotsEmpty expects each of them to have no drawable
     * after a rejected entry.
     */
    private static final int[] DOTS = {R.id.choosefirst, R.id.choosesceond, R.id.choosethird, R.id.choosefour};
    /**
     * Pattern along the top row from left to right, then down the right column: five cells ending
     * at the bottom-right corner. storePattern saves its hash as the correct pattern.
     */
    private static final List<Cell> L = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2),
            Cell.of(1, 2), Cell.of(2, 2));
    /**
     * A different five-cell pattern with the same start and end cells as L, going down the left
     * column and then along the bottom row; used as the wrong pattern.
     */
    private static final List<Cell> Z = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0),
            Cell.of(2, 1), Cell.of(2, 2));

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static fields survive between tests in the same JVM, so the cached passcodes, forgotset
        // and the loaded app list are cleared before each test.
        Utils.passcode = null;
        Utils.confirm_passcode = null;
        Utils.forgotset = 0;
        LoadAppsTask.getApplicationsList().clear();
        // Gives every data source a media info of 500 ms length with no preparation delay, so the
        // shadow media player accepts any source a screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Starts cls with a plain explicit intent that carries no extras.
     */
    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume. Any activity those callbacks launch is then
        // discarded by the empty-bodied loop, which pops the queue until it is empty.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return a;
    }

    /**
     * Pops the oldest started intent and returns its target class. Returns null when nothing was
     * launched since the last pop; an unknown class name fails the test.
     */
    private Class<?> next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) return null;
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // the menu is started from a worker thread once the app list has loaded
    private Class<?> menuOnceLoaded() throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, so about 5 seconds. peek leaves the intent queued
        // for next(), and idling the main looper runs anything another thread has posted to it.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return next();
    }

    // unlocking while the app list still loads returns at once and opens the menu when it is done
    private void assertMenuWaitsForAppList(Runnable unlock) throws Exception {
        // An empty task queued on the serial AsyncTask executor can run only after every task
        // queued there before it. Waiting on it ensures no earlier load is still running when the
        // flag below is reset.
        FutureTask<Void> earlierLoads = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(earlierLoads);
        earlierLoads.get();
        // One header in the list with isTaskFinished false is the loading-in-progress state in
        // which the unlock is expected to wait.
        LoadAppsTask.getApplicationsList().add(new Header("Apps"));
        LoadAppsTask.isTaskFinished = false;
        unlock.run();
        // Gives a waiting thread 300 ms in which to launch too early, so the null check below
        // catches a menu started before loading ends.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(next());
        // The menu should appear only once this flag flips.
        LoadAppsTask.isTaskFinished = true;
        assertEquals(SplashActivity.class, menuOnceLoaded());
    }

    // digits, 'x' = delete key
    private void type(Activity a, String keys) {
        // Clicks one button per character, in order. Any character other than 'x' or a digit
        // indexes KEYS out of range.
        for (char k : keys.toCharArray()) {
            a.findViewById(k == 'x' ? R.id.choosedeletecancel : KEYS[k - '0']).performClick();
        }
    }

    private void assertDotsEmpty(Activity a) {
        for (int id : DOTS) assertNull(((ImageView) a.findViewById(id)).getDrawable());
    }

    /**
     * Adds the extra these tests use to mark a launch as coming from the lock service; its value
     * is the string "true", not a boolean.
     */
    private Intent fromService(Class<?> cls) {
        return new Intent(app, cls).putExtra("com.example.lockapp.isservice", "true");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * PIN values live in a separate preferences file named QuestionAnswer, apart from the default
     * preferences that hold the pattern, email and answer.
     */
    private SharedPreferences pin() {
        return app.getSharedPreferences("QuestionAnswer", 0);
    }

    /**
     * commit() writes synchronously, so the value is in place before the next screen is built.
     * Storing null removes the key, which the missing-PIN test relies on.
     */
    private void storePin(String p) {
        pin().edit().putString("confirm_passcode", p).commit();
    }

    private void storePattern() {
        // Saves L's SHA-1 string in the same form that patternActivityStoresTheConfirmedPattern
        // shows PatternActivity writing.
        prefs().edit().putString("Pattern", PatternUtils.patternToSha1String(L)).commit();
    }

    // drags a finger across the real PatternView through the cells' centres
    private void draw(Activity a, List<Cell> cells) {
        PatternView v = (PatternView) a.findViewById(me.zhanghai.android.patternlock.R.id.pl_pattern);
        // Cell width and height after padding. For example, a 300 px wide view without padding
        // gives w = 100, so the centre of column 2 is at x = 0 + 2.5 × 100 = 250.
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        // A zero size means the view was never laid out, and every touch would land on the same
        // point.
        assertTrue(w > 0 && h > 0);
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        // Runs one step past the last cell. That extra step keeps the last x and y and sends
        // ACTION_UP there, after ACTION_DOWN on the first cell and ACTION_MOVE on the rest.
        for (int i = 0; i <= cells.size(); i++) {
            if (i < cells.size()) {
                x = v.getPaddingLeft() + (cells.get(i).getColumn() + .5f) * w;
                y = v.getPaddingTop() + (cells.get(i).getRow() + .5f) * h;
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i < cells.size() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Every event shares the same down time and advances 10 ms per step, so the view sees
            // one continuous gesture.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, x, y, 0));
        }
    }

    /**
     * In these tests the pattern library's right button serves as continue/confirm on
     * PatternActivity and as the forgot action on PatternConfirmActivity.
     */
    private void rightButton(Activity a) {
        a.findViewById(me.zhanghai.android.patternlock.R.id.pl_right_button).performClick();
    }

    @Test
    public void setPinThroughNewPasswordAndConfirm() {
        // Typing the same four digits on both screens leads to SecurityCheck and records
        // passcodeset 0. The default of 2 would show that nothing was written, and a pattern
        // records 1.
        type(start(NewPassword.class), "1904");
        assertEquals(ConfirmPasscode.class, next());
        type(start(ConfirmPasscode.class), "1904");
        assertEquals(SecurityCheck.class, next());
        assertEquals(0, prefs().getInt("passcodeset", 2));
    }

    @Test
    public void mismatchedConfirmationClearsDotsAndOpensNothing() {
        // The stored confirm_passcode 1234 must survive a failed attempt. The screen stays usable,
        // and a matching second try overwrites it with 1904.
        storePin("1234");
        pin().edit().putString("passcode", "1904").commit();
        ConfirmPasscode confirm = start(ConfirmPasscode.class);
        type(confirm, "1905");
        assertDotsEmpty(confirm);
        assertNull(next());
        assertFalse(prefs().contains("passcodeset"));
        assertEquals("1234", pin().getString("confirm_passcode", null));
        type(confirm, "1904");
        assertEquals(SecurityCheck.class, next());
        assertEquals("1904", pin().getString("confirm_passcode", null));
    }

    @Test
    public void deleteKeyDropsOnlyTheLastDigit() throws Exception {
        // '195x04' types 1, 9, 5, deletes the 5, then types 0 and 4, giving 1904 on each of the
        // three keypads.
        type(start(NewPassword.class), "195x04");
        assertEquals(ConfirmPasscode.class, next());
        assertEquals("1904", pin().getString("passcode", null));
        type(start(ConfirmPasscode.class), "195x04");
        assertEquals(SecurityCheck.class, next());
        storePin("1904");
        type(start(Home.class), "195x04");
        assertEquals(SplashActivity.class, menuOnceLoaded());
    }

    @Test
    public void securityCheckSavesEmailAndAnswerOnlyWhenBothAreGiven() {
        // Each incomplete pair, an empty email or a blank answer, must write neither key; the
        // second case shows that a single space counts as missing.
        SecurityCheck check = start(SecurityCheck.class);
        EditText email = (EditText) check.findViewById(R.id.etEmail);
        EditText answer = (EditText) check.findViewById(R.id.etAnswer);
        String[][] incomplete = {{"", "blue"}, {"me@example.com", " "}};
        for (String[] in : incomplete) {
            email.setText(in[0]);
            answer.setText(in[1]);
            check.findViewById(R.id.btnSubmit).performClick();
            assertNull(next());
            assertFalse(prefs().contains("email") || prefs().contains("answer"));
        }
        // Setting only the answer is enough here because the email field still holds the text from
        // the last loop pass.
        answer.setText("blue");
        check.findViewById(R.id.btnSubmit).performClick();
        assertEquals(SplashActivity.class, next());
        assertEquals("me@example.com", prefs().getString("email", null));
        assertEquals("blue", prefs().getString("answer", null));
    }

    @Test
    public void homeRightPinOpensMenuButOnlyClosesForTheLockService() throws Exception {
        // Covers three unlocks: a normal launch opens the menu, a launch during loading waits for
        // it, and a service launch only finishes without starting anything.
        storePin("1904");
        type(start(Home.class), "1904");
        assertEquals(SplashActivity.class, menuOnceLoaded());
        assertMenuWaitsForAppList(() -> type(start(Home.class), "1904"));
        Home fromService = start(Home.class, fromService(Home.class));
        type(fromService, "1904");
        assertNull(next());
        assertTrue(fromService.isFinishing());
    }

    @Test
    public void homeWrongPinOpensNothingAndMissingPinAsksSecurityCheck() {
        // After a wrong PIN the screen stays open with cleared dots. Once the stored PIN is
        // removed, even typing the former value sends the user to SecurityCheck.
        storePin("1904");
        Home home = start(Home.class);
        type(home, "1903");
        assertNull(next());
        assertFalse(home.isFinishing());
        assertDotsEmpty(home);
        storePin(null);
        type(start(Home.class), "1904");
        assertEquals(SecurityCheck.class, next());
    }

    @Test
    public void patternActivityStoresTheConfirmedPattern() {
        // Draw, continue, draw again, confirm: the activity finishes after saving L's hash and
        // passcodeset 1.
        PatternActivity set = start(PatternActivity.class);
        draw(set, L);
        rightButton(set);
        draw(set, L);
        rightButton(set);
        assertTrue(set.isFinishing());
        assertEquals(PatternUtils.patternToSha1String(L), prefs().getString("Pattern", null));
        assertEquals(1, prefs().getInt("passcodeset", 2));
    }

    @Test
    public void patternConfirmUnlocksAndRestartsOnWrongKeepingTheServiceFlag() throws Exception {
        // A wrong pattern on a service launch finishes the screen and starts it again. That
        // restart intent is reused as is, and the right pattern on it finishes without opening the
        // menu, which shows the service extra was carried over.
        storePattern();
        draw(start(PatternConfirmActivity.class), L);
        assertEquals(SplashActivity.class, menuOnceLoaded());
        assertMenuWaitsForAppList(() -> draw(start(PatternConfirmActivity.class), L));
        PatternConfirmActivity wrong = start(PatternConfirmActivity.class, fromService(PatternConfirmActivity.class));
        draw(wrong, Z);
        assertTrue(wrong.isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(PatternConfirmActivity.class.getName(), again.getComponent().getClassName());
        PatternConfirmActivity retry = start(PatternConfirmActivity.class, again);
        draw(retry, L);
        assertNull(next());
        assertTrue(retry.isFinishing());
    }

    @Test
    public void forgotPatternOpensNewPasswordOnlyForTheRightAnswer() {
        // The answer "red" against the stored "blue" keeps the lock open and launches nothing.
        storePattern();
        prefs().edit().putString("answer", "blue").commit();
        PatternConfirmActivity lock = start(PatternConfirmActivity.class, fromService(PatternConfirmActivity.class));
        rightButton(lock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtanswer)).setText("red");
        dialog.findViewById(R.id.submitButton).performClick();
        assertFalse(lock.isFinishing());
        assertNull(next());
        rightButton(lock);
        // The latest dialog is fetched again because each press of the button is expected to show
        // a fresh one.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtanswer)).setText("blue");
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals(NewPassword.class, next());
    }

    @Test
    public void changePatternNeedsTheOldPattern() {
        // A wrong old pattern relaunches the same confirm screen; the right one moves on to
        // PatternActivity so a new pattern can be drawn.
        storePattern();
        draw(start(ChangePatternConfirm.class), Z);
        assertEquals(ChangePatternConfirm.class, next());
        draw(start(ChangePatternConfirm.class), L);
        assertEquals(PatternActivity.class, next());
    }

    @Test
    public void changePinNeedsTheOldPin() {
        // A wrong old PIN clears the dots and starts nothing; the right one moves on to
        // NewPassword.
        storePin("1904");
        OldPasscodeActivity old = start(OldPasscodeActivity.class);
        type(old, "1903");
        assertNull(next());
        assertDotsEmpty(old);
        type(old, "1904");
        assertEquals(NewPassword.class, next());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        // With no stored pattern, the pattern button opens PatternActivity; once one is stored, it
        // goes through ChangePatternConfirm instead.
        SplashActivity menu = start(SplashActivity.class);
        Object[][] cases = {{R.id.btnLockApps, AppListActivity.class}, {R.id.btnThemes, ThemeActivity.class},
                {R.id.btnChangePin, OldPasscodeActivity.class}, {R.id.btnPattern, PatternActivity.class},
                {R.id.btnAppIcon, ReplaceAppIcon.class}};
        for (Object[] c : cases) {
            menu.findViewById((Integer) c[0]).performClick();
            assertEquals(c[1], next());
        }
        storePattern();
        menu.findViewById(R.id.btnPattern).performClick();
        assertEquals(ChangePatternConfirm.class, next());
        // The app-icon button picks its screen from the icon value in the time preferences: none,
        // calc or weather.
        Object[][] icons = {{"none", ReplaceAppIcon.class}, {"calc", Calculator.class}, {"weather", Weather.class}};
        for (Object[] c : icons) {
            app.getSharedPreferences("time", 0).edit().putString("icon", (String) c[0]).commit();
            menu.findViewById(R.id.btnAppIcon).performClick();
            assertEquals(c[1], next());
        }
    }
}
