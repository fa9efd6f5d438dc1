/*
 * Builds the statistics screen: it inflates the layout, fetches a years list into a text view,
 * loads a banner ad, and wires the text view and five cards to network checks. Every download runs
 * in a local AsyncTask that fetches one text file with caching bypassed. The task returns the
 * body, "s" for a non-2xx reply, or "c" for any exception, and its onPostExecute picks a branch
 * from that string on the main thread. Each click first shows a non-cancelable progress dialog
 * held in a shared field, which the task's onPostExecute later dismisses. A successful card check
 * writes a page address and a heading into the "dialog" preferences before starting WebActivity,
 * so those writes must come first.
 */
package com.pellatix.ThaiLotteryStatistics;

import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * All state is view references plus values written by callbacks, and every listener and task is
 * set up inside onCreateView.
 */
public class StatisticsFragment extends Fragment {
    /**
     * Shows the years text or an error string once the years download finishes, and its click
     * listener starts the last-update download.
     */
    private TextView dateView;
    /**
     * Holds the int read from key "cc" of the "c" preferences, which is 0 when the key is absent.
     * It is set to 1 just before that value is saved after the ad notice is shown.
     */
    int adDialogShown;
    private View rootView; // Root view, also the anchor of the snackbars
    /**
     * Shared by the text view click and all five card clicks. Each click replaces it, so a task's
     * onPostExecute dismisses whichever dialog the field holds when that task finishes.
     */
    private ProgressDialog progressDialog;
    /**
     * Written only inside onAdFailedToLoad, from the active network as it stands at the moment of
     * the failure.
     */
    boolean isConnected; // This is for use in the ad listener

