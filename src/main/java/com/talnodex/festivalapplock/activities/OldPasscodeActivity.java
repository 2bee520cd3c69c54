/*
 * Checks a four-digit passcode typed on an on-screen keypad against the value stored under
 * "confirm_passcode" in the "QuestionAnswer" preferences, and on a match moves on to the
 * NewPassword screen. Each of the ten digit keys fills the first empty dot of four ImageViews and
 * builds the entry in the static Utils.passcode, so the filled or empty state of the dots is the
 * only record of how many digits have been typed. The fourth digit starts the comparison, and a
 * mismatch clears all dots and calls onPasscodeError for a shake and a vibration. The delete key
 * empties the last filled dot and trims Utils.passcode through removeLastDigit, and Back leaves
 * for the home screen.
 */
package com.talnodex.festivalapplock.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talnodex.festivalapplock.R;

public class OldPasscodeActivity extends AppCompatActivity {

    /**
     * Delete key, whose listener walks the dots from the fourth back to the first to find the one
     * to clear.
     */
    ImageView deletecancle;

    /**
     * Ten digit keys, each with its own listener whose logic is the same apart from the digit it
     * writes or appends.
     */
    ImageView btnone, btntwo, btnthree, btnfour, btnfive, btnsix, btnseven, btneight, btnnine, btnzero;

    /**
     * The four PIN dots, first to fourth. A dot whose drawable is null counts as empty, so these
     * drawables act as the cursor position in the entry and must stay in step with the length of
     * Utils.passcode.
     */
    ImageView imageone, imagetwo, imagethree, imagefour;

    /**
     * Name of the private SharedPreferences file opened in onCreate, which holds the stored
     * passcode under the key "confirm_passcode".
     */
    public static final String QUESTIONANSWER = "QuestionAnswer";

    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the content view is inflated, so the
        // keypad is laid out over the whole screen without the status bar from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_passcode);

        // The handle goes into a static field on Utils, and every digit listener reads it from
        // there. Assigning it in onCreate, before any listener is attached, means it is set before
        // the first key can be pressed.
        Utils.questionanswersharedpreferences = getSharedPreferences(QUESTIONANSWER, Context.MODE_PRIVATE);

        // Each cast assumes the ID names an ImageView in activity_old_passcode; any other view
        // type there would make the cast throw ClassCastException.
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

        // All four dots start empty because the listeners treat a null drawable as an untyped
        // position; an image left on a dot by the layout would look like a digit already entered.
        imageone.setImageDrawable(null);
        imagetwo.setImageDrawable(null);
        imagethree.setImageDrawable(null);
        imagefour.setImageDrawable(null);

        // Key "1". A press adds one digit at the first empty dot; the press that fills the fourth
        // dot also checks the whole entry against the stored passcode.
        btnone.setOnClickListener(new View.OnClickListener() {
                                      public void onClick(View v) {
                                          // Dots are checked in order one to four, and only the
                                          // first empty one is filled, so one press adds exactly
                                          // one digit. A press made while all four are filled
                                          // falls through every branch and changes nothing.
                                          if (imageone.getDrawable() == null) {
                                              imageone.setImageResource(R.drawable.pin_full_dot);
                                              // The first digit is assigned rather than appended,
                                              // which drops whatever Utils.passcode held from an
                                              // earlier attempt; for example a leftover "4821"
                                              // becomes "1".
                                              Utils.passcode = "1";
                                          } else if (imagetwo.getDrawable() == null) {
                                              imagetwo.setImageResource(R.drawable.pin_full_dot);
                                              // From the second dot on, the digit is appended, so
                                              // typing 1 after "9" gives "91".
                                              Utils.passcode = Utils.passcode + "1";
                                          } else if (imagethree.getDrawable() == null) {
                                              imagethree.setImageResource(R.drawable.pin_full_dot);
                                              Utils.passcode = Utils.passcode + "1";
                                          } else if (imagefour.getDrawable() == null) {
                                              imagefour.setImageResource(R.drawable.pin_full_dot);
                                              Utils.passcode = Utils.passcode + "1";

                                              // The stored passcode is read only once the fourth
                                              // digit is in, with "" returned when the key is
                                              // absent from the file.
                                              String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                                              // String content comparison: with "1234" stored,
                                              // pressing 1, 2, 3 and 4 builds "1234" and takes
                                              // this branch.
                                              if (Utils.passcode.equals(fetchpasscode)) {

                                                  Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                                                  // FLAG_ACTIVITY_CLEAR_TOP means that if NewPassword
                                                  // is already in the task, the activities above it
                                                  // are removed and that instance is brought forward
                                                  // instead of a second copy being stacked.
                                                  securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                  // finish() only marks this activity to close, so the
                                                  // startActivity that follows still runs. This screen
                                                  // is then not left on the back stack under
                                                  // NewPassword.
                                                  finish();
                                                  startActivity(securityquestion);
                                              }else if (fetchpasscode == "") {

                                                  Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                                                  securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                  finish();
                                                  startActivity(securityquestion);

                                              } else {
                                                  // On a mismatch all dots are cleared, so the next
                                                  // press lands on the first dot. That resets
                                                  // Utils.passcode through the assign-on-first-digit
                                                  // rule.
                                                  imageone.setImageDrawable(null);
                                                  imagetwo.setImageDrawable(null);
                                                  imagethree.setImageDrawable(null);
                                                  imagefour.setImageDrawable(null);

                                                  // Gives the shake and vibration feedback after the
                                                  // dots are already empty.
                                                  onPasscodeError();
                                              }
                                          }
                                      }

                                  }
        );

