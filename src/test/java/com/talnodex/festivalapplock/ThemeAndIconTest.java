/*
 * Checks that a background chosen on the theme screen is applied to the PIN and pattern lock
 * screens. Also checks that each app-icon picker switches which of the package's launcher entries
 * is enabled. Results are read from the real activities, the time preferences file and the package
 * manager. The picker tests chain three picks, so each step starts from the icon the previous step
 * stored.
 */
package com.talnodex.festivalapplock;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import com.talnodex.festivalapplock.activities.Home;
import com.talnodex.festivalapplock.activities.PatternConfirmActivity;
import com.talnodex.festivalapplock.activities.SplashActivity;
import com.talnodex.festivalapplock.activities.ThemeActivity;
import com.talnodex.festivalapplock.replaceAppIcon.Calculator;
import com.talnodex.festivalapplock.replaceAppIcon.ReplaceAppIcon;
import com.talnodex.festivalapplock.replaceAppIcon.Weather;
import com.talnodex.festivalapplock.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndIconTest {

    /**
     * Component name suffixes appended to the package name; after a pick, exactly one of the three
     * should be enabled.
     */
    private static final String DEFAULT = ".activities.EmptyActivity",
            WEATHER = ".replaceAppIcon.NewActivity", CALC = ".replaceAppIcon.New2Activity";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Six backgrounds, so the valid choices are indices 0 to 5.
        Constants.bgArray = new Integer[]{R.mipmap.bg1, R.mipmap.bg2, R.mipmap.bg3,
                R.mipmap.bg4, R.mipmap.bg5, R.mipmap.bg6};
    }

    /**
     * Builds the screen and returns the resource id that its view's background was created from.
     */
    private int bgOf(Class<? extends Activity> screen, int id) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * When drop is true, the app icon view is expected to no longer be a direct child of the main
     * layout.
     */
    private void homeBg(int expectedBgIndex, boolean drop) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View main = home.findViewById(R.id.loutMainBg);
        assertEquals(drop, home.findViewById(R.id.ivAppicon).getParent() != main);
        assertEquals((int) Constants.bgArray[expectedBgIndex],
                shadowOf(main.getBackground()).getCreatedFromResId());
    }

    @Test
    public void chosenThemeColoursPinAndPatternLock() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView grid = (GridView) theme.findViewById(R.id.gvBgOption);
        assertEquals(Constants.bgArray.length, grid.getAdapter().getCount());
        // getView with a null convert view builds a row just for the click; position and id are
        // both 3.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertEquals(3, app.getSharedPreferences("time", 0).getInt("background", -1));

        // Index 3 keeps the icon inside the main layout, while index 0 below leaves it outside;
        // both backgrounds must also reach the pattern screen.
        homeBg(3, false);
        assertEquals((int) Constants.bgArray[3], bgOf(PatternConfirmActivity.class, R.id.loutPatternBg));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        homeBg(0, true);
        assertEquals((int) Constants.bgArray[0], bgOf(PatternConfirmActivity.class, R.id.loutPatternBg));
    }

    /**
     * Opens the menu's app-icon button and checks it led to the expected picker, then clicks the
     * choice there. Afterwards only the chosen entry may be enabled, the icon key must be saved,
     * and the launch intent must resolve to that entry.
     */
    private void pick(Class<? extends Activity> picker, int choice, String entry, String icon) {
        Robolectric.buildActivity(SplashActivity.class).setup().get()
                .findViewById(R.id.btnAppIcon).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(picker.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(picker, next).setup().get().findViewById(choice).performClick();

        PackageManager pm = app.getPackageManager();
        String pkg = app.getPackageName();
        for (String e : new String[]{DEFAULT, WEATHER, CALC}) {
            assertEquals(entry + " chosen, state of " + e,
                    e.equals(entry) ? COMPONENT_ENABLED_STATE_ENABLED : COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + e)));
        }
        assertEquals(icon, app.getSharedPreferences("time", 0).getString("icon", null));
        assertEquals(pkg + entry, pm.getLaunchIntentForPackage(pkg).getComponent().getClassName());
    }

    @Test
    public void iconPickersSwitchLauncherEntry() {
        // Each stored icon decides which picker the next pick opens: unset or none opens
        // ReplaceAppIcon, calc opens Calculator, and weather opens Weather.
        pick(ReplaceAppIcon.class, R.id.calcIcon, CALC, "calc");
        pick(Calculator.class, R.id.weatherIcon, WEATHER, "weather");
        pick(Weather.class, R.id.appIcon, DEFAULT, "none");
    }

    @Test
    public void iconPickersOtherChoices() {
        // The same chaining in the other direction, reaching the default entry through the
        // Calculator picker's icon button.
        pick(ReplaceAppIcon.class, R.id.weatherIcon, WEATHER, "weather");
        pick(Weather.class, R.id.calcIcon, CALC, "calc");
        pick(Calculator.class, R.id.icon, DEFAULT, "none");
    }
}
