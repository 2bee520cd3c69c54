/*
 * Runs the launch in two steps. It builds EmptyActivity from the launcher intent, then builds
 * whatever activity EmptyActivity started, using that started intent so its extras carry over. The
 * second screen's window is measured, laid out and drawn at a fixed phone-sized resolution into a
 * bitmap, which is written out as a PNG. NATIVE graphics mode makes Robolectric render the drawing
 * with real graphics code.
 */
package com.talnodex.festivalapplock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talnodex.festivalapplock.activities.EmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as the launcher does it (README: start command); not part of the test run.
 * Prints the screen that EmptyActivity opens and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(EmptyActivity.class, launch).setup();
        // The test expects EmptyActivity to have started exactly one next screen during setup.
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Started screen: " + screen.getName());

        View root = activity.getWindow().getDecorView();
        // 1080 by 1920 pixels; EXACTLY forces the root view to that size, whatever its layout asks
        // for.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // A view draws nothing useful until it has been measured and laid out, so both steps must
        // come before draw.
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must exist there
        // for the write to succeed.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
