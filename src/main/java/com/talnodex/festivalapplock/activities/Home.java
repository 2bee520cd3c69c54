/*
 * Shows a full-screen four-digit PIN pad. Each digit key fills the next empty dot of four and
 * builds the shared Utils.passcode string. The fourth digit triggers a check: against the stored
 * confirm_passcode normally, or against the stored recoverycode after the user has asked for a
 * recovery code. A match closes the screen, starts the splash screen once the app list has loaded,
 * or opens NewPassword. A mismatch clears the dots, shakes the pad and vibrates. onCreate
 * registers two receivers that onDestroy unregisters, and every resume re-initialises Constants
 * and sends an explicit broadcast to StartServiceReceiver.
 */
package com.talnodex.festivalapplock.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.receiver.StartServiceReceiver;
import com.talnodex.festivalapplock.receiver.UninstallReceiver;
import com.talnodex.festivalapplock.util.Constants;
import com.talnodex.festivalapplock.util.LoadAppsTask;
import com.talnodex.festivalapplock.util.ServerApi;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lock screen activity. Its state lives partly in its own fields and partly in the static
 * Utils.passcode, Utils.forgotset and Utils.questionanswersharedpreferences, which other screens
 * can also read or change.
 */
public class Home extends Activity {

    /**
     * Shows the drawable held in Constants.icon, set once in onCreate.
     */
    private ImageView ivAppIcon;
    /**
     * Default shared preferences. This is where the recovery code is written under "recoverycode"
     * and where the registered e-mail is read from "email".
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * E-mail read from preferences when a recovery code is requested. It is "" if none was saved.
     */
    private String storedEmail;
    /**
     * pref, pref1 and pref2 all point at the same default preferences file that preferences uses.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor edt;
    private SharedPreferences pref1;
    private SharedPreferences.Editor edt1;
    private SharedPreferences pref2;
    private String TAG = "home";
    /**
     * Ten digit keys, the delete key and the four dots. Whether a dot has a drawable is the only
     * record of how many digits have been entered.
     */
    ImageView btnone, btntwo, btnthree, btnfoure,
            btnfive, btnsix, btnseven, btneight,
            btnnine, btnzero, deletecancle,
            imageone, imagetwo, imagethree, imagefoure;
    /**
     * Value of the "com.example.lockapp.isservice" extra from the launching intent. doExit
     * compares it with "true" to decide whether to just finish.
     */
    private String strFromService;
    /**
     * Name of the preferences file that holds "confirm_passcode", the PIN every full entry is
     * compared with.
     */
    public static final String QUESTIONANSWER = "QuestionAnswer";
    TextView forgot;
    /**
     * Four-digit recovery code built in the forgot dialog. It is also saved under "recoverycode"
     * so the key handlers can check it.
     */
    private String resultcode;
    /**
     * Player for the unlock sound. It is reassigned on each successful unlock.
     */
    MediaPlayer mediaPlayer;
    /**
     * Background choice read from the "time" preferences, default 1. The value 0 selects the
     * drop-theme layout, and any value also indexes Constants.bgArray.
     */
    private int bgNum;
    /**
     * Both flags are read once in onCreate from the "time" preferences and default to true.
     * checkSound and checkVibration test them on success only.
     */
    private boolean isSoundEnable;
    private boolean isVibrationEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView adds content, so these
        // window calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The "time" preferences supply the background number and both feedback flags.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("time", MODE_PRIVATE);
        bgNum = sp.getInt("background", 1);
        // The two layouts must both contain every view id looked up below, or findViewById returns
        // null and the later calls fail.
        if (bgNum == 0) {
            setContentView(R.layout.activity_drop_theme);
        } else {
            setContentView(R.layout.activity_home);
        }
        strFromService = getIntent().getStringExtra("com.example.lockapp.isservice");
        Log.d(TAG, "onNewIntent: strFromService" + strFromService);

        // The key handlers read confirm_passcode through this static field, so it must be set
        // before any key can be pressed.
        Utils.questionanswersharedpreferences =
                getSharedPreferences(QUESTIONANSWER, Context.MODE_PRIVATE);

        isSoundEnable = sp.getBoolean("soundEnable",true);
        isVibrationEnable = sp.getBoolean("vibrationEnable",true);

