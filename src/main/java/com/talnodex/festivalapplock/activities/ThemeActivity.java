/*
 * Lets the user pick a background from a grid of six bundled images. onCreate wires the back
 * button, opens the private "time" preferences into the static Utils.backgroundsharedpreferences
 * and gives bgThumbArray to a BgAdapter. A tap records the index in Constants.position, decodes
 * that image into Constants.bmpPreview and saves the index under "background" so it survives a
 * restart.
 */
package com.talnodex.festivalapplock.activities;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.adapter.BgAdapter;
import com.talnodex.festivalapplock.util.Constants;

public class ThemeActivity extends AppCompatActivity {

    ImageView ivBack;

    /**
     * Grid order is the index space: grid position p maps to bgThumbArray[p], so reordering or
     * inserting entries changes what earlier saved "background" values point to.
     */
    public Integer[] bgThumbArray = {
            R.mipmap.theme_1_bg,
            R.mipmap.theme_2_bg,
            R.mipmap.theme_3_bg,
            R.mipmap.theme_4_bg,
            R.mipmap.theme_5_bg,
            R.mipmap.theme_6_bg,

    };

    BgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);


        ivBack = (ImageView) findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This must be assigned before any tap, because the click handler gets its editor from
        // this static field.
        Utils.backgroundsharedpreferences=getApplicationContext().getSharedPreferences("time",MODE_PRIVATE);
        adapter = new BgAdapter(ThemeActivity.this, bgThumbArray);
        GridView gvBgOption = (GridView) findViewById(R.id.gvBgOption);
        gvBgOption.setAdapter(adapter);
        gvBgOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Constants.position = position;
                // Example: tapping the third cell gives position 2, so theme_3_bg is decoded and 2
                // is saved.
                Constants.bmpPreview = BitmapFactory.decodeResource(getResources(), bgThumbArray[position]);
                SharedPreferences.Editor editor=Utils.backgroundsharedpreferences.edit();
                editor.putInt("background",position);
                // apply writes in the background, so the toast shows without waiting for disk.
                editor.apply();

                Toast.makeText(ThemeActivity.this,"wallpaper set",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
