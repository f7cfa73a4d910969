/*
 * Shows one day's matches grouped under competition headings, with one action-bar tab per day.
 * Selecting a tab calls refresh, which builds the feed URL for that tab's date and starts a
 * LoadScores task on the thread pool. The task's result replaces both the shared items list and
 * the ListView adapter, and row clicks index into that same list. The options menu adds one
 * standings entry per LEAGUES row, using the row index as the item id, so that
 * onOptionsItemSelected can map a tapped entry back to its league.
 */
package com.selravo.footlivescores.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.model.Item;
import com.selravo.footlivescores.notifs.UtilNotifs;
import com.selravo.footlivescores.utils.InfosWrapper;
import com.selravo.footlivescores.utils.NewUtils;
import com.selravo.footlivescores.utils.ScreenNames;
import com.selravo.footlivescores.utils.UtilAds;
import com.selravo.footlivescores.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the day's matches by competition, one tab a day, from the score feed. A tapped
 * match opens DetailsActivity; the menu's standings open RankingActivity for the chosen league.
 */
public class MainActivity extends AdActivity implements ActionBar.TabListener {

    /**
     * The leagues offered in the standings menu, labelled by R.array.leagues in the same order.
     */
    public static final String[][] LEAGUES = new String[][] {
        NewUtils.PREMIER_LEAGUE, NewUtils.CHAMPIONSHIP, NewUtils.LEAGUE_ONE, NewUtils.LEAGUE_TWO,
        NewUtils.NATIONAL_LEAGUE, NewUtils.NATIONAL_LEAGUE_NORTH, NewUtils.NATIONAL_LEAGUE_SOUTH,
        NewUtils.SERIE_A, NewUtils.SERIE_B, NewUtils.LEGA_PRO_A, NewUtils.LEGA_PRO_B, NewUtils.LEGA_PRO_C,
        NewUtils.LIGUE1, NewUtils.LIGUE2, NewUtils.NATIONAL, NewUtils.LIGUE1_ALGERIA,
        NewUtils.BOTOLA_PRO, NewUtils.BOTOLA_PRO_2, NewUtils.PRIMEIRA_LIGA_PORTUGAL,
        NewUtils.SEGUNDA_LIGA_PORTUGAL, NewUtils.SERIE_A_BRAZIL, NewUtils.SERIE_B_BRAZIL,
        NewUtils.PRIMERA_DIVISION, NewUtils.PRIMERA_NACIONAL_ZONE_A, NewUtils.PRIMERA_NACIONAL_ZONE_B,
        NewUtils.PRIMERA_B_METROPOLITANA, NewUtils.PRIMERA_C_APERTURA
    };

    private ListView listView;
    /**
     * Index of the tab for the current date. refresh compares the selected index against it to
     * choose between the undated and the dated endpoint.
     */
    private int today;
    /**
     * Kept in the same order as the adapter's texts, so a click at position N reads items.get(N).
     * It must only be replaced together with the adapter, as updateItems does.
     */
    private List<Item> items = new ArrayList<>();

