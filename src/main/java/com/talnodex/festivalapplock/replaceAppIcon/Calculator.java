/*
 * Lets the user change the app's launcher icon by turning launcher components on and off. Three
 * components stand for the icons, each paired with a value saved under "icon" in the "time"
 * preferences: EmptyActivity with "none", NewActivity with "weather", New2Activity with "calc".
 * Each click enables one component and disables the other two, so one entry stays in the launcher.
 * This screen offers the plain icon and the weather icon; the sibling screens apply the same
 * mapping.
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

public class Calculator extends AppCompatActivity {

    /**
     * icon1 selects the plain icon and icon2 the weather icon; imgBack just closes the screen.
     */
    private ImageView icon1,icon2,imgBack;
    private SharedPreferences.Editor editor;
    SharedPreferences sp;
    private InterstitialAd interstitialAd;
    private AdView adViewfb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        icon1 = (ImageView)findViewById(R.id.icon);
        icon2 = (ImageView)findViewById(R.id.weatherIcon);
        imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The same "time" file that other parts of the app read, so the "icon" value written here
        // is visible to them.
        sp= getApplicationContext().getSharedPreferences("time", MODE_PRIVATE);
        editor = sp.edit();

        // Chooses the plain icon.
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Calculator.this, "clicked", Toast.LENGTH_SHORT).show();

                // The new component is enabled before the others are disabled, so at no point
                // between these calls are all three launcher entries off.
                getPackageManager().setComponentEnabledSetting(new ComponentName(Calculator.this,getPackageName()+ ".activities.EmptyActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,  PackageManager.DONT_KILL_APP);
                Toast.makeText(Calculator.this, "replced", Toast.LENGTH_SHORT).show();

                // Stores "none", the value paired with EmptyActivity; apply writes it in the
                // background.
                editor.putString("icon", "none");
                editor.apply();

                // DONT_KILL_APP keeps the process alive while components change state, so this
                // screen is not closed by the change.
                getPackageManager().setComponentEnabledSetting(new ComponentName(Calculator.this,getPackageName()+ ".replaceAppIcon.New2Activity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);

                getPackageManager().setComponentEnabledSetting(new ComponentName(Calculator.this,getPackageName()+ ".replaceAppIcon.NewActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);
            }
        });

        // Chooses the weather icon: enables NewActivity, stores "weather", then disables the other
        // two.
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPackageManager().setComponentEnabledSetting(new ComponentName(Calculator.this,getPackageName()+ ".replaceAppIcon.NewActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,  PackageManager.DONT_KILL_APP);
                Toast.makeText(Calculator.this, "replced", Toast.LENGTH_SHORT).show();

                // Must stay in step with the component enabled just above, since the stored value
                // names the active icon.
                editor.putString("icon", "weather");
                editor.apply();

                // The disable calls come after the enable, for the same reason as in the first
                // listener.
                getPackageManager().setComponentEnabledSetting(new ComponentName(Calculator.this,getPackageName()+ ".activities.EmptyActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);

                getPackageManager().setComponentEnabledSetting(new ComponentName(Calculator.this,getPackageName()+ ".replaceAppIcon.New2Activity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);
            }
        });
    }
    /**
     * Returns true when an active network exists and is connected or connecting, and false when
     * there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
