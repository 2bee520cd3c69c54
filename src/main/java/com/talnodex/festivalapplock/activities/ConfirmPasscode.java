/*
 * Confirms a four-digit passcode by having the user type it again on a full-screen keypad and
 * comparing it with the value stored under "passcode" in the QuestionAnswer preferences file. Each
 * digit key fills the leftmost empty dot of four ImageViews and appends its digit to the static
 * Utils.confirm_passcode, so the dots' drawables and that string together hold the entry state,
 * and the backspace key undoes one step of both. When the fourth dot fills, a match saves the
 * entry as "confirm_passcode", sets "passcodeset" to 0 and opens SecurityCheck. A mismatch empties
 * the dots and calls onPassError.
 */
package com.talnodex.festivalapplock.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talnodex.festivalapplock.R;

/**
 * Shares its entry with other code through two static fields of Utils: the preferences handle
 * assigned in onCreate and the string confirm_passcode, which every digit listener and the
 * backspace listener read and write.
 */
public class ConfirmPasscode extends AppCompatActivity {
    /**
     * Ten digit keys plus the backspace key. Each gets its own click listener in onCreate.
     */
    ImageView deletecancle, btnone, btntwo, btnthree,btnfour , btnfive, btnsix, btnseven, btneight, btnnine, btnzero;
    /**
     * The four entry dots, left to right. A dot counts as filled when it has a drawable and as
     * empty when getDrawable returns null, so these views, not a counter, decide which position
     * the next digit takes.
     */
    ImageView imageone, imagetwo, imagethree, imagefour;
    /**
     * Default preferences of the app, used here only to write the passcodeset flag after a match.
     */
    private SharedPreferences preferences;
    /**
     * Editor for the default preferences, taken fresh from preferences on each successful match.
     */
    private SharedPreferences.Editor edit;
    /**
     * Name of the private preferences file that holds the passcode to compare against and, after a
     * match, the confirmed copy.
     */
    public static final String QUESTIONANSWER = "QuestionAnswer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or Android throws, so the
        // no-title request and the fullscreen flag come ahead of super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_passcode);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The listeners reach this file only through Utils.questionanswersharedpreferences, so
        // this assignment has to run before any key can be pressed. It replaces whatever handle
        // that static field held before.
        Utils.questionanswersharedpreferences = getSharedPreferences(QUESTIONANSWER, MODE_PRIVATE);

        // findViewById searches the layout set by setContentView above, so these lookups have to
        // come after it.
        deletecancle = (ImageView) findViewById(R.id.choosedeletecancel);

        imageone = (ImageView) findViewById(R.id.choosefirst);
        imagetwo = (ImageView) findViewById(R.id.choosesceond);
        imagethree = (ImageView) findViewById(R.id.choosethird);
        imagefour = (ImageView) findViewById(R.id.choosefour);

        btnone = (ImageView) findViewById(R.id.btnchooseone);
        btntwo = (ImageView) findViewById(R.id.btnchoosetwo);
        btnthree = (ImageView) findViewById(R.id.btnchoosethree);
        btnfour = (ImageView) findViewById(R.id.btnchoosefour);
        btnfive = (ImageView) findViewById(R.id.btnchoosefive);
        btnsix = (ImageView) findViewById(R.id.btnchoosesix);
        btnseven = (ImageView) findViewById(R.id.btnchooseseven);
        btneight = (ImageView) findViewById(R.id.btnchooseeight);
        btnnine = (ImageView) findViewById(R.id.btnchoosenine);
        btnzero = (ImageView) findViewById(R.id.btnchoosezero);

