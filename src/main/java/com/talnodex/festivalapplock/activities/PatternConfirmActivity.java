/*
 * Fullscreen unlock screen built on the patternlock library's ConfirmPatternActivity. At creation
 * it reads its sound, vibration and background settings and starts LoadAppsTask when no app list
 * is loaded yet. isPatternCorrect compares the SHA-1 string of the drawn pattern with the one
 * stored under "Pattern" in default preferences. A match vibrates, plays the unlock sound and
 * calls doExit, while a mismatch restarts this screen with the same caller extra. The
 * forgot-password path checks a stored answer and opens NewPassword on a match.
 */
package com.talnodex.festivalapplock.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.util.Constants;
import com.talnodex.festivalapplock.util.LoadAppsTask;

import java.util.List;

import me.zhanghai.android.patternlock.ConfirmPatternActivity;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

public class PatternConfirmActivity extends ConfirmPatternActivity {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private EditText answer;
    private String storedAnswer;
    private String enterdAnswer;
    private String TAG = "Activity";
    private boolean isSoundEnable;
    private boolean isVibrationEnable;
    private int bgNum;
    MediaPlayer mediaPlayer;
    private String strFromService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Holds the caller's extra. It is forwarded on every relaunch, and doExit uses it to
        // decide whether simply to close.
        strFromService = getIntent().getStringExtra("com.example.lockapp.isservice");
        Log.d(TAG, "onNewIntent: strFromService" + strFromService);
        // Sound, vibration and background choice come from the "time" preferences. They default to
        // sound and vibration on and background 1.
        SharedPreferences sp1 = getApplicationContext().getSharedPreferences("time", MODE_PRIVATE);
        isSoundEnable = sp1.getBoolean("soundEnable", true);
        isVibrationEnable = sp1.getBoolean("vibrationEnable", true);
        bgNum = sp1.getInt("background", 1);
        LinearLayout loutMainBg = (LinearLayout) findViewById(R.id.loutPatternBg);
        // bgNum indexes Constants.bgArray directly, so the stored value must be a valid index.
        loutMainBg.setBackgroundResource(Constants.bgArray[bgNum]);
        // Loading starts only when no list is present, so a list already loaded is reused and the
        // wait in doExit can end early.
        if (LoadAppsTask.getApplicationsList() == null || LoadAppsTask.getApplicationsList().isEmpty()){
            LoadAppsTask loadAppsTask = new LoadAppsTask(PatternConfirmActivity.this);
            Boolean[] flags = {false};
            loadAppsTask.execute(flags);
        }
    }

    private void checkSound() {
        if (isSoundEnable) {
            // A new player is created for each unlock and released in its completion listener once
            // the sound ends.
            mediaPlayer = MediaPlayer.create(this, R.raw.unlock_sound);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

    private void checkVibration() {
        if (isVibrationEnable) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(600);
        }
    }

    @Override
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        String patternSha1 = PreferenceManager.getDefaultSharedPreferences(this).getString("Pattern", "");
        if (TextUtils.equals(PatternUtils.patternToSha1String(pattern), patternSha1)) {
            checkVibration();
            checkSound();
            doExit();
        } else {
            // Wrong pattern: reopen this screen without animation
            Intent i = new Intent(PatternConfirmActivity.this, PatternConfirmActivity.class);
            // NO_ANIMATION together with overridePendingTransition(0, 0) makes the restart show no
            // transition.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Forwarding the extra keeps the same exit behaviour on the retried screen.
            i.putExtra("com.example.lockapp.isservice", strFromService);
            startActivity(i);
            overridePendingTransition(0, 0);
            this.finish();
        }
        // Recomputes the same comparison, so the library sees true only for a matching pattern.
        return TextUtils.equals(PatternUtils.patternToSha1String(pattern), patternSha1);
    }

    private void doExit() {
        // Only the exact string "true" takes the finish-only path. Null or any other value opens
        // the splash screen.
        if (strFromService != null && strFromService.equals("true")) {
            finish();
        } else {
            final Intent securityquestion = new Intent(getApplicationContext(), SplashActivity.class);
            // Waits up to 30 seconds for the app list on a worker thread, so the screen stays
            // responsive, then starts the splash screen on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop runs at most 300 times, with j going from 0 to 598 in steps of 2,
                    // sleeping 100 ms each time. It stops early once LoadAppsTask.isTaskFinished
                    // is set.
                    for (int j = 0; j < 600 && !LoadAppsTask.isTaskFinished; j += 2) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt only prints its trace, and the loop carries on with the
                            // next sleep.
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(securityquestion);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onForgotPassword() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.custom_dialog);
        dialog1.setTitle("Answer this question");
        answer = (EditText) dialog1.findViewById(R.id.txtanswer);
        Button submit = (Button) dialog1.findViewById(R.id.submitButton);
        // The expected answer is read once, when the dialog is built.
        storedAnswer = preferences.getString("answer", "");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterdAnswer = answer.getText().toString();
                // The typed text must match exactly, including case.
                if (enterdAnswer.equals(storedAnswer)) {
                    Intent resetPass = new Intent(PatternConfirmActivity.this, NewPassword.class);
                    startActivity(resetPass);
                    finish();
                } else {
                    Toast.makeText(PatternConfirmActivity.this, "Wrong Answer", Toast.LENGTH_SHORT).show();
                    // A wrong answer closes the dialog, so the user must open forgot password
                    // again to retry.
                    dialog1.dismiss();
                }
            }
        });
        dialog1.show();
    }

}
