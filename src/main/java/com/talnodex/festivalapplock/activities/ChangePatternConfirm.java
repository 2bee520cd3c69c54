/*
 * Confirms the user's current pattern before it can be changed. The drawn pattern's SHA-1 string
 * is compared with the "Pattern" entry in the default shared preferences. A match opens
 * PatternActivity, a mismatch starts a new instance of this screen, and in both cases the current
 * one finishes.
 */
package com.talnodex.festivalapplock.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

public class ChangePatternConfirm extends me.zhanghai.android.patternlock.ConfirmPatternActivity   {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN is set before super.onCreate so the window is full screen
        // before the content is laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * Navigation happens inside the check itself, so the base class receives the result after the
     * next screen is already started.
     */
    @Override
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String prefString = preferences.getString("Pattern", "");

        if (TextUtils.equals(PatternUtils.patternToSha1String(pattern), prefString)) {
            Intent i = new Intent(this, PatternActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, ChangePatternConfirm.class);
            startActivity(i);
            finish();
        }
        // The hash is computed again for the return value, giving the base class the same answer
        // that chose the next screen.
        return TextUtils.equals(PatternUtils.patternToSha1String(pattern), prefString);
    }
}
