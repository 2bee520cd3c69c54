/*
 * Shows the installed-app list, with a search box that filters the list on every edit. On SDK 21
 * and up, creation checks usage access through AppOpsManager and, when it is missing, shows a
 * dialog that opens the usage-access settings screen. Each onResume initialises Constants, builds
 * a fresh adapter from the list LoadAppsTask already holds, reapplies the search text and routes
 * row taps to processLockedPackages. On SDK 23 and up a tap first needs overlay permission. Each
 * onPause commits Constants changes and sends an explicit broadcast to StartServiceReceiver, and a
 * banner ad appears only while a network is connected or connecting.
 */
package com.talnodex.festivalapplock.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.adapter.CustomListViewAdapter;
import com.talnodex.festivalapplock.receiver.StartServiceReceiver;
import com.talnodex.festivalapplock.util.Constants;
import com.talnodex.festivalapplock.util.Item;
import com.talnodex.festivalapplock.util.LoadAppsTask;

import java.util.ArrayList;

public class AppListActivity extends Activity {
    AdView adViewfb;
    CustomListViewAdapter customListViewAdapter;
    ImageView imgBack;
    EditText inputSearch;
    ListView listView;
    Window window;
    private final int OVERLAY_PERMISSION_REQ_CODE = 100;
    private static final int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 100;
    private String TAG = "AppList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; it must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.window = getWindow();
        setContentView(R.layout.activity_app_list);
        showBannerAd();
        this.inputSearch = (EditText) findViewById(R.id.inputSearch);
        this.inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text, not just the changed part, so the adapter filters
                // from scratch on each keystroke.
                AppListActivity.this.customListViewAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.imgBack = (ImageView) findViewById(R.id.imgBack);
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppListActivity.this.finish();
            }
        });
        // Below SDK 21 no usage-access check or dialog happens at all.
        if (Build.VERSION.SDK_INT >= 21) {
            fillStats();
        }
    }

    /**
     * Does nothing when access is already granted; otherwise the dialog's OK button dismisses it
     * and then opens the settings screen.
     */
    private void fillStats() {
        if (!hasPermission()) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.info_dialog);
            dialog.setTitle("Permission Request");
            TextView txtInfoOK = (TextView) dialog.findViewById(R.id.txtInfoOK);
            txtInfoOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    AppListActivity.this.requestPermission();
                }
            });
            dialog.show();
        }
    }

    private void requestPermission() {
        // The result returns to onActivityResult under request code 100.
        startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
    }

    /**
     * Looks up this app's own uid through PackageManager and asks AppOpsManager for the
     * usage-stats op mode; failing to find its own package yields false.
     */
    @TargetApi(21)
    private boolean hasPermission() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int mode = AppOpsManager.MODE_ALLOWED;
            if (Build.VERSION.SDK_INT > 19) {
                // checkOpNoThrow returns a mode instead of throwing when the op is unknown; only
                // MODE_ALLOWED counts as granted.
                mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
            }
            // On SDK 20 and lower mode stays MODE_ALLOWED, so permission is reported as granted
            // without any check.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Initialised on every resume, before the list is read; onPause later commits what changed
        // while the screen was shown.
        Constants.initialize(this);
        // Takes the list LoadAppsTask already holds; this activity starts no loading itself.
        ArrayList<Item> appList = LoadAppsTask.getApplicationsList();
        Log.d(this.TAG, "onResume: appList" + appList.size());
        this.listView = (ListView) findViewById(R.id.list_view);
        // A new adapter on each resume, so rows reflect the current list after a return from a
        // settings screen.
        this.customListViewAdapter = new CustomListViewAdapter(this, R.layout.row_list, appList);
        this.listView.setAdapter(this.customListViewAdapter);
        // Reapplies the text still in the search box, so a filtered view survives leaving and
        // returning.
        this.customListViewAdapter.filter(this.inputSearch.getText().toString());
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @RequiresApi(api = 23)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On SDK 23 and up a tap is only processed once overlay drawing is allowed;
                // otherwise a dialog leads to the overlay settings and the tap is dropped. Below
                // 23 the tap goes straight through.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(AppListActivity.this)) {
                        final Dialog dialog = new Dialog(AppListActivity.this);
                        dialog.setContentView(R.layout.overlay_permmission_dialog);
                        dialog.setTitle("Permission Request");
                        TextView txtInfoOK = (TextView) dialog.findViewById(R.id.txtInfoOK);
                        txtInfoOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @RequiresApi(api = 23)
                            public void onClick(View view2) {
                                dialog.dismiss();
                                // The package: URI opens the overlay setting for this app rather
                                // than the general list.
                                Intent overlayPermissionIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + AppListActivity.this.getPackageName()));
                                AppListActivity.this.startActivityForResult(overlayPermissionIntent, OVERLAY_PERMISSION_REQ_CODE);
                            }
                        });
                        dialog.show();
                    } else {
                        // position is the row index in the list as currently shown, which may be
                        // filtered.
                        AppListActivity.this.customListViewAdapter.processLockedPackages(position);
                    }
                }else {
                    AppListActivity.this.customListViewAdapter.processLockedPackages(position);
                }
            }
        });
        this.customListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Changes are committed on every pause, including when a settings screen is opened, before
        // the broadcast is sent.
        Constants.commitChanges();
        sendScheduleBroadcast();
    }

    private void sendScheduleBroadcast() {
        // setClass makes the intent explicit, so only StartServiceReceiver receives it whatever
        // the action string is.
        Intent intent = new Intent("com.example.lockapp.receiver");
        intent.setClass(this, StartServiceReceiver.class);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back simply finishes this activity; any exception is only printed.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when there is no active network; true for a network that is connected or still
     * connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Offline, the container is hidden and no AdView is created, so adViewfb stays null.
     */
    private void showBannerAd() {
        RelativeLayout adViewContainer_Banner = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
        if (isOnline()) {
            adViewContainer_Banner.setVisibility(View.VISIBLE);

            // A 320x50 banner whose placement id comes from the fb_Banner string resource.
            this.adViewfb = new AdView(this, getString(R.string.fb_Banner), AdSize.BANNER_320_50);
            adViewContainer_Banner.addView(this.adViewfb);
            this.adViewfb.loadAd();
        } else {
            adViewContainer_Banner.setVisibility(View.GONE);
        }
    }

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only reports when the settings screen returned RESULT_OK for the overlay request and
        // overlay drawing is still off; its code is shared with the usage-access request, so
        // either screen can reach this check.
        if (resultCode == RESULT_OK && requestCode == OVERLAY_PERMISSION_REQ_CODE &&!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "SYSTEM_ALERT_WINDOW permission not granted...", Toast.LENGTH_SHORT).show();
        }
    }
}
