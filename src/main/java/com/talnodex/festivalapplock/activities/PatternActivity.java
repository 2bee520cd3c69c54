/*
 * Fullscreen pattern-setup screen built on the patternlock library's SetPatternActivity. When a
 * pattern is set, its SHA-1 string is saved in default preferences under "Pattern", and
 * "passcodeset" is set to 1.
 */
package com.talnodex.festivalapplock.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;
import me.zhanghai.android.patternlock.SetPatternActivity;

public class PatternActivity extends SetPatternActivity {
    private String TAG ="pattern";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, so the window is fullscreen from its
        // first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSetPattern(List<PatternView.Cell> pattern) {
        String patternSha1 = PatternUtils.patternToSha1String(pattern);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Pattern", patternSha1);
        editor.apply();
        editor = preferences.edit();
        editor.putInt("passcodeset", 1);
        editor.apply();
        // apply() updates the in-memory preferences at once, so this read returns 1. The default
        // of 2 would show only if the write were missing.
        int pass = preferences.getInt("passcodeset", 2);
        Log.d(TAG, "isPatternCorrect: pass" +pass);

    }
}
