/*
 * Shows one web page whose address and title come from the "dialog" preferences, after a server
 * probe on an AsyncTask confirms the server answers. The address also picks the WebView and window
 * background color. Inside the page, a fixed set of addresses loads in place, and all other links
 * go to an outside app. Two special pages wait behind an interstitial ad when one is ready, and
 * its close handler loads the page chosen through specialUrl and requests a fresh ad. Banner and
 * interstitial failures share a persisted flag, so the ad-blocking notice appears at most once.
 */
package com.pellatix.ThaiLotteryStatistics;

import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pnikosis.materialishprogress.ProgressWheel;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressWheel progressWheel;
    private CardView loadingCard;
    private TextView errorText;
    /**
     * Created in onCreate. After each close a new ad is requested, so isLoaded decides whether the
     * next special link shows an ad or loads directly.
     */
    private InterstitialAd interstitialAd;

    /**
     * Read once in onCreate; checkServer loads it whenever the probe succeeds, including re-probes
     * after page errors.
     */
    String url;
    String head;
    String specialUrl; // the special page whose link showed the interstitial
    /**
     * Copy of the persisted notice flag shared by both ad failure handlers; 0 means the notice has
     * not been shown.
     */
    int adDialogShown;


    //checks whether the server is online and then loads the page or shows an error
    public void checkServer() {(new AsyncTask<Void, Void, String>() {
        protected String doInBackground(Void... arg0) {
            // Kept if the request throws, which onPostExecute reports as no connection.
            String s="c";

            OkHttpClient client = new OkHttpClient();

            // noCache forces the probe to reach the server instead of reusing a stored reply.
            Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build())
                    .url("http://lottery-stats.example/ServerChecking.txt")
                    .build();

            try
            {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {

                    s=response.body().string();
                }
                else {
                    // A non-2xx status is reported as a server error.
                    s="s";
                }
            } catch (Exception e)
            {}

            return s;

        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            // A body starting with "<", such as an HTML error page, or the "s" marker shows the
            // server error. "c" shows no connection. Anything else, for example "ok", loads url.
            if (s.startsWith("<")||s.equals("s")) {

                progressWheel.stopSpinning();
                loadingCard.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorText.setText(getString(R.string.SVER));
                errorText.setVisibility(View.VISIBLE);

            }

            else if (s.equals("c")) {
                progressWheel.stopSpinning();
                loadingCard.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorText.setText(getString(R.string.noConnect));
                errorText.setVisibility(View.VISIBLE);


            }

            else {
                webView.loadUrl(url);
            }

        }
    }).execute();

    }


    /**
     * Requests the next interstitial on the existing interstitialAd. onAdClosed calls it because a
     * shown ad must be reloaded before isLoaded is true again.
     */
    public void loadInterstitialAd()
    {
        // Create Interstitial Ad Request
        AdRequest adRequestForInterstitial = new AdRequest.Builder().build();

        // Load Interstitial
        interstitialAd.loadAd(adRequestForInterstitial);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // get the window's root view to change its background
        View decor=getWindow().getDecorView();

        //get from temporarily memory url that have to use in web and load
        SharedPreferences prefs = getSharedPreferences("dialog", Context.MODE_PRIVATE);
        // CheckingFragment writes these keys just before starting this activity; the empty
        // defaults apply when nothing was stored.
        url = prefs.getString("content", "");
        head = prefs.getString("head", "");

        //set dynamic title
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar returns null.
        getSupportActionBar().setTitle(head);

        progressWheel=findViewById(R.id.progress_wheel);
        loadingCard=findViewById(R.id.card_view_load);
        errorText=findViewById(R.id.webError);
        webView = findViewById(R.id.webView);


        //set background using url value
        if (url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersTH.html")||url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersEN.html")||
                url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755TH.html")||url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755EN.html")||
                url.equals("http://www.lottery-stats.example/ThaiLotteryCheckingMThai.html")) {

            // Lucky-number and checking pages get the card color on both WebView and window. The
            // branch below gives the statistics pages the dark color, and any other address keeps
            // the layout's default.
            webView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card));
            decor.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card));
        }

        else if (url.equals("http://www.lottery-stats.example/TheFinalOfTwoDigitPrizeStatisticsTH.html")||url.equals("http://www.lottery-stats.example/TheFinalOfTwoDigitPrizeStatisticsEN.html")||
                url.equals("http://www.lottery-stats.example/TheFirstOfThreeDigitPrizeStatisticsTH.html")||url.equals("http://www.lottery-stats.example/TheFirstOfThreeDigitPrizeStatisticsEN.html")||
                url.equals("http://www.lottery-stats.example/TheFinalOfThreeDigitPrizeStatisticsTH.html")||url.equals("http://www.lottery-stats.example/TheFinalOfThreeDigitPrizeStatisticsEN.html")||
                url.equals("http://www.lottery-stats.example/TheLastTwoNumbersOfTheFirstPrizeStatisticsTH.html")||url.equals("http://www.lottery-stats.example/TheLastTwoNumbersOfTheFirstPrizeStatisticsEN.html")||
                url.equals("http://www.lottery-stats.example/TheLastThreeNumbersOfTheFirstPrizeStatisticsTH.html")||url.equals("http://www.lottery-stats.example/TheLastThreeNumbersOfTheFirstPrizeStatisticsEN.html")) {

            webView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.dark));
            decor.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.dark));
        }


        //disable cache
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        // JavaScript is enabled for pages shown here; the fragment's WebView makes no such call.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageViewClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        //calling the function to check whether the server is online
        checkServer();

        // Create Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        // Set Interstitial Ad Unit ID
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Load Interstitial Ad
        AdRequest adRequestForInterstitial = new AdRequest.Builder().build();
        // Requests the first interstitial, so a special link tapped later can show it; later ads
        // come from loadInterstitialAd.
        interstitialAd.loadAd(adRequestForInterstitial);
        // Set Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // A new ad is requested at once, so the next special link can show one.
                loadInterstitialAd();

                // specialUrl holds the link that triggered the ad. An ending of "TH.html" loads
                // the Thai special page, and any other ending loads the English one, with the
                // spinner shown until onPageFinished.
                if (specialUrl.endsWith("TH.html")) {

                    loadingCard.setVisibility(View.VISIBLE);
                    progressWheel.spin();

                    webView.loadUrl("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755TH.html");

                } else {
                    loadingCard.setVisibility(View.VISIBLE);
                    progressWheel.spin();

                    webView.loadUrl("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755EN.html");

                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                SharedPreferences prefs=getSharedPreferences("c",Context.MODE_PRIVATE);

                adDialogShown=prefs.getInt("cc",0);

                // Unlike the banner handler below, this one checks no network state: any
                // interstitial failure shows the notice while the shared flag is 0, then stores 1
                // so neither handler shows it again.
                if (adDialogShown==0) {
                    adDialogShown=1;

                    AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this, R.style.DialogTheme);
                    builder.setTitle(getString(R.string.adsError));
                    builder.setMessage(getString(R.string.blockAds));
                    builder.setPositiveButton("OK", null);
                    builder.show();

                    SharedPreferences.Editor editor=getSharedPreferences("c",Context.MODE_PRIVATE).edit();
                    editor.putInt("cc",adDialogShown);
                    editor.apply();
                }

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The failed banner is hidden. The notice then also needs an active or connecting
                // network and the shared flag still at 0.
                adView.setVisibility(View.GONE);

                SharedPreferences prefs=getSharedPreferences("c",Context.MODE_PRIVATE);

                adDialogShown=prefs.getInt("cc",0);


                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();


                if (isConnected&&adDialogShown==0) {

                    adDialogShown=1;

                    AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this, R.style.DialogTheme);
                    builder.setTitle(getString(R.string.adsError));
                    builder.setMessage(getString(R.string.blockAds));
                    builder.setPositiveButton("OK", null);
                    builder.show();

                    SharedPreferences.Editor editor=getSharedPreferences("c",Context.MODE_PRIVATE).edit();
                    editor.putInt("cc",adDialogShown);
                    editor.apply();


                }

            }
        });


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // any item reloads the activity
        Intent refresh = getIntent();
        // The same intent restarts the activity, which reads the same preferences again, so the
        // same page and title come back and the probe runs again. super's result is returned after
        // the restart has already been started.
        finish();
        startActivity(refresh);

        //toast after touch refresh button in order to give a user indication
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                findViewById(R.id.toast_layout_root));

        TextView text = layout.findViewById(R.id.textToast);
        text.setText(getString(R.string.refreshed));



        // The custom toast is built with the application context, so it doesn't depend on this
        // finishing activity.
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

        return super.onOptionsItemSelected(item);
    }



    //loads the app's own pages here and opens any other link in an outside browser
    private class PageViewClient extends WebViewClient {

        @Override

        public void onPageFinished(WebView view, String url) {
            // Runs after every finished page, including special pages loaded after an ad closes.
            progressWheel.stopSpinning();
            loadingCard.setVisibility(View.GONE);


        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP) // API 21
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only the API 21 overload is overridden, and failed sub-resources are ignored. A
            // main-frame failure re-runs checkServer, which shows an error or loads url, the
            // address from preferences, not the page that failed.
            if (request.isForMainFrame()) checkServer();
            super.onReceivedError(view, request, error);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The four lucky-number addresses and one external site address stay inside this
            // WebView; every other link goes to the last branch.
            if (url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755EN.html")||url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755TH.html")||
                    url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersEN.html")||url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersTH.html")||
                    url.equals("http://lotto.mthai.com/")) {

                if (url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755EN.html")||url.equals("http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755TH.html")) {

                    // With an ad ready, the load is deferred: the link is remembered, and
                    // onAdClosed loads the matching special page. Without one, it loads at once.
                    // Example: tapping the Thai special link with an ad ready shows the ad, and
                    // closing it loads the Thai special page.
                    if (interstitialAd.isLoaded()) {
                        specialUrl = url;
                        interstitialAd.show();
                    }
                    else {
                        loadingCard.setVisibility(View.VISIBLE);
                        progressWheel.spin();

                        view.loadUrl(url);

                    }

                }





                else {
                    loadingCard.setVisibility(View.VISIBLE);
                    progressWheel.spin();

                    view.loadUrl(url);

                }
            }
            else {
                // Other links open through ACTION_VIEW in whatever app handles them; if none does,
                // the exception is swallowed and nothing happens.
                Uri webpage = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, webpage);

                try { startActivity(i); } catch (ActivityNotFoundException ignored) {}
            }
            // Returning true in every branch means the WebView never follows a link itself; each
            // load above is started explicitly.
            return true;
        }



    }

}
