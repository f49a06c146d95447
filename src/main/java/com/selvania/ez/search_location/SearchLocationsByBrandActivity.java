/*
 * Lets the user type a place name, fetches matching locations from a web service and returns the
 * chosen one to the calling screen. Each query change is acted on 500 ms later on the main thread,
 * where any running fetch is cancelled and a SearchLocation task started. That task does the GET
 * off the main thread, then parses the reply on the main thread and fills or updates the list
 * adapter. A tap puts the chosen location and the caller's pick-up flag into the result and
 * finishes. Connectivity is watched from onResume to onStop, and a blocking dialog is shown while
 * offline.
 */
package com.selvania.ez.search_location;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.framework.base.BaseActivity;
import com.selvania.ez.framework.common.NetworkStateReceiver;
import com.selvania.ez.framework.network.ApiClient;
import com.selvania.ez.framework.common.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class SearchLocationsByBrandActivity extends BaseActivity implements
        SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener, NetworkStateReceiver.ConnectivityReceiverListener {

    private SearchView mSearchView;
    private ListView mLocationsListView;
    private ProgressBar mProgressBar;

    private SearchLocationByBrandAdapter mSearchStationByBrandAdapter;
    /**
     * Task started by query changes, kept so that the next change or an emptied query can cancel
     * it. Tasks started by submit are not stored here.
     */
    private AsyncTask mSearchLocationAsyncTask;
    /**
     * Most recent offline dialog. Callers test isShowing on it so that a second copy is not
     * stacked on top.
     */
    private AlertDialog mAlertDialog;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.bg_green));

        setContentView(R.layout.activity_search_locations_by_brand);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(AEZApplication.getFontMontserratBold());
        toolbarTitle.setText(getString(R.string.select_location));
        setSupportActionBar(toolbar);

        // The toolbar shows its own title TextView, so the action bar title is hidden and only the
        // back arrow is kept.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);

        setupUI();
    }

    @Override
    protected void setupUI() {
        mSearchView = (SearchView) findViewById(R.id.search_view);
        // Expands the SearchView at once so that the text field is ready for input without tapping
        // the search icon.
        mSearchView.onActionViewExpanded();

        mLocationsListView = (ListView) findViewById(R.id.locations_list_view);

        mProgressBar = (ProgressBar) findViewById(R.id.circularProgressBar);

        mSearchView.setOnQueryTextListener(this);

        mLocationsListView.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity for connectivity callbacks and a receiver for connectivity
        // broadcasts; onStop undoes both.
        AEZApplication.getInstance().setConnectivityListener(SearchLocationsByBrandActivity.this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mBroadcastReceiver = new NetworkStateReceiver();
        registerReceiver(mBroadcastReceiver, intentFilter);

        // When the screen resumes while offline, the keyboard is hidden and the dialog is shown,
        // unless one is already visible.
        if(!Util.isNetworkAvailable(SearchLocationsByBrandActivity.this)){
            hideSoftKeyboard();
            //don't show again if dialog is already showing/visible
            if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                showInternetUnavailabilityAlertDialog();
            }
        }
    }

    /**
     * Builds a new dialog on each call and replaces mAlertDialog. It cannot be dismissed by back
     * or an outside tap, only by OK or by onNetworkConnectionChanged when the connection returns.
     */
    private void showInternetUnavailabilityAlertDialog() {
        //Show Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchLocationsByBrandActivity.this);
        builder.setMessage(getString(R.string.error_check_connection))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mAlertDialog.dismiss();
                            }
                        });

        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both are left empty; progress on this screen is shown by mProgressBar from the
     * SearchLocation task.
     */
    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submit only clears the list. A task started here is not stored in
        // mSearchLocationAsyncTask, so later query changes cannot cancel it.
        if(!TextUtils.isEmpty(query)){
            new SearchLocation().execute(query);
        }else{
            if(mSearchStationByBrandAdapter != null){
                mSearchStationByBrandAdapter.updateLocationList(null);
            }
        }
        // Returning false lets the SearchView also carry out its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Each change posts its own runnable, and earlier ones are not removed. Typing "abc"
        // quickly therefore runs three handlers, each 500 ms after its key, and each later handler
        // cancels the task the earlier one started if it is still running.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Util.isNetworkAvailable(SearchLocationsByBrandActivity.this)) {

                    if(!TextUtils.isEmpty(newText.trim())){
                        // Only a task in RUNNING state is cancelled. A cancelled AsyncTask never
                        // reaches onPostExecute, so the progress bar is hidden here instead.
                        if(mSearchLocationAsyncTask != null && mSearchLocationAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                            mProgressBar.setVisibility(View.GONE);
                            mSearchLocationAsyncTask.cancel(true);
                        }
                        if(!newText.trim().contains("\\s+")){
                            // Runs of whitespace become "+", so "new   york" is sent as
                            // "new+york". The result is kept so that the next change can cancel
                            // it.
                            mSearchLocationAsyncTask = new SearchLocation().execute(newText.trim().replaceAll("\\s+", "+"));
                        }
                    }else{

                        // An empty or blank query clears the rows and stops any running fetch.
                        if(mSearchStationByBrandAdapter != null){
                            mSearchStationByBrandAdapter.updateLocationList(null);
                        }
                        if(mSearchLocationAsyncTask != null && mSearchLocationAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                            mProgressBar.setVisibility(View.GONE);
                            mSearchLocationAsyncTask.cancel(true);
                        }
                    }
                } else {
                    // Offline: the dialog is shown unless one is already visible.
                    if (mAlertDialog != null) {
                        if (!mAlertDialog.isShowing()) {
                            showInternetUnavailabilityAlertDialog();
                        }
                    } else {
                        showInternetUnavailabilityAlertDialog();
                    }
                }
            }
        }, 500);

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is a child SearchLocationByBrandResponse from the adapter. Because it is
        // Serializable, it can go into the result Intent.
        final SearchLocationByBrandResponse lLocationResponse = (SearchLocationByBrandResponse) parent.getItemAtPosition(position);
        hideSoftKeyboard();

        Intent searchLocationIntent = new Intent();
        // Highlights the tapped row; the adapter's getView resets it to white on the next bind.
        view.setBackgroundColor(getResources().getColor(R.color.bg_light_green));;
        // Echoes the caller's flag back, defaulting to false, so the calling screen knows which
        // location field the result is for.
        if(getIntent().getBooleanExtra("IS_PICK_UP_LOCATION",false)) {
            searchLocationIntent.putExtra("IS_PICK_UP_LOCATION",true);
        }else{
            searchLocationIntent.putExtra("IS_PICK_UP_LOCATION",false);
        }
        searchLocationIntent.putExtra("LOCATION_INFO", lLocationResponse);
        // A row whose text holds "No locations found." is only highlighted: no result is set and
        // the screen stays open.
        if(!lLocationResponse.getText().contains("No locations found.")) {
            setResult(RESULT_OK, searchLocationIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check skips unregistering when onResume never created a receiver.
        if(mBroadcastReceiver!=null) {
            unregisterReceiver(mBroadcastReceiver);
            AEZApplication.getInstance().setConnectivityListener(null);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // On reconnect, the current query is rerun through onQueryTextChange, so a fresh fetch
        // starts 500 ms later. When the connection is lost, the rows are cleared and the dialog is
        // shown.
        if(isConnected){
            if(mAlertDialog != null && mAlertDialog.isShowing()){
                mAlertDialog.dismiss();
            }
            onQueryTextChange(mSearchView.getQuery().toString());
        }else{
            if(mSearchStationByBrandAdapter != null){
                mSearchStationByBrandAdapter.updateLocationList(null);
            }
            if (mAlertDialog != null) {
                if (!mAlertDialog.isShowing()) {
                    showInternetUnavailabilityAlertDialog();
                }
            } else {
                showInternetUnavailabilityAlertDialog();
            }
        }
    }

    /**
     * Takes the query as its single parameter and yields one of three results: the raw reply text;
     * null for an early cancel or a non-200 reply; or text starting with "Exception :-" for an I/O
     * failure. onPostExecute tells these three apart.
     */
    private class SearchLocation extends AsyncTask<String, String, String> {
        private String TAG = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                // Shown for every task. onPostExecute hides it, while a cancelled task relies on
                // onQueryTextChange to hide it.
                mProgressBar.setVisibility(View.VISIBLE);


        }

        @Override
        protected String doInBackground(String[] params) {

            HttpURLConnection lHttpUrlConnection = null;
            try {
                //Add params in url
                String url = "https://booking.rental.example/api/v1/searchLocationsByBrands?LocationBrands=XY&LocationSearchString="+params[0].replace(" ","%20")+"&services_url=https://api.rental.example/webapi/service.asmx&logging_url=https://api.rental.example/logging";

                URL mUrl = new URL(ApiClient.serverUrl(url));
                lHttpUrlConnection = (HttpURLConnection) mUrl.openConnection();
                // Redirects are not followed, so a 3xx reply fails the HTTP_OK check below and
                // yields null.
                lHttpUrlConnection.setInstanceFollowRedirects(false);
                lHttpUrlConnection.setDoInput(true);
                lHttpUrlConnection.setRequestMethod("GET");
                // A task cancelled before this point returns without opening the connection.
                if (isCancelled()) {
                    return null;
                }
                lHttpUrlConnection.connect();

                if (lHttpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                    return null;
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (lHttpUrlConnection.getInputStream())));

                String output;
                StringBuilder lResponse = new StringBuilder();
                // A '\r' is appended after each line. JSON treats it as whitespace between tokens,
                // so parsing is unaffected.
                while ((output = br.readLine()) != null) {
                    lResponse.append(output);
                    lResponse.append('\r');
                }

                if (lHttpUrlConnection != null) {
                    lHttpUrlConnection.disconnect();
                }
                return lResponse.toString();
            } catch (IOException e) {
                e.printStackTrace();
                // The stack trace text is returned with an "Exception :-" prefix, which
                // onPostExecute uses to skip parsing.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                return "Exception :- " + "\n" + errors.toString();
            }
        }

        @Override
        protected void onPostExecute(String lResponse) {
            super.onPostExecute(lResponse);
            // A null or empty result, from the cancel check or a non-200 reply, clears the rows.
            if (!TextUtils.isEmpty(lResponse)) {
                // A reply containing "Exception :-" is not parsed. The rows stay as they were, and
                // only the progress bar is hidden.
                if (!lResponse.contains("Exception :-")) {

                    SearchLocationByBrandResponse lSearchLocationResponse = SearchLocationByBrandResponse.fromJson(lResponse);

                    if (lSearchLocationResponse != null && lSearchLocationResponse.ismStatus()) {
                        // The first successful reply creates the adapter around the parsed list;
                        // later replies refill that adapter in place.
                        if(mSearchStationByBrandAdapter == null) {

                            mSearchStationByBrandAdapter = new SearchLocationByBrandAdapter(SearchLocationsByBrandActivity.this, lSearchLocationResponse.getSearchLocationByBrandResponseList());
                            mLocationsListView.setAdapter(mSearchStationByBrandAdapter);
                        } else {
                            // A reply that arrives after the query was cleared is dropped, so it
                            // does not refill a list the user emptied.
                            if (mSearchView.getQuery().toString().trim().length() > 0) {
                                mSearchStationByBrandAdapter.updateLocationList(lSearchLocationResponse.getSearchLocationByBrandResponseList());
                            }
                        }

                    } else {
                        // Clear the list and show the message when the response could not be
                        // parsed; showMessage skips a response that carries none.
                        if(mSearchStationByBrandAdapter != null){
                            mSearchStationByBrandAdapter.updateLocationList(null);
                        }
                        showMessage(lSearchLocationResponse.getmMessage());
                    }
                }

            } else {
                if(mSearchStationByBrandAdapter != null){
                    mSearchStationByBrandAdapter.updateLocationList(null);
                }
            }
            // Runs on every path through onPostExecute, so the bar hides after any completed
            // fetch.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