    /**
     * Views are looked up from the freshly inflated rootView before any listener or task is
     * created, because those captures depend on these references. The attach flag is false because
     * the Fragment framework adds the returned view to container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get rootView
        rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        // The five cards run the same server check and differ only in the page address and the
        // heading string that a successful check stores.
        CardView cv1 = rootView.findViewById(R.id.card_view1);
        CardView cv2 = rootView.findViewById(R.id.card_view2);
        CardView cv3 = rootView.findViewById(R.id.card_view3);
        CardView cv4 = rootView.findViewById(R.id.card_view4);
        CardView cv5 = rootView.findViewById(R.id.card_view5);
        dateView = rootView.findViewById(R.id.date);
        // Download the years that have statistics data into the date view
        class YearsDownloader extends AsyncTask<Void,Void,String> {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a worker thread. It returns the whole body on success so that
                // onPostExecute can tell a plain-text list apart from an HTML page or a marker.
                String result;
                // A new client is built for each call. noCache makes the request revalidate with
                // the server instead of serving a cached copy, so a changed file on the server is
                // picked up.
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .cacheControl(new CacheControl.Builder().noCache().build())
                        .url("http://www.lottery-stats.example/StatisticsYears.txt").build();
                try {
                    // execute() blocks this background thread. isSuccessful is true for codes 200
                    // to 299, so a 404 or a 500 yields "s". string() reads the entire body into
                    // memory.
                    Response response = okHttpClient.newCall(request).execute();
                    result = response.isSuccessful()? response.body().string(): "s"; // "s" marks a server error
                } catch (Exception e) {
                    // Any exception maps to "c". That includes an unreachable host and an
                    // IOException thrown by string() while the body is being read.
                    result = "c"; // "c" marks a connection error
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the main thread. If the fragment has been detached, getActivity() is
                // null and getString needs an attached fragment, so the result is dropped.
                if (getActivity() == null) return;
                // The marker checks run before the body is shown, so a body that is exactly "c" or
                // "s" takes an error branch. For example, a plain-text body passes both tests and
                // is shown as is, while a page beginning with "<" shows SVER. An empty body also
                // passes both tests and clears the text view.
                if (s.equals("c")) {
                    dateView.setText(getString(R.string.noConnect));
                } else if (!s.startsWith("<") && !s.equals("s")){
                    dateView.setText(s);
                } else {
                    dateView.setText(getString(R.string.SVER));
                }
            }
        }
        // Started once per view creation. A new instance is needed because an AsyncTask instance
        // can be executed only once.
        new YearsDownloader().execute();

        // Add advertisement
        final AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = rootView.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // Only the failure callback is overridden, so after a successful load the banner stays
        // visible.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // GONE removes the banner from layout, so a failed ad leaves no empty slot on the
                // screen.
                adView.setVisibility(View.GONE);
                // The "c" preferences file persists across launches. Once "cc" holds 1, the check
                // below is false and the notice is not shown again unless the app data is cleared.
                SharedPreferences adPrefs = getActivity().getSharedPreferences("c", Context.MODE_PRIVATE);
                adDialogShown = adPrefs.getInt("cc", 0);
                // Check network connection for use in checking condition
                ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, and the null check
                // below treats that case as offline.
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // A connecting network counts as online. A failure while offline leaves the stored
                // value at 0, so the notice can still appear on a later failure while online.
                isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
                // Shown only when online and never shown before. adDialogShown is set before
                // saving, so the stored value is 1.
                if (isConnected && adDialogShown == 0) {
                    adDialogShown = 1;
                    AlertDialog.Builder notifyAdsDialog = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
                    notifyAdsDialog.setTitle(getString(R.string.adsError));
                    notifyAdsDialog.setMessage(getString(R.string.blockAds));
                    notifyAdsDialog.setPositiveButton("OK", null);
                    notifyAdsDialog.show();
                    // Writes the value after show(). apply() updates the in-memory preferences at
                    // once and writes to disk in the background, so a later read in this process
                    // sees 1.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("c", Context.MODE_PRIVATE).edit();
                    editor.putInt("cc", adDialogShown);
                    editor.apply();
                }
            }

        });
        // Show the last update of the statistics
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Versions above KITKAT (API 19) get the app's DialogTheme, while KITKAT and older
                // use the default theme. For example, API 19 takes the else branch and API 21
                // takes this one; otherwise the two branches are identical.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                    // Every download outcome reaches that dismiss while the fragment is attached.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // Uses the same fetch and marker scheme as YearsDownloader, but against the
                // last-update file. Declaring it inside onClick means each click builds and
                // executes a fresh task.
                class LastUpdateDownloader extends AsyncTask<Void,Void,String> {
                    @Override
                    protected String doInBackground(Void... params) {
                        String result;
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .cacheControl(new CacheControl.Builder().noCache().build())
                                .url("http://lottery-stats.example/StatisticsLastUpdate.txt").build();
                        try {
                            Response response = okHttpClient.newCall(request).execute();
                            result = response.isSuccessful()? response.body().string(): "s"; // "s" marks a server error
                        } catch (Exception e) {
                            result = "c"; // "c" marks a connection error
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // Checked before dismiss(), so a detached fragment skips every UI call
                        // below, including the dismiss.
                        if (getActivity() == null) return;
                        progressDialog.dismiss();
                        // The three outcomes are ordered so that the markers win. "c" gives a
                        // connection snackbar, "s" or a body starting with "<" gives a server
                        // snackbar, and anything else shows the body itself in a dialog.
                        if (s.equals("c")) {
                            // Anchored on rootView. The cannotGoslu text is appended after a
                            // space, so the snackbar reads as the error followed by what could not
                            // be done.
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.noConnect)
                                            + " " + getString(R.string.cannotGoslu), Snackbar.LENGTH_SHORT);
                            // The dark color is applied to the snackbar's own view before show();
                            // the error branch below does the same.
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else if (s.startsWith("<") || s.equals("s")){
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.SVER)
                                            + " " + getString(R.string.cannotGoslu), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else {
                            // The body is used verbatim as the message, so an empty body gives a
                            // dialog with only the title and the OK button.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
                            builder.setTitle(getString(R.string.slu));
                            builder.setMessage(s);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    }
                }
                // Runs the fetch off the main thread while the progress dialog just shown covers
                // the screen.
                new LastUpdateDownloader().execute();
            }
        });
        // For the first Card View
        cv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog setup as the text view click: the theme depends on the version, and
                // the dialog cannot be cancelled, so it stays until the check completes.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // Fetches ServerChecking.txt only to learn whether the server answers with plain
                // text. The content is not used beyond the marker and "<" tests.
                class ServerCheckDownloader extends AsyncTask<Void,Void,String> {
                    @Override
                    protected String doInBackground(Void... params) {
                        String result;
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .cacheControl(new CacheControl.Builder().noCache().build())
                                .url("http://lottery-stats.example/ServerChecking.txt").build();
                        try {
                            Response response = okHttpClient.newCall(request).execute();
                            result = response.isSuccessful()? response.body().string(): "s"; // "s" marks a server error
                        } catch (Exception e) {
                            result = "c"; // "c" marks a connection error
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // A detached fragment returns here before the dismiss, the snackbars and
                        // the activity launch.
                        if (getActivity() == null) return;
                        progressDialog.dismiss();
                        // Same ordering as the last-update check, but both snackbars append
                        // cannotGo instead of cannotGoslu.
                        if (s.equals("c")) {
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.noConnect)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else if (s.startsWith("<") || s.equals("s")){
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.SVER)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else {
                            // On success, the page to open is passed through the "dialog"
                            // preferences under "content" and "head". The Intent below carries
                            // only the target class.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("dialog"
                                    , Context.MODE_PRIVATE).edit();
                            // Only the language code "th" selects the Thai page. Any other
                            // language, for example "en" or "ja", selects the English one.
                            if (Locale.getDefault().getLanguage().equals("th")){
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheFinalOfTwoDigitPrizeStatisticsTH.html");
                            }else{
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheFinalOfTwoDigitPrizeStatisticsEN.html");
                            }
                            // The heading comes from this card's string resource, so it follows
                            // the app's current language like the page choice above.
                            editor.putString("head", getString(R.string.head1DialogStatistics));
                            // apply() puts both values in memory immediately, so they are in place
                            // before startActivity runs, even if the disk write is still pending.
                            editor.apply();
                            // Launched from the task's callback, so it happens only after the
                            // check succeeds and after the progress dialog has been dismissed.
                            startActivity(new Intent(getActivity(), WebActivity.class));
                        }
                    }
                }
                // Each click executes its own instance; a second click cannot reuse the first one.
                new ServerCheckDownloader().execute();
            }
        });
        // The second card runs the same server check as the first and, on success, stores the
        // first-of-three-digit page and head2DialogStatistics.
        cv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // Reusing the name ServerCheckDownloader compiles because each local class is
                // scoped to its own onClick body.
                class ServerCheckDownloader extends AsyncTask<Void,Void,String> {
                    @Override
                    protected String doInBackground(Void... params) {
                        String result;
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .cacheControl(new CacheControl.Builder().noCache().build())
                                .url("http://lottery-stats.example/ServerChecking.txt").build();
                        try {
                            Response response = okHttpClient.newCall(request).execute();
                            result = response.isSuccessful()? response.body().string(): "s"; // "s" marks a server error
                        } catch (Exception e) {
                            result = "c"; // "c" marks a connection error
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (getActivity() == null) return;
                        progressDialog.dismiss();
                        if (s.equals("c")) {
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.noConnect)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else if (s.startsWith("<") || s.equals("s")){
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.SVER)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("dialog"
                                    , Context.MODE_PRIVATE).edit();
                            // Same language rule as the first card: "th" gives the Thai page, and
                            // every other language gives the English one.
                            if (Locale.getDefault().getLanguage().equals("th")){
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheFirstOfThreeDigitPrizeStatisticsTH.html");
                            }else{
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheFirstOfThreeDigitPrizeStatisticsEN.html");
                            }
                            editor.putString("head", getString(R.string.head2DialogStatistics));
                            editor.apply();
                            // Starts WebActivity after this card's values have been applied to the
                            // shared "dialog" preferences.
                            startActivity(new Intent(getActivity(), WebActivity.class));
                        }
                    }
                }
                new ServerCheckDownloader().execute();

            }
        });
        // The third card stores the final-of-three-digit page and head3DialogStatistics after the
        // same server check succeeds.
        cv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // A separate local class from the other cards' classes of the same name, with an
                // identical fetch of ServerChecking.txt.
                class ServerCheckDownloader extends AsyncTask<Void,Void,String> {
                    @Override
                    protected String doInBackground(Void... params) {
                        String result;
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .cacheControl(new CacheControl.Builder().noCache().build())
                                .url("http://lottery-stats.example/ServerChecking.txt").build();
                        try {
                            Response response = okHttpClient.newCall(request).execute();
                            result = response.isSuccessful()? response.body().string(): "s"; // "s" marks a server error
                        } catch (Exception e) {
                            result = "c"; // "c" marks a connection error
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (getActivity() == null) return;
                        progressDialog.dismiss();
                        if (s.equals("c")) {
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.noConnect)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else if (s.startsWith("<") || s.equals("s")){
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.SVER)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("dialog"
                                    , Context.MODE_PRIVATE).edit();
                            if (Locale.getDefault().getLanguage().equals("th")){
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheFinalOfThreeDigitPrizeStatisticsTH.html");
                            }else{
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheFinalOfThreeDigitPrizeStatisticsEN.html");
                            }
                            // Overwrites the same "head" key as the other cards, so WebActivity
                            // receives whichever card succeeded last.
                            editor.putString("head", getString(R.string.head3DialogStatistics));
                            editor.apply();
                            startActivity(new Intent(getActivity(), WebActivity.class));
                        }
                    }
                }
                new ServerCheckDownloader().execute();
            }
        });
        // The fourth card stores the last-two-numbers-of-first-prize page and
        // head4DialogStatistics when the check succeeds.
        cv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // Same fetch as the other cards; the "s" and "c" markers and the "<" test decide
                // whether the page opens.
                class ServerCheckDownloader extends AsyncTask<Void,Void,String> {
                    @Override
                    protected String doInBackground(Void... params) {
                        String result;
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .cacheControl(new CacheControl.Builder().noCache().build())
                                .url("http://lottery-stats.example/ServerChecking.txt").build();
                        try {
                            Response response = okHttpClient.newCall(request).execute();
                            result = response.isSuccessful()? response.body().string(): "s"; // "s" marks a server error
                        } catch (Exception e) {
                            result = "c"; // "c" marks a connection error
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (getActivity() == null) return;
                        progressDialog.dismiss();
                        if (s.equals("c")) {
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.noConnect)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else if (s.startsWith("<") || s.equals("s")){
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.SVER)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("dialog"
                                    , Context.MODE_PRIVATE).edit();
                            if (Locale.getDefault().getLanguage().equals("th")){
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheLastTwoNumbersOfTheFirstPrizeStatisticsTH.html");
                            }else{
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheLastTwoNumbersOfTheFirstPrizeStatisticsEN.html");
                            }
                            editor.putString("head", getString(R.string.head4DialogStatistics));
                            editor.apply();
                            startActivity(new Intent(getActivity(), WebActivity.class));
                        }
                    }
                }
                new ServerCheckDownloader().execute();
            }
        });
        // The fifth card stores the last-three-numbers-of-first-prize page and
        // head5DialogStatistics when the check succeeds.
        cv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getString(R.string.wait));
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // Same local-class pattern, so a failed check for this card shows a snackbar and
                // leaves the stored page from any earlier card untouched.
                class ServerCheckDownloader extends AsyncTask<Void,Void,String> {
                    @Override
                    protected String doInBackground(Void... params) {
                        String result;
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .cacheControl(new CacheControl.Builder().noCache().build())
                                .url("http://lottery-stats.example/ServerChecking.txt").build();
                        try {
                            Response response = okHttpClient.newCall(request).execute();
                            result = response.isSuccessful()? response.body().string(): "s"; // "s" marks a server error
                        } catch (Exception e) {
                            result = "c"; // "c" marks a connection error
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (getActivity() == null) return;
                        progressDialog.dismiss();
                        if (s.equals("c")) {
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.noConnect)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else if (s.startsWith("<") || s.equals("s")){
                            Snackbar snackbar = Snackbar
                                    .make(rootView, getString(R.string.SVER)
                                            + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("dialog"
                                    , Context.MODE_PRIVATE).edit();
                            // As with the other cards, only "th" picks the Thai page.
                            if (Locale.getDefault().getLanguage().equals("th")){
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheLastThreeNumbersOfTheFirstPrizeStatisticsTH.html");
                            }else{
                                editor.putString("content"
                                        , "http://www.lottery-stats.example/TheLastThreeNumbersOfTheFirstPrizeStatisticsEN.html");
                            }
                            editor.putString("head", getString(R.string.head5DialogStatistics));
                            editor.apply();
                            startActivity(new Intent(getActivity(), WebActivity.class));
                        }
                    }
                }
                new ServerCheckDownloader().execute();
            }
        });
        // Returned without being attached. The framework adds it to the container, and the
        // rootView field keeps it as the anchor for later snackbars.
        return rootView;
    }

}
