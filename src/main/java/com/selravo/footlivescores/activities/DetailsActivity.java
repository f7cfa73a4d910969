/*
 * Match-details screen that takes an Item from the intent, downloads the page at item.link on a
 * background thread, parses it into Action entries and shows them in a RecyclerView. onResume and
 * the refresh menu both start a LoadDetails task. The task shows a progress dialog, fetches and
 * parses off the main thread, then hides the dialog and hands the list to updateResult. The screen
 * also shows a banner and counts toward the shared interstitial without showing it on resume.
 */
package com.selravo.footlivescores.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.helpers.PropertyAdapter;
import com.selravo.footlivescores.model.Action;
import com.selravo.footlivescores.model.Item;
import com.selravo.footlivescores.utils.NewUtils;
import com.selravo.footlivescores.utils.ScreenNames;
import com.selravo.footlivescores.utils.UtilAds;
import com.selravo.footlivescores.utils.Utils;
import com.selravo.footlivescores.views.FastScroller;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends AdActivity {

    private Item item;

    // Properties
    private TextView title;
    private TextView subtitle;

    // Recyclerview
    private RecyclerView recList;
    private PropertyAdapter propertyAdapter;
    private LinearLayoutManager layoutManager;
    private FastScroller fastScroller;

    public static final String ROOT = "https://www.livescores.com";

    private MaterialDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);

        recList = findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(layoutManager);

        // The scroller is attached to the list only in updateResult, once there are enough rows.
        fastScroller = findViewById(R.id.fastscroller);

        // Ads are initialized before addBanner and configureInterstitialAd build any ad.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        addBanner();

        configureInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The item is read on every resume rather than in onCreate, so the details reload each
        // time the screen returns. A missing extra leaves item null, which also makes refresh do
        // nothing.
        item = (Item) getIntent().getSerializableExtra(Item.PARAM_NAME);
        if (item != null) {
            // A null or empty competition leaves the action bar title unchanged.
            if (item.competition != null && !"".equals(item.competition)) {
                getSupportActionBar().setTitle(item.competition);
            }
            title.setText(item.text);

            // load items
            if (UtilAds.isConnected(this))
                new LoadDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.link);
            else
                Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }

        // Passing false keeps the interstitial hidden on resume while still advancing the UtilAds
        // counter and requesting a load.
        manageInterstitialAd(false);
        sendScreenView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the visible screen; a task that finishes
        // later calls hide again.
        hideProgressDialog();
    }

    private void refresh() {
        if (item != null) {
            if (UtilAds.isConnected(this)) {
                new LoadDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.link);
            } else {
                Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the Menu
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up clears the task and starts MainActivity fresh instead of returning to the
                // previous screen.
                Intent i = new Intent(DetailsActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                return true;
            }
            case R.id.action_refresh:
                refresh();
                // A manual refresh is the one place this screen lets the interstitial show.
                manageInterstitialAd();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A null list leaves the screen as it was, while an empty list from a failed download clears
     * the rows.
     */
    private void updateResult(List<Action> actions) {
        if (actions != null) {
            // A leading HALFTIME entry becomes the subtitle score and is removed from the list.
            if (actions.size() > 0 && Action.ActionType.HALFTIME.equals(actions.get(0).actionType)) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(actions.get(0).score);
                actions.remove(0);
            } else {
                subtitle.setVisibility(View.GONE);
            }

            propertyAdapter = new PropertyAdapter(this, actions);
            recList.setAdapter(propertyAdapter);

            // The fast scroller appears only above 10 shown rows; INVISIBLE keeps its layout space.
            if(actions.size() > 10) {
                fastScroller.setRecyclerView(recList);
                fastScroller.setVisibility(View.VISIBLE);
            } else {
                fastScroller.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showProgressDialog() {
        // The previous dialog is dismissed first, so overlapping loads replace the dialog rather
        // than stack a second one.
        hideProgressDialog();
        mProgressDialog = new MaterialDialog.Builder(this)
            .title(R.string.progress_dialog_title)
            .content(R.string.loading_details)
            .progress(true, 0)
            .show();
    }

    private void hideProgressDialog() {
        // Any exception from dismiss is ignored, so a late onPostExecute or onPause cannot crash
        // here.
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            // fail silently
        }
    }

    private class LoadDetails extends AsyncTask<String, Void, List<Action>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected List<Action> doInBackground(String... params) {
            // The list starts empty, so a bad URL, network error or parse error still returns a
            // list, which shows as no rows.
            List<Action> actions = new ArrayList<>();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url
                    .openConnection();

                InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());

                // The whole response is read into a string before parsing, and the item's teams
                // are passed along with it.
                actions = NewUtils.parseAction(Utils.readStream(in), item.teams());

            } catch (Exception e) {
            } finally {
                // Disconnect runs on both success and failure.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return actions;
        }

        @Override
        protected void onPostExecute(List<Action> actions) {
            hideProgressDialog();
            updateResult(actions);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        return ScreenNames.DETAILS;
    }
}