        // Every digit listener runs the same four-step ladder and differs only in the digit it
        // adds. A change to the filling, matching or reset logic has to be made in all ten.
        btnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The if/else chain picks the first dot without a drawable, so exactly one dot
                // fills per press. If all four were filled no branch would run and the press would
                // be ignored, but the fourth press here either leaves the screen or empties the
                // dots.
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // The first digit assigns instead of appending. This discards any leftover
                    // value from an earlier failed attempt or from another screen that used the
                    // same static field.
                    Utils.confirm_passcode = "1";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "1";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "1";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    // After this line confirm_passcode holds four characters. For presses 5, 2, 1,
                    // 1 it builds "5", "52", "521" and then "5211".
                    Utils.confirm_passcode = Utils.confirm_passcode + "1";
                    // If no "passcode" entry exists, the default empty string is returned, which a
                    // four-character entry can never equal, so the mismatch branch runs.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    // Whole-string comparison, digit order included: "1234" matches a stored
                    // "1234" but not "4321".
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        // Only an entry that matches is saved. commit writes synchronously, so the
                        // value is on disk before the screen change that follows.
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        // passcodeset is written with apply, which updates the in-memory
                        // preferences at once and writes to disk in the background, unlike the
                        // synchronous commit above.
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        // setFlags replaces any earlier flags with NO_ANIMATION, and addFlags then
                        // adds CLEAR_TOP, so both end up set. With CLEAR_TOP, if SecurityCheck is
                        // already in the task, the activities above it are removed instead of a
                        // second copy being stacked.
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // finish only schedules this activity to close after the handler returns,
                        // so startActivity can still be called on it next. The confirm screen is
                        // then not left in the back stack.
                        finish();
                        startActivity(listmenu);
                    } else {
                        // On a mismatch all four dots are emptied so the next press lands on the
                        // first dot again. confirm_passcode keeps the wrong entry until the next
                        // first digit overwrites it.
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        // Gives feedback only; onPassError does not change the dots or
                        // confirm_passcode.
                        onPassError();
                    }
                }
            }
        });

        // Same ladder as the key for 1, adding "2". If the earlier presses were 1, 3 and 4, this
        // press makes "1342" and triggers the comparison.
        btntwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // Starting a new entry with 2 overwrites the old string, so a stale "5211"
                    // becomes "2".
                    Utils.confirm_passcode = "2";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "2";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "2";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "2";
                    // The stored passcode is read at the moment the fourth dot fills, not once in
                    // onCreate, so a value saved elsewhere while this screen was open is still
                    // used.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }

            }
        });

        // Same ladder, adding "3". Pressing 3 four times builds "3", "33", "333", "3333".
        btnthree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = "3";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "3";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "3";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "3";
                    // The comparison runs only on the press that fills the fourth dot. Earlier
                    // presses never read the stored passcode.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }


            }
        });

        // Same ladder, adding "4". From an entry of "12" with two dots filled, this press fills
        // the third dot and makes "124".
        btnfour.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = "4";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "4";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "4";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "4";
                    // A stored passcode of any length other than four never matches, because the
                    // entry is always exactly four characters here.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }


            }
        });

        // Same ladder, adding "5". After a mismatch has emptied the dots, this press fills the
        // first dot and restarts the string as "5".
        btnfive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = "5";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "5";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "5";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "5";
                    // On a match both preference files are written before the screen change: the
                    // confirmed copy with commit and the flag with apply.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }


            }
        });

        // Same ladder, adding "6". The dots only show that a slot is filled, so the same drawable
        // is used whichever digit is pressed.
        btnsix.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = "6";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "6";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "6";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "6";
                    // A backspace earlier in the entry shortens the string, so this append still
                    // lines up with the freshly filled dot.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }


            }
        });

        // Same ladder, adding "7". With "98" entered, a press of 7 fills the third dot and gives
        // "987".
        btnseven.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = "7";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "7";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "7";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "7";
                    // If the entry does not match, nothing is written to either preferences file.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }


            }
        });

        // Same ladder, adding "8". Pressing 8, 0, 0, 8 builds "8", "80", "800", "8008".
        btneight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = "8";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "8";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "8";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "8";
                    // Success and failure both end the fourth-dot press with no dot left to fill
                    // on this screen, since the screen either closes or is reset.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }


            }
        });

        // Same ladder, adding "9". From "12" this press gives "129" and fills the third dot.
        btnnine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = "9";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "9";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "9";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "9";
                    // The string compared here is the static Utils.confirm_passcode, so the value
                    // this screen saves is also left in that field for code that runs later.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }


            }
        });


        // Same ladder, adding "0". Zero is kept as a character, so a leading zero survives:
        // pressing 0, 1, 2, 3 builds "0123".
        btnzero.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // Because the entry is a string, "0" here is kept instead of being lost the
                    // way it would be in a number.
                    Utils.confirm_passcode = "0";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "0";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "0";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.confirm_passcode = Utils.confirm_passcode + "0";
                    // A stored "0123" matches only an entry of "0123", because the comparison is
                    // between strings and not numbers.
                    String getEnteredPassword = Utils.questionanswersharedpreferences.getString("passcode","");
                    if (Utils.confirm_passcode.equals(getEnteredPassword)) {
                        SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                        questionanswereditor.putString("confirm_passcode", Utils.confirm_passcode);
                        questionanswereditor.commit();
                        Intent listmenu = new Intent(getApplicationContext(), SecurityCheck.class);
                        edit=preferences.edit();
                        edit.putInt("passcodeset", 0);
                        edit.apply();
                        listmenu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        listmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(listmenu);
                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);
                        onPassError();
                    }
                }


            }
        });


        // Backspace removes only the rightmost filled dot, found by checking from the fourth dot
        // inward, and drops its digit from confirm_passcode; the next digit fills the freed slot.
        // Pressing it with every dot empty does nothing.
        deletecancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears the last filled dot
                try {


                    // The nested checks walk from the fourth dot back to the first and clear the
                    // first filled one found, so dots empty right to left, the reverse of how they
                    // fill.
                    if (imagefour.getDrawable() == null) {
                        if (imagethree.getDrawable() == null) {
                            if (imagetwo.getDrawable() == null) {
                                if (imageone.getDrawable() == null) {
                                    // Returning here skips the substring below, which on an empty
                                    // confirm_passcode would be asked for a negative end index.
                                    return;
                                }
                                imageone.setImageDrawable(null);
                            } else {
                                imagetwo.setImageDrawable(null);
                            }
                        } else {
                            imagethree.setImageDrawable(null);
                        }
                    } else {
                        imagefour.setImageDrawable(null);
                    }
                    // Dropping the last character keeps one digit per filled dot. For example,
                    // with three dots filled and "527", the third dot empties and the string
                    // becomes "52".
                    Utils.confirm_passcode = Utils.confirm_passcode.substring(0, Utils.confirm_passcode.length() - 1);
                }catch (Exception E){
                    E.printStackTrace();
                }

            }

        });
    }

    /**
     * Signals a wrong entry by shaking the keypad container and vibrating the device.
     */
    private void onPassError() {
        // The Thread is used only as the Runnable handed to runOnUiThread, which calls its run
        // method on the UI thread. It runs at once when called from the UI thread, as the click
        // listeners are, and startAnimation must run on that thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(ConfirmPasscode.this, R.anim.shake);
                // The animation is loaded on each error and applied to linearLayout3 from
                // activity_confirm_passcode. startAnimation restarts it if a second error arrives
                // while it is still playing.
                View view = findViewById(R.id.linearLayout3);
                view.startAnimation(shake);
            }
        };
        runOnUiThread(thread);
        // The vibration is requested directly on the calling thread, separately from the
        // animation.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate takes a duration in milliseconds, so the device buzzes for 0.6 seconds alongside
        // the shake.
        v.vibrate(600L);
    }
}
