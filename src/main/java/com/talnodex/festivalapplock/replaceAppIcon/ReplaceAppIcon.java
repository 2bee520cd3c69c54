/*
 * Offers the calculator and weather choices for the launcher icon by enabling one launcher
 * component and disabling the other two. The pairing matches the other icon screens: New2Activity
 * is stored as "calc", NewActivity as "weather" and EmptyActivity as "none", all under "icon" in
 * the "time" preferences. Components are enabled before others are disabled and the process is not
 * killed, so the screen stays open while the launcher updates.
 */
package com.talnodex.festivalapplock.replaceAppIcon;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.talnodex.festivalapplock.R;

public class ReplaceAppIcon extends AppCompatActivity {

    /**
     * icon1 is the calculator choice, icon2 the weather choice; imgBack finishes the activity.
     */
    private ImageView icon1,icon2,imgBack;
    private SharedPreferences.Editor editor;
    SharedPreferences sp;
    private InterstitialAd interstitialAd;
    private AdView adViewfb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_app_icon);

        icon1 = (ImageView)findViewById(R.id.calcIcon);
        icon2 = (ImageView)findViewById(R.id.weatherIcon);
        imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shared "time" preferences; only the "icon" key is written here.
        sp= getApplicationContext().getSharedPreferences("time", MODE_PRIVATE);
        editor = sp.edit();

        // Switches to the calculator icon, backed by New2Activity.
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ReplaceAppIcon.this, "clicked", Toast.LENGTH_SHORT).show();

                // Enabling first means the calculator entry exists before the current one is
                // removed.
                getPackageManager().setComponentEnabledSetting(new ComponentName(ReplaceAppIcon.this,getPackageName()+ ".replaceAppIcon.New2Activity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,  PackageManager.DONT_KILL_APP);
                Toast.makeText(ReplaceAppIcon.this, "replced", Toast.LENGTH_SHORT).show();

                // "calc" records that New2Activity is the active launcher component.
                editor.putString("icon", "calc");
                editor.apply();

                // Disabling EmptyActivity removes the plain icon.
                getPackageManager().setComponentEnabledSetting(new ComponentName(ReplaceAppIcon.this,getPackageName()+ ".activities.EmptyActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);

                // Disabling NewActivity too leaves New2Activity as the only enabled entry,
                // whichever icon was active before.
                getPackageManager().setComponentEnabledSetting(new ComponentName(ReplaceAppIcon.this,getPackageName()+ ".replaceAppIcon.NewActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);
            }
        });

        // Switches to the weather icon, backed by NewActivity.
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enable the target first, then disable the others, as in the calculator listener.
                getPackageManager().setComponentEnabledSetting(new ComponentName(ReplaceAppIcon.this,getPackageName()+ ".replaceAppIcon.NewActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,  PackageManager.DONT_KILL_APP);
                Toast.makeText(ReplaceAppIcon.this, "replced", Toast.LENGTH_SHORT).show();

                // "weather" pairs with NewActivity.
                editor.putString("icon", "weather");
                editor.apply();

                getPackageManager().setComponentEnabledSetting(new ComponentName(ReplaceAppIcon.this,getPackageName()+ ".activities.EmptyActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);

                // After this call only NewActivity stays enabled among the three.
                getPackageManager().setComponentEnabledSetting(new ComponentName(ReplaceAppIcon.this,getPackageName()+ ".replaceAppIcon.New2Activity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);
            }
        });
    }
    /**
     * True only when getActiveNetworkInfo returns a network that is connected or connecting; null
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