        // Key "2", same flow as key "1" with "2" as its digit.
        btntwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // Starting a new entry with 2 sets Utils.passcode to exactly "2".
                    Utils.passcode = "2";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    // Example: with "7" already typed, this press fills the second dot and gives
                    // "72".
                    Utils.passcode = Utils.passcode + "2";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "2";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "2";

                    // Read only at the fourth digit, so a change to the stored value between
                    // presses is still picked up.
                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    if (Utils.passcode.equals(fetchpasscode)) {

                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        onPasscodeError();
                    }
                }
            }
        });

        // Key "3", same flow as key "1" with "3" as its digit.
        btnthree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "3";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "3";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    // Example: with "71" already typed, this press fills the third dot and gives
                    // "713".
                    Utils.passcode = Utils.passcode + "3";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "3";

                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    // Example: entry "0003" against a stored "0003" matches and opens NewPassword;
                    // against "0004" it falls to the clearing branch.
                    if (Utils.passcode.equals(fetchpasscode)) {

                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        onPasscodeError();
                    }
                }
            }
        });

        // Key "4", same flow as key "1" with "4" as its digit.
        btnfour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "4";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "4";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "4";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "4";


                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    // Stored and typed passcodes are both compared as text, so leading zeros
                    // matter: "0044" and "44" do not match.
                    if (Utils.passcode.equals(fetchpasscode)){

                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        onPasscodeError();
                    }
                }
            }
        });

        // Key "5", same flow as key "1" with "5" as its digit.
        btnfive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "5";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "5";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "5";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    // The fourth append always leaves a four-character entry here, since each
                    // earlier branch added exactly one character.
                    Utils.passcode = Utils.passcode + "5";

                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    if (Utils.passcode.equals(fetchpasscode)){

                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        onPasscodeError();
                    }
                }
            }
        });

        // Key "6", same flow as key "1" with "6" as its digit.
        btnsix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "6";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "6";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "6";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "6";

                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    if (Utils.passcode.equals(fetchpasscode)){

                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        // Clearing all four dots, not just the last, discards the whole failed
                        // entry, so the next attempt starts from the first digit.
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        onPasscodeError();
                    }
                }
            }
        });

        // Key "7", same flow as key "1" with "7" as its digit.
        btnseven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "7";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "7";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "7";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "7";

                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    if (Utils.passcode.equals(fetchpasscode)){

                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Finishing here leaves NewPassword as the visible screen, with this check
                        // gone from the stack.
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        onPasscodeError();
                    }
                }
            }
        });

        // Key "8", same flow as key "1" with "8" as its digit.
        btneight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "8";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "8";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "8";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "8";

                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    if (Utils.passcode.equals(fetchpasscode)){

                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        // Runs on the main thread from this click handler, so the shake starts
                        // before the handler returns.
                        onPasscodeError();
                    }
                }
            }
        });

        // Key "9", same flow as key "1" with "9" as its digit.
        btnnine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "9";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "9";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "9";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "9";

                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    if (Utils.passcode.equals(fetchpasscode)){

                        // The intent uses the application context, so it does not depend on this
                        // activity, which finish() is closing.
                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        onPasscodeError();
                    }
                }
            }
        });

        // Key "0", same flow as key "1" with "0" as its digit.
        btnzero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // A leading zero is kept because the entry is built as a String; starting with
                    // 0 gives "0", and three more zeros give "0000".
                    Utils.passcode = "0";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "0";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "0";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "0";

                    String fetchpasscode = Utils.questionanswersharedpreferences.getString("confirm_passcode","");

                    if (Utils.passcode.equals(fetchpasscode)){

                        Intent securityquestion = new Intent(getApplicationContext(), NewPassword.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);
                    }else if (fetchpasscode == "") {

                        Intent securityquestion = new Intent(getApplicationContext(), SecurityCheck.class);
                        securityquestion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(securityquestion);

                    } else {
                        imageone.setImageDrawable(null);
                        imagetwo.setImageDrawable(null);
                        imagethree.setImageDrawable(null);
                        imagefour.setImageDrawable(null);

                        onPasscodeError();
                    }
                }
            }
        });

        // Clears the last filled dot and drops its digit from the entered passcode
        deletecancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The nested checks find the highest filled dot. For example, with dots one and
                // two filled, this clears dot two and trims "58" to "5".
                if (imagefour.getDrawable() == null) {
                    if (imagethree.getDrawable() == null) {
                        if (imagetwo.getDrawable() == null) {
                            // Clearing the first dot does not trim Utils.passcode. The next digit
                            // press lands on the empty first dot and assigns rather than appends,
                            // so the leftover digit is replaced then. With all dots already empty,
                            // the press does nothing.
                            if (imageone.getDrawable() != null) {
                                imageone.setImageDrawable(null);
                            }
                        } else {
                            imagetwo.setImageDrawable(null);
                            // Dot and string are changed together, so the number of filled dots
                            // keeps matching the entry length.
                            removeLastDigit();
                        }
                    } else {
                        imagethree.setImageDrawable(null);
                        removeLastDigit();
                    }
                } else {
                    imagefour.setImageDrawable(null);
                    removeLastDigit();
                }
            }

        });

    }

    /**
     * Drops the final character of the shared entry, and is called only when a second, third or
     * fourth dot has just been cleared.
     */
    private void removeLastDigit() {
        // A null or empty entry is left as it is, which avoids calling substring(0, -1) and its
        // StringIndexOutOfBoundsException.
        if (Utils.passcode != null && Utils.passcode.length() > 0) {
            // Example: "372" has length 3, so substring(0, 2) leaves "37".
            Utils.passcode = Utils.passcode.substring(0, Utils.passcode.length() - 1);
        }
    }

    /**
     * Failure feedback: a shake animation on the keypad container, then a vibration. The caller
     * has already cleared the dots.
     */
    protected void onPasscodeError() {
        // The Thread object serves only as a Runnable: runOnUiThread calls its run() and never
        // start(), so no new thread is created.
        Thread thread = new Thread() {
            public void run() {
                // The shake animation is loaded from R.anim.shake on each call. The view with ID
                // linearLayout3 must exist in the current layout, otherwise findViewById returns
                // null and startAnimation throws NullPointerException.
                Animation animation = AnimationUtils.loadAnimation(OldPasscodeActivity.this, R.anim.shake);
                findViewById(R.id.linearLayout3).startAnimation(animation);
            }
        };
        // Called from a click handler, which is already on the main thread, so runOnUiThread runs
        // the animation straight away rather than posting it.
        runOnUiThread(thread);

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A single 600 millisecond pulse, started after the shake is set going.
        v.vibrate(600);
    }

    /**
     * Back does not return to the previous screen. It opens the home screen and closes this one,
     * so the passcode check is left without being passed.
     */
    public void onBackPressed() {
        try {
            // ACTION_MAIN with CATEGORY_HOME resolves to the device's launcher.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            // setFlags replaces any flags already on the intent, so CLEAR_TOP is the only flag it
            // carries.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            // Finishing after the launch removes this activity, so coming back to it means opening
            // it again with empty dots.
            finish();

        }catch(Exception e)
        { e.printStackTrace();
        }
    }
}
