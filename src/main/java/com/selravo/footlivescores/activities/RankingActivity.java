/*
 * Standings screen for one league. The country code in the intent's stage array picks a feed URL,
 * a LoadRanking task downloads and parses it into Row objects off the main thread, and
 * RankingAdapter shows the rows in a ListView. The R.id.row layout is hidden while loading or
 * offline and shown again once a list arrives. Each resume also advances the shared interstitial
 * counter, may show the ad and logs a screen view.
 */
package com.selravo.footlivescores.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.adapters.RankingAdapter;
import com.selravo.footlivescores.model.Row;
import com.selravo.footlivescores.utils.NewUtils;
import com.selravo.footlivescores.utils.ScreenNames;
import com.selravo.footlivescores.utils.UtilAds;
import com.selravo.footlivescores.utils.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Standings screen that reloads the table on every resume. The league, one of NewUtils' stage
 * arrays ({stage code, country code}), comes in the intent extra PARAM_NAME.
 */
public class RankingActivity extends AdActivity {

    public static final String PARAM_NAME = "League";

    private String[] league;

    private LinearLayout main;
    private ListView listView;
    private RankingAdapter rankingAdapter;

    private MaterialDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        getSupportActionBar().setTitle(R.string.ranking);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        main = findViewById(R.id.row);
        // Index 0 is used as the stage code and index 1 as the country code.
        league = getIntent().getStringArrayExtra(PARAM_NAME);
        listView = findViewById(R.id.listView);

        addBanner();

        configureInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // load items
        refresh();

        // Unlike the details screen, this screen lets the interstitial show on resume.
        manageInterstitialAd();
        sendScreenView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the Menu
        getMenuInflater().inflate(R.menu.menu_ranking, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                Intent i = new Intent(RankingActivity.this, MainActivity.class);
                // Starts MainActivity with the task cleared, so the previous screens are not kept;
                // the return below still reports the item as handled.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
            return true;
            case R.id.action_refresh:
                  // A refresh here does not touch the interstitial counter.
                  refresh();
                  return true;

            default:
                  break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When offline, the table is hidden and a toast is shown; when online, hiding waits for
     * LoadRanking.onPreExecute.
     */
    private void refresh() {
        if (UtilAds.isConnected(this)) {
            new LoadRanking().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, endpoint(league[1]));
        } else {
            hideRow();
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The ranking feed of a NewUtils country code.
     */
    private static String endpoint(String country) {
        // Matching is exact and case-sensitive; for example, "england" maps to
        // ENDPOINT_RANKING_ENGLAND, and any unlisted code falls to the default empty string.
        switch (country) {
            case "brazil": return NewUtils.ENDPOINT_RANKING_BRAZIL;
            case "england": return NewUtils.ENDPOINT_RANKING_ENGLAND;
            case "italy": return NewUtils.ENDPOINT_RANKING_ITALY;
            case "argentina": return NewUtils.ENDPOINT_RANKING_ARGENTINA;
            case "morocco": return NewUtils.ENDPOINT_RANKING_MOROCCO;
            case "france": return NewUtils.ENDPOINT_RANKING_FRANCE;
            case "algeria": return NewUtils.ENDPOINT_RANKING_ALGERIA;
            case "portugal": return NewUtils.ENDPOINT_RANKING_PORTUGAL;
            default: return "";
        }
    }

    private void showProgressDialog() {
        // Each new load dismisses the previous dialog first, so a second refresh replaces the
        // dialog rather than stacking another one.
        hideProgressDialog();
        mProgressDialog = new MaterialDialog.Builder(this)
            .title(R.string.progress_dialog_title)
            .content(R.string.loading_ranking)
            .progress(true, 0)
            .show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A non-null list, even an empty one, makes the table visible again; null leaves it hidden
     * from onPreExecute.
     */
    private void updateRows(List<Row> rows) {
        if (rows != null) {
            showRow();
            rankingAdapter = new RankingAdapter(this, rows);
            listView.setAdapter(rankingAdapter);
        }
    }

    private void hideRow() {
        main.setVisibility(View.GONE);
    }

    private void showRow() {
        main.setVisibility(View.VISIBLE);
    }

    private class LoadRanking extends AsyncTask<String, Void, List<Row>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The table stays hidden until updateRows receives a list.
            hideRow();
            showProgressDialog();
        }

        @Override
        protected List<Row> doInBackground(String... params) {
            // The list starts empty, so any failure in the try block gives an empty table instead
            // of a crash.
            List<Row> rows = new ArrayList<>();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url
                    .openConnection();

                InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());

                // Parsing takes both league entries, the stage code first and then the country
                // code.
                rows = NewUtils.parseRanking(Utils.readStream(in), league[0], league[1]);

            } catch (Exception e) {
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return rows;
        }

        @Override
        protected void onPostExecute(List<Row> rows) {
            // Runs on the main thread: the dialog goes away first, then the rows are shown.
            hideProgressDialog();
            updateRows(rows);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        return ScreenNames.RANKING;
    }
}