        LinearLayout loutMainBg = (LinearLayout) findViewById(R.id.loutMainBg);
        // bgNum is used as an index here, so it has to be within the bounds of Constants.bgArray.
        loutMainBg.setBackgroundResource(Constants.bgArray[bgNum]);

        //Set Volume control stream type to STREAM_MUSIC
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // pref, pref1, pref2 and preferences all come from the same default preferences file.
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edt = pref.edit();

        pref1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        pref2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edt1 = pref1.edit();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        ivAppIcon = (ImageView) findViewById(R.id.ivAppicon);

        deletecancle = (ImageView) findViewById(R.id.choosedeletecancel);
        forgot = (TextView) findViewById(R.id.forgot);
        imageone = (ImageView) findViewById(R.id.choosefirst);
        imagetwo = (ImageView) findViewById(R.id.choosesceond);
        imagethree = (ImageView) findViewById(R.id.choosethird);
        imagefoure = (ImageView) findViewById(R.id.choosefour);
        btnone = (ImageView) findViewById(R.id.btnchooseone);
        btntwo = (ImageView) findViewById(R.id.btnchoosetwo);
        btnthree = (ImageView) findViewById(R.id.btnchoosethree);
        btnfoure = (ImageView) findViewById(R.id.btnchoosefour);
        btnfive = (ImageView) findViewById(R.id.btnchoosefive);
        btnsix = (ImageView) findViewById(R.id.btnchoosesix);
        btnseven = (ImageView) findViewById(R.id.btnchooseseven);
        btneight = (ImageView) findViewById(R.id.btnchooseeight);
        btnnine = (ImageView) findViewById(R.id.btnchoosenine);
        btnzero = (ImageView) findViewById(R.id.btnchoosezero);
        // Dots start empty. An empty dot (null drawable) is how the handlers find the next
        // position to fill.
        ivAppIcon.setImageDrawable(Constants.icon);
        imageone.setImageDrawable(null);
        imagetwo.setImageDrawable(null);
        imagethree.setImageDrawable(null);
        imagefoure.setImageDrawable(null);

        // Starts loading the application list only when LoadAppsTask has none cached. doExit later
        // waits on LoadAppsTask.isTaskFinished before moving on.
        if(LoadAppsTask.getApplicationsList() == null || LoadAppsTask.getApplicationsList().isEmpty()){
            LoadAppsTask loadAppsTask = new LoadAppsTask(this);
            loadAppsTask.execute(false);
        }

