/*
 * Shows a list of other apps whose names, icons and store links live in three shared lists on
 * Utils, and fills them from the server's "apps" path when the icon list is empty. onCreate binds
 * the adapter to those lists, so a later fetch only has to append to them and tell the adapter to
 * redraw. The lists live outside the activity, so reopening the screen reuses what was fetched
 * before and sends no new request.
 */
package com.talnodex.festivalapplock.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talnodex.festivalapplock.R;
import com.talnodex.festivalapplock.adapter.BackActivityListAdapter;
import com.talnodex.festivalapplock.util.ServerApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the maker's other apps, fetched once from the app's server; a tap opens the app's store
 * page.
 */
public class BackActivity extends AppCompatActivity {

    /**
     * Kept as a field so the background task can tell the list to redraw after it appends to the
     * shared lists.
     */
    private BackActivityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        ListView listBack = (ListView) findViewById(R.id.listBack);
        // The adapter is built over the same shared lists that LoadOtherApps later appends to.
        adapter = new BackActivityListAdapter(this, Utils.listIcon_back, Utils.listName_back);
        listBack.setAdapter(adapter);
        listBack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listUrl_back, which stays aligned with the name and icon
                // lists because each JSON entry adds one element to all three in the same loop.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.listUrl_back.get(position))));
            }
        });
        // An empty icon list means nothing has been fetched yet; a failed fetch leaves it empty,
        // so the next visit tries again.
        if (Utils.listIcon_back.isEmpty()) {
            new LoadOtherApps(getApplicationContext()).execute();
        }
    }

    private class LoadOtherApps extends AsyncTask<Void, Void, JSONArray> {
        private final Context context;

        LoadOtherApps(Context context) {
            this.context = context;
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            try {
                // The response body must parse as a JSON array; a network error, a non-2xx answer
                // or a parse error all land in the catch.
                return new JSONArray(ServerApi.get(context, "apps"));
            } catch (Exception e) {
                Log.d("BackActivity", "Could not load the app list", e);
                // null is the failure signal that onPostExecute checks for.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray apps) {
            if (apps == null) {
                Toast.makeText(context, "Could not load the app list", Toast.LENGTH_SHORT).show();
                return;
            }
            // This runs on the main thread, so the lists the adapter reads are changed on the same
            // thread that draws them.
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                Utils.listName_back.add(app.optString("name"));
                Utils.listIcon_back.add(app.optString("icon"));
                Utils.listUrl_back.add(app.optString("link"));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
