/*
 * Checks which screen the launcher entry opens, depending on the "passcodeset" preference:
 * NewPassword when nothing is stored, Home for 0 and PatternConfirmActivity for 1. Each test
 * starts EmptyActivity through the real launch intent and reads the first activity it starts.
 */
package com.talnodex.festivalapplock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.talnodex.festivalapplock.activities.EmptyActivity;
import com.talnodex.festivalapplock.activities.Home;
import com.talnodex.festivalapplock.activities.NewPassword;
import com.talnodex.festivalapplock.activities.PatternConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private String launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the launcher intent resolves to EmptyActivity before the test drives it.
        assertEquals(EmptyActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(EmptyActivity.class, intent).setup();
        // Only the first started activity is read, so EmptyActivity must start its next screen
        // during setup.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void setPasscodeSet(int value) {
        // commit writes synchronously, so the value is in place before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("passcodeset", value).commit();
    }

    @Test
    public void firstLaunchOpensNewPassword() {
        assertEquals(NewPassword.class.getName(), launch());
    }

    @Test
    public void launchWithPinOpensHome() {
        setPasscodeSet(0);
        assertEquals(Home.class.getName(), launch());
    }

    @Test
    public void launchWithPatternOpensPatternConfirm() {
        setPasscodeSet(1);
        assertEquals(PatternConfirmActivity.class.getName(), launch());
    }
}