        Constants.initialize(this);
        // These receivers are static instances registered on each creation and unregistered in
        // onDestroy. The filter built just below (filter1) is never registered.
        registerReceiver(StartServiceReceiver.getRecevier(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter1.addAction(Intent.ACTION_BOOT_COMPLETED);
        // Register uninstall receiver
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a package: URI as their data, so the filter needs the "package"
        // scheme for these actions to match.
        filter.addAction(Intent.ACTION_DELETE);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(UninstallReceiver.getRecevier(), filter);

        // Digit 1 key. Every digit key below runs the same steps, with its own digit appended.
        btnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first empty dot decides the position. Filling dot one replaces
                // Utils.passcode outright, which drops any digits left over from an earlier
                // attempt whose dots were cleared. When all four dots are already filled, no
                // branch matches and the press is ignored.
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "1";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    // Positions two and three only append. For example, the key sequence 1, 1, 1
                    // leaves Utils.passcode as "111".
                    Utils.passcode = Utils.passcode + "1";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "1";
                } else if (imagefoure.getDrawable() == null) {
                    // The fourth digit completes the code, and checking starts immediately. There
                    // is no separate confirm key.
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "1";
                    // Read on every full entry rather than cached, so a PIN changed on another
                    // screen is picked up.
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    // Utils.forgotset is 1 after the user accepts the recovery dialog. While it is
                    // set, a full entry is checked against the recovery code instead of the PIN.
                    if (Utils.forgotset == 1) {
                        // The default "" can never equal a four-character code, so a missing
                        // recovery code always fails.
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            // Clearing the flag means a later entry is checked against the normal
                            // PIN again.
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            // Clearing all four dots restarts entry. Utils.passcode keeps its old
                            // four characters until the next first digit overwrites them.
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On a match, feedback is played first and then doExit either closes the
                        // screen or moves on to the splash screen.
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            // Wrong PIN outside recovery mode: the dots reset and the pad shakes
                            // and vibrates. Unlike a wrong recovery code, no toast is shown.
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 2 key. It follows the same steps as the 1 key.
        btntwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "2";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "2";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "2";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    // Fourth digit. For example, 1, 2, 3 then 2 gives "1232", which is then
                    // compared.
                    Utils.passcode = Utils.passcode + "2";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 3 key. It follows the same steps as the 1 key.
        btnthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "3";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "3";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "3";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "3";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 4 key. It follows the same steps as the 1 key.
        btnfoure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "4";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "4";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "4";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "4";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 5 key. It follows the same steps as the 1 key.
        btnfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "5";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "5";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "5";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "5";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 6 key. It follows the same steps as the 1 key.
        btnsix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "6";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "6";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "6";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "6";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 7 key. It follows the same steps as the 1 key.
        btnseven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "7";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "7";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "7";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "7";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 8 key. It follows the same steps as the 1 key.
        btneight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "8";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "8";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "8";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "8";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 9 key. It follows the same steps as the 1 key.
        btnnine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "9";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "9";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "9";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "9";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);

                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Digit 0 key. It follows the same steps as the 1 key. A code may start with 0 because
        // codes are compared as strings.
        btnzero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "0";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "0";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "0";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "0";
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode", "");
                    if (Utils.forgotset == 1) {
                        if (Utils.passcode.equals(preferences.getString("recoverycode", ""))) {
                            Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                            Utils.forgotset = 0;
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                            Toast.makeText(Home.this, "Wrong code", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.passcode.equals(fetchpasscode)) {
                            checkSound();
                            checkVibration();
                            doExit();
                        } else if (fetchpasscode == "") {
                            Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                            finish();
                            startActivity(securityquestion);
                        } else {
                            imageone.setImageDrawable(null);
                            imagetwo.setImageDrawable(null);
                            imagethree.setImageDrawable(null);
                            imagefoure.setImageDrawable(null);
                            onPasscodeError();
                        }
                    }
                }
            }
        });

        // Clears the last filled dot, working from the fourth back to the first, and drops its
        // digit from Utils.passcode. With no dots filled it does nothing.
        deletecancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagefoure.getDrawable() != null) {
                    imagefoure.setImageDrawable(null);
                } else if (imagethree.getDrawable() != null) {
                    imagethree.setImageDrawable(null);
                } else if (imagetwo.getDrawable() != null) {
                    imagetwo.setImageDrawable(null);
                } else if (imageone.getDrawable() != null) {
                    imageone.setImageDrawable(null);
                } else {
                    // Returning here stops removeLastDigit from trimming Utils.passcode when no
                    // dot is shown.
                    return;
                }
                removeLastDigit();
            }
        });

        // Opens a yes/no dialog. Yes creates and sends a recovery code; No closes this screen.
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Home.this);
                alertDialogBuilder.setMessage("We will send you a Recovery Code on your Registered E-Mail");
                alertDialogBuilder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Switches the key handlers into recovery mode before the code is
                                // even sent, so the next four digits entered are checked against
                                // it.
                                Utils.forgotset = 1;

                                List<Integer> numbers = new ArrayList();

                                // Builds the list 0 through 9, so taking the first four after
                                // shuffling gives four different digits.
                                for (int high = 0; high < 10; high++) {

                                    numbers.add(high);
                                }
                                // SecureRandom drives the shuffle. For example, a shuffled order
                                // starting 7, 2, 9, 0 gives the code "7290".
                                Collections.shuffle(numbers, new SecureRandom());
                                resultcode = "";

                                for (int i = 0; i < 4; i++) {
                                    resultcode += numbers.get(i).toString();
                                }

                                // The code is saved under the key that the handlers read in
                                // recovery mode. apply writes it to disk asynchronously, while the
                                // in-memory value is visible at once.
                                preferences = PreferenceManager.getDefaultSharedPreferences(Home.this);
                                editor = preferences.edit();
                                editor.putString("recoverycode", resultcode);
                                editor.apply();

                                // With no saved e-mail this is "", and that empty value is still
                                // passed to the request.
                                storedEmail = preferences.getString("email", "");
                                System.out.println(storedEmail);
                                // The task gets the application context and the code only, so it
                                // holds no reference to this activity after it finishes.
                                new callForgotPassApi(getApplicationContext()).execute(storedEmail, resultcode);

                            }
                        });

                alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing No finishes the lock screen rather than just closing the
                        // dialog.
                        finish();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }


    /**
     * Drops the final character, for example "123" becomes "12". The guard skips both null and an
     * empty string.
     */
    private void removeLastDigit() {
        if (Utils.passcode != null && Utils.passcode.length() > 0) {
            Utils.passcode = Utils.passcode.substring(0, Utils.passcode.length() - 1);
        }
    }

    /**
     * Error feedback for a wrong code. It always vibrates for 600 ms, whether or not vibration is
     * enabled in the settings.
     */
    protected void onPasscodeError() {
        // The Thread is only used as a Runnable. runOnUiThread runs its run method on the UI
        // thread, and the thread itself is never started.
        Thread thread = new Thread() {
            @Override
            public void run() {

                Animation shake = AnimationUtils.loadAnimation(Home.this, R.anim.shake);
                // Shakes the view with id linearLayout3, which both layouts must provide.
                findViewById(R.id.linearLayout3).startAnimation(shake);

            }
        };
        runOnUiThread(thread);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(600);

    }

    /**
     * After a correct PIN, a lock raised by the service just closes. Otherwise a worker thread
     * waits for the app list to finish loading, so the screen stays responsive, and then the
     * splash screen is started on the UI thread.
     */
    private void doExit() {

        // A lock raised with the extra set to "true" only finishes, so whatever it covered shows
        // again.
        if (strFromService != null && strFromService.equals("true")) {
            finish();
        } else {
            final Intent securityquestion = new Intent(getApplicationContext(), SplashActivity.class);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // counter goes up by 2 per 100 ms sleep, so the loop gives up once counter
                    // reaches 600. That is 300 passes, about 30 seconds.
                    int counter = 0;
                    int sleepTime = 100;
                    while ((counter * sleepTime) < 60000) { // wait up to 30 seconds for the app list to load
                        // Checked before each sleep, so an already finished task causes no delay
                        // at all.
                        if(LoadAppsTask.isTaskFinished){
                            break;
                        }
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        counter += 2;
                    }
                    // startActivity is posted back to the UI thread. The splash screen starts
                    // either when loading finishes or when the wait runs out.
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
    public void onBackPressed() {
        // Back closes the lock screen directly.
        finish();
    }

    @Override
    protected void onDestroy() {
        // These calls pair with the two registerReceiver calls in onCreate. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(StartServiceReceiver.getRecevier());
        unregisterReceiver(UninstallReceiver.getRecevier());
        super.onDestroy();
    }


    /**
     * Only calls super. The new intent is not stored, so strFromService keeps the value read in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just on first creation.
        Constants.initialize(this);
        sendScheduleBroadcast();
    }


    private void sendScheduleBroadcast() {
        // setClass makes the broadcast explicit, so only StartServiceReceiver receives this
        // action.
        Intent service_stop_broadcast = new Intent("com.example.lockapp.isservice");
        service_stop_broadcast.setClass(Home.this, StartServiceReceiver.class);
        sendBroadcast(service_stop_broadcast);
    }

    /**
     * Plays the unlock sound on success when sound is enabled.
     */
    private void checkSound() {
        if (isSoundEnable) {
            // A new player is created on every successful unlock and released when it ends.
            mediaPlayer = MediaPlayer.create(this,R.raw.unlock_sound);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player once playback ends, so each unlock frees the player it
                    // created.
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * Success vibration of 600 ms, given only when vibration is enabled.
     */
    private void checkVibration() {
        if(isVibrationEnable){
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(600);
        }
    }

    /**
     * Asks the app's server to mail the recovery code to the registered e-mail, then says whether
     * it was sent.
     */
    private static class callForgotPassApi extends AsyncTask<String, Void, Boolean> {
        /**
         * Set to the application context by the caller. Because the class is static, it keeps no
         * hidden reference to the activity.
         */
        private final Context context;

        callForgotPassApi(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Reaching the return means ServerApi.post threw no IOException. That is the only
                // success test made here.
                ServerApi.post(context, "forgot", "email", params[0], "code", params[1]);
                return true;
            } catch (IOException e) {
                Log.d("home", "Recovery code not sent", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // Runs on the UI thread after the request. It shows a toast saying whether the code
            // was sent, using the context given to the constructor.
            Toast.makeText(context, sent ? "Recovery code sent to your registered e-mail"
                    : "Recovery code could not be sent", Toast.LENGTH_LONG).show();
        }
    }
}