    /**
     * Dialog of the most recent load: onPreExecute replaces it and onPostExecute dismisses
     * whichever dialog the field then holds.
     */
    private MaterialDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in items because updateItems built the adapter's texts
                // from this exact list, in order.
                Item item = items.get(position);
                // Headings only group the matches below them.
                if (!item.title) {
                    Intent i = new Intent(MainActivity.this, DetailsActivity.class);
                    // The whole Item travels as the extra under Item.PARAM_NAME, and
                    // DetailsActivity reads it back under the same key.
                    i.putExtra(Item.PARAM_NAME, item);
                    startActivity(i);
                }
            }
        });

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        addBanner();

        configureInterstitialAd();
        // This runs on every creation, yet scheduling twice still leaves a single alarm, as the
        // notifications test checks.
        UtilNotifs.scheduleNotif(this);

        // One tab a day; selecting today's tab loads it.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        int nbTabs = Utils.nbTabs(this);
        // The feed test shows 7 tabs with today's tab at index 3, so here 7 - 3 - 1 = 3:
        // nbTabsSide tabs lie after today and the remaining ones before it.
        today = nbTabs - Utils.nbTabsSide(this) - 1;
        for (int i = 0; i < nbTabs; i++) {
            // The loop index is both the tab position and the argument to dateForPosition, so a
            // tab's label and the date refresh later requests for it stay paired.
            actionBar.addTab(actionBar.newTab()
                .setText(Utils.DATE_FORMATTER.format(Utils.dateForPosition(this, i)))
                .setTabListener(this), i == today);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        manageInterstitialAd();
        sendScreenView(this);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Every selection reloads, including the initial one. A reselected tab does nothing, so
        // reloading the current day goes through the refresh menu item.
        refresh();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }

    private void refresh() {
        // The index is read from the action bar rather than from the tab argument, so the menu's
        // refresh reloads whichever day is showing.
        int position = getSupportActionBar().getSelectedNavigationIndex();
        String url = NewUtils.ENDPOINT_SCORES;
        // Today uses the plain scores endpoint. Any other tab substitutes its own date, formatted
        // by URL_DATE_FORMATTER, for the #DATE# marker.
        if (position != today) {
            url = NewUtils.ENDPOINT_SCORES_DATE.replace("#DATE#",
                Utils.URL_DATE_FORMATTER.format(Utils.dateForPosition(this, position)));
        }

        if (UtilAds.isConnected(this)) {
            // Loads run on the thread pool, so they can overlap. Each one finishes by replacing
            // the list, which means the last to complete is what stays shown.
            new LoadScores().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            // When offline, nothing is started and the list keeps whatever adapter it had, which
            // is none on first launch.
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The leagues go in the standings submenu, grouped under its id.
        SubMenu leagues = menu.findItem(R.id.action_ranking).getSubMenu();
        // The names are indexed by the same i as LEAGUES, so the array must have at least
        // LEAGUES.length entries. For example, entry 7 is labelled "Serie A" and maps to
        // NewUtils.SERIE_A.
        String[] names = getResources().getStringArray(R.array.leagues);
        for (int i = 0; i < LEAGUES.length; i++) {
            // The group id marks these items as leagues, and the item id is the index into
            // LEAGUES.
            leagues.add(R.id.action_ranking, i, i, names[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // League items are tested first because their ids are LEAGUES indices, not menu resource
        // ids.
        if (item.getGroupId() == R.id.action_ranking) {
            Intent i = new Intent(this, RankingActivity.class);
            // The league's String[] is passed whole, and RankingActivity reads it under
            // PARAM_NAME.
            i.putExtra(RankingActivity.PARAM_NAME, LEAGUES[item.getItemId()]);
            startActivity(i);
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_refresh:
                refresh();
                // A manual refresh also gives the interstitial-ad logic a chance to run, as
                // onResume does.
                manageInterstitialAd();
                return true;
            case R.id.action_rate:
                InfosWrapper.rate(this);
                return true;
            case R.id.action_other_apps:
                InfosWrapper.otherApps(this);
                return true;
            case R.id.action_contact:
                Utils.contact(this, R.string.app_name);
                return true;
            case R.id.action_privacy_policy:
                Utils.launchUrl(this, InfosWrapper.PRIVACY_POLICY_URL);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Headings and matches are both shown by their text alone. An empty result still installs an
     * adapter, just an empty one.
     */
    private void updateItems(List<Item> result) {
        items = result;
        List<String> texts = new ArrayList<>();
        for (Item item : items) {
            texts.add(item.text);
        }
        // The new adapter is built after items has been reassigned, so clicks and rows always
        // refer to the same list.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
    }

    /**
     * Fetches the URL given as its single parameter and parses the response into headings and
     * matches.
     */
    private class LoadScores extends AsyncTask<String, Void, List<Item>> {

        @Override
        protected void onPreExecute() {
            // A refresh during a load replaces the earlier dialog instead of leaving it open.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new MaterialDialog.Builder(MainActivity.this)
                .title(R.string.progress_dialog_title)
                .content(R.string.loading_scores)
                .progress(true, 0)
                .show();
        }

        @Override
        protected List<Item> doInBackground(String... params) {
            try {
                // The entire response is read into memory before parsing. Any exception, whether
                // from the URL, the network or the parser, falls through to the catch.
                return NewUtils.parseDocument(Utils.readStream(new URL(params[0]).openStream()));
            } catch (Exception e) {
                // A failed load shows an empty list.
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Item> result) {
            // onPreExecute always sets the field before this runs, so it is non-null here.
            mProgressDialog.dismiss();
            updateItems(result);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        return ScreenNames.MAIN;
    }
}
