/*
 * Sends all five menu buttons to one click handler, which picks the next screen by view id and
 * starts it. Two of the choices depend on stored state. The pattern button reads the "Pattern"
 * string from the default preferences. The icon button reads "icon" from the private "time"
 * preferences.
 */
package com.talnodex.festivalapplock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.replaceAppIcon.Calculator;
import com.talnodex.festivalapplock.replaceAppIcon.ReplaceAppIcon;
import com.talnodex.festivalapplock.replaceAppIcon.Weather;

/**
 * The menu shown after unlocking: lock apps, themes, change PIN, pattern lock and app icon.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btnLockApps).setOnClickListener(this);
        findViewById(R.id.btnThemes).setOnClickListener(this);
        findViewById(R.id.btnChangePin).setOnClickListener(this);
        findViewById(R.id.btnPattern).setOnClickListener(this);
        findViewById(R.id.btnAppIcon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch of the switch, including default, assigns this, so it is always set before
        // startActivity.
        Class<?> screen;
        switch (v.getId()) {
            case R.id.btnLockApps:
                screen = AppListActivity.class;
                break;
            case R.id.btnThemes:
                screen = ThemeActivity.class;
                break;
            case R.id.btnChangePin:
                screen = OldPasscodeActivity.class;
                break;
            case R.id.btnPattern:
                // A stored pattern has to be confirmed before a new one is drawn.
                String pattern = PreferenceManager.getDefaultSharedPreferences(this).getString("Pattern", "");
                // An empty string, which is also the default when nothing is stored, sends the
                // user to draw a first pattern.
                screen = pattern.isEmpty() ? PatternActivity.class : ChangePatternConfirm.class;
                break;
            // default also catches btnAppIcon, the only other button that uses this listener.
            default:
                // Each picker offers the two icons that are not in use now.
                String icon = getSharedPreferences("time", MODE_PRIVATE).getString("icon", "none");
                // Example: "calc" opens Calculator and "weather" opens Weather; "none", or any
                // other value, opens ReplaceAppIcon.
                screen = icon.equals("calc") ? Calculator.class
                        : icon.equals("weather") ? Weather.class : ReplaceAppIcon.class;
        }
        startActivity(new Intent(this, screen));
    }
}
