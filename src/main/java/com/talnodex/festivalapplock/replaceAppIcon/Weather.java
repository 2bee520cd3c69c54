/*
 * Offers the calculator icon and the original app icon as launcher choices. Each listener enables
 * one launcher component, writes its paired value under "icon" in the "time" preferences, then
 * disables the other two, using the same pairing as the other icon screens: New2Activity is
 * "calc", EmptyActivity is "none", NewActivity is "weather". DONT_KILL_APP keeps the app running
 * while the launcher entries change.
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

public class Weather extends AppCompatActivity {

    /**
     * icon1 picks the calculator icon, icon2 restores the original app icon, imgBack closes the
     * screen.
     */
    private ImageView icon1,icon2,imgBack;
    private SharedPreferences.Editor editor;
    SharedPreferences sp;
    private InterstitialAd interstitialAd;
    private AdView adViewfb;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        icon1 = (ImageView)findViewById(R.id.calcIcon);
        icon2 = (ImageView)findViewById(R.id.appIcon);
        imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The same preferences file the other icon screens write, so the last choice from any of
        // them wins.
        sp= getApplicationContext().getSharedPreferences("time", MODE_PRIVATE);
        editor = sp.edit();

        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enabling New2Activity before the disables keeps at least one launcher entry on
                // throughout.
                getPackageManager().setComponentEnabledSetting(new ComponentName(Weather.this,getPackageName()+ ".replaceAppIcon.New2Activity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,  PackageManager.DONT_KILL_APP);
                Toast.makeText(Weather.this, "replced", Toast.LENGTH_SHORT).show();

                // "calc" is the value paired with New2Activity.
                editor.putString("icon", "calc");
                editor.apply();

                getPackageManager().setComponentEnabledSetting(new ComponentName(Weather.this,getPackageName()+ ".activities.EmptyActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);

                // After this only New2Activity remains enabled of the three.
                getPackageManager().setComponentEnabledSetting(new ComponentName(Weather.this,getPackageName()+ ".replaceAppIcon.NewActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);
            }
        });

        // Restores the original icon by enabling EmptyActivity.
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPackageManager().setComponentEnabledSetting(new ComponentName(Weather.this,getPackageName()+ ".activities.EmptyActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,  PackageManager.DONT_KILL_APP);
                Toast.makeText(Weather.this, "replced", Toast.LENGTH_SHORT).show();

                // "none" marks that no replacement icon is in use.
                editor.putString("icon", "none");
                editor.apply();

                getPackageManager().setComponentEnabledSetting(new ComponentName(Weather.this,getPackageName()+ ".replaceAppIcon.NewActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);

                // Disabling both replacement components leaves EmptyActivity as the single
                // launcher entry.
                getPackageManager().setComponentEnabledSetting(new ComponentName(Weather.this,getPackageName()+ ".replaceAppIcon.New2Activity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,  PackageManager.DONT_KILL_APP);
            }
        });
    }

    /**
     * Returns false when there is no active network, otherwise whether that network is connected
     * or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
