/*
 * Collects a new four-digit PIN from an on-screen keypad, saves it and hands over to the
 * ConfirmPasscode screen. Each digit key fills the first empty dot of four and builds the digits
 * in the static Utils.passcode string, and the dots' drawables are the only record of how many
 * digits have been typed. The fourth digit commits the string under "passcode" in the
 * "QuestionAnswer" preferences and replaces this screen with ConfirmPasscode. The delete key
 * clears the last filled dot and trims one digit. Separately, onCreate starts
 * RegistrationIntentService and builds a receiver that onResume registers and onPause unregisters;
 * on a "registrationComplete" broadcast it copies the stored device token into Utils.DEVICE_ID.
 */
package com.talnodex.festivalapplock.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.ads.AdSettings;
import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.gcm_notification.RegistrationIntentService;
import com.google.android.gms.internal.zzs;

public class NewPassword extends Activity {


    /**
     * Created in GCM_Notification during onCreate, so it exists before onResume first registers
     * it. It listens only while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * The ten digit keys and the delete key. Each digit key gets its own listener in onCreate.
     */
    ImageView btnone, btntwo, btnthree, btnfour, btnfive, btnsix, btnseven, btneight, btnnine, btnzero, deletecancle;
    /**
     * Four PIN dots, left to right. A null drawable means the slot is empty, so these views also
     * serve as the count of digits typed.
     */
    ImageView imageone, imagetwo, imagethree, imagefour;
    /**
     * Name of the private preferences file that receives the finished PIN.
     */
    public static final String QUESTIONANSWER = "QuestionAnswer";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_password);

        // Registers a device hash with the Facebook ads SDK so that this device is served test
        // ads.
        AdSettings.addTestDevice("TEST_DEVICE_HASH_PLACEHOLDER");
        // Kept in a static Utils field because the key listeners below use it when the fourth
        // digit is entered. It must be set before any key can be pressed.
        Utils.questionanswersharedpreferences = getSharedPreferences(QUESTIONANSWER, MODE_PRIVATE);

        // Delete key, which steps back one dot at a time.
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

        // Create the registration receiver and start the token service
        GCM_Notification();
        // Key 1. Every digit key runs the same if-else chain, so exactly one dot is filled per
        // press, always the leftmost empty one. Once all four are filled, further presses match no
        // branch and do nothing.
        btnone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example: with no dots filled, pressing 1, then 2, then 3, then 4 fills dots one
                // to four and builds "1", "12", "123" and then "1234".
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // The first digit overwrites rather than appends, so digits left in
                    // Utils.passcode from an earlier entry cannot leak into the new PIN.
                    Utils.passcode = "1";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    // The second and third slots append to the digits already collected.
                    Utils.passcode = Utils.passcode + "1";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "1";
                } else if (imagefour.getDrawable() == null) {
                    // The fourth digit completes the PIN. Only this branch saves the PIN and
                    // navigates away.
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "1";
                    // commit() writes synchronously, so the PIN is stored before this screen is
                    // replaced.
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    // Leaves the keypad once the full PIN is saved.
                    gotoConfirmPassword();

                }
            }
        });
        // Key 2 uses the same slot order as key 1 and contributes "2".
        btntwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "2";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "2";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "2";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "2";
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();
                }
            }
        });
        // Key 3 is identical to key 1 apart from the digit "3".
        btnthree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = "3";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "3";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "3";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    Utils.passcode = Utils.passcode + "3";
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();
                }

            }
        });

        // Key 4. Pressing it after 1, 2 and 3 fills the last dot, stores "1234" and moves on to
        // the confirm screen.
        btnfour.setOnClickListener(new View.OnClickListener() {

            @Override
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
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();

                }

            }
        });

        // Key 5 uses the same chain with the digit "5".
        btnfive.setOnClickListener(new View.OnClickListener() {

            @Override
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
                    Utils.passcode = Utils.passcode + "5";
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();

                }

            }
        });

        // Key 6 uses the same chain with the digit "6".
        btnsix.setOnClickListener(new View.OnClickListener() {

            @Override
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
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();
                }

            }
        });

        // Key 7 uses the same chain with the digit "7".
        btnseven.setOnClickListener(new View.OnClickListener() {

            @Override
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
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();
                }

            }
        });

        // Key 8 uses the same chain with the digit "8".
        btneight.setOnClickListener(new View.OnClickListener() {

            @Override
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
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();

                }

            }
        });

        // Key 9 uses the same chain with the digit "9".
        btnnine.setOnClickListener(new View.OnClickListener() {

            @Override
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
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();

                }

            }
        });

        // Key 0 is handled like the other keys, so a PIN may start with 0. Because the PIN is
        // stored as text, "0123" keeps its leading zero.
        btnzero.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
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
                    SharedPreferences.Editor questionanswereditor = Utils.questionanswersharedpreferences.edit();
                    questionanswereditor.putString("passcode", Utils.passcode);
                    questionanswereditor.commit();
                    gotoConfirmPassword();

                }

            }
        });

        // Delete key. It walks the dots from right to left, clears the rightmost filled one and
        // trims one digit to match.
        deletecancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any exception raised while clearing is printed, and the click is otherwise
                // ignored.
                try {
                    // Example: with dots one to three filled and Utils.passcode "123", dot four is
                    // empty and dot three is not. Dot three is cleared and the string becomes
                    // "12".
                    if (imagefour.getDrawable() == null) {

                        if (imagethree.getDrawable() == null) {
                            if (imagetwo.getDrawable() == null) {
                                // With no dots filled nothing happens, so pressing delete on an
                                // empty entry leaves Utils.passcode untouched.
                                if (imageone.getDrawable() != null) {
                                    imageone.setImageDrawable(null);
                                    removeLastDigit();
                                }
                            } else {
                                imagetwo.setImageDrawable(null);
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
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


    }

    // Drops the digit that belonged to the dot just cleared
    private void removeLastDigit() {
        // Skips a null or empty string, so trimming never throws. Removing the dot and the digit
        // together keeps the string length equal to the number of filled dots.
        if (Utils.passcode != null && Utils.passcode.length() > 0) {
            Utils.passcode = Utils.passcode.substring(0, Utils.passcode.length() - 1);
        }
    }

    //-------------GCM Notification----------------//
    private void GCM_Notification() {


        // Runs on each local "registrationComplete" broadcast while the receiver is registered.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @SuppressLint("LongLogTag")
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // The stored token is copied only when this flag in default preferences is true.
                // Otherwise Utils.DEVICE_ID keeps its previous value.
                boolean sentToken = pref.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    // This is null if no "device_token" entry exists.
                    Utils.DEVICE_ID = pref.getString("device_token", null);
                    Log.d(zzs.TAG, "onReceive() called with: DEVICE_ID[ " + Utils.DEVICE_ID + " ]");
                }
            }
        };


        // Starts the token service right away. The receiver above is only registered later, in
        // onResume, which follows onCreate.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

    private void gotoConfirmPassword() {
        // Built with the application context. The flags below control how the confirm screen
        // opens.
        Intent togotoConfirmPass = new Intent(getApplicationContext(), ConfirmPasscode.class);
        // setFlags replaces any existing flags, so it comes first and CLEAR_TOP is added after it.
        togotoConfirmPass.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        togotoConfirmPass.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // finish() only marks this screen for removal, so startActivity right after it still
        // launches the next screen. This screen is not left behind on the back stack.
        finish();
        startActivity(togotoConfirmPass);
    }

    @Override
    protected void onResume() {
        // This registration pairs with the unregister in onPause, so broadcasts are handled only
        // while the screen is visible.
        super.onResume();

        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause to balance each registration made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    @Override
    public void onBackPressed() {

        // Back finishes the screen without calling the default handler. Any exception is printed
        // and then ignored.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
