/*
 * Builds a screen for lottery predictions. On creation it starts two background HTTP fetches, one
 * for a draw date and one for a lucky-numbers line, loads a banner ad and an interstitial ad, and
 * attaches every click and editor listener. A dream keyword typed into the edit text is matched
 * exactly against a fixed English/Thai table, and the matching number string is shown in a dialog.
 * The keyboard's search key and the OK button both run this lookup. The special-numbers card and
 * the history menu entry first run a server check. If it passes, they store a page address and
 * title in the "dialog" preferences and start WebActivity; the card may show the interstitial
 * first and navigate when it closes. The fields result, dream, randomNumber, paddedNumber and
 * progressDialog are scratch state shared by these anonymous handlers.
 */
package com.pellatix.ThaiLotteryStatistics;

import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;
import java.util.Random;

/**
 * All setup happens in onCreateView. The fields let the anonymous tasks and listeners created
 * there reach views and values after onCreateView has returned.
 */
public class PredictionFragment extends Fragment {

    /**
     * The inflated layout is kept so later callbacks can anchor Snackbars to it and take its
     * window token to hide the soft keyboard.
     */
    private View rootView;
    /**
     * Created and first loaded in onCreateView, and reloaded through requestInterstitial after
     * each close. The special-numbers card shows it only when isLoaded() reports true at the
     * moment the server check succeeds.
     */
    private InterstitialAd interstitialAd;
    /**
     * A new non-cancelable dialog is assigned on each click of the card or the history entry. The
     * task started by that click dismisses whatever this field refers to when it finishes.
     */
    private ProgressDialog progressDialog;
    private TextView luckyNumbersView;
    private TextView dateView;
    private EditText dreamEditText;
    /**
     * Holds the number string picked by the dream lookup, or the notFoundK text when nothing
     * matches. The code after the lookup compares against that same text to decide whether to show
     * the result dialog.
     */
    String result;
    String dream;
    /**
     * Decimal text of the last random draw, before padding. Only the fortune menu writes it.
     */
    String randomNumber;
    /**
     * Zero-padded form of randomNumber shown in the result dialog: two digits for the two-digit
     * draw, three for the three-digit one.
     */
    String paddedNumber;
    /**
     * In-memory copy of key "cc" in preference file "c". A value of 0 means the ad-error dialog
     * has not been shown yet. Whichever ad listener shows the dialog sets this to 1 and writes it
     * back, so after the first display neither listener shows it again.
     */
    int adDialogShown;
    /**
     * Written only by the banner's failure listener from the active network info. The
     * interstitial's failure listener does not read it.
     */
    boolean isConnected;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_prediction, container, false);
        luckyNumbersView = rootView.findViewById(R.id.luckyNumbers);
        dateView = rootView.findViewById(R.id.date);
        CardView specialNumbersCard = rootView.findViewById(R.id.card_view1);
        Button okButton = rootView.findViewById(R.id.dreamOK);
        Button fortuneSticksButton = rootView.findViewById(R.id.fortuneSticks);
        Button luckyNumbersListButton = rootView.findViewById(R.id.list);
        dreamEditText = rootView.findViewById(R.id.dreamEditText);

        // Draw-date fetch. The no-cache header makes each opening of the screen ask the server
        // again instead of reusing a cached copy. The returned string is either the response body
        // or a one-letter marker, and onPostExecute turns it into text on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // "c" marks a failed connection, "s" an unsuccessful server response
                String reply;
                // A fresh client is built for each request. No connection pool or cache
                // configuration is shared between the tasks in this class.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build())
                        .url("http://www.lottery-stats.example/LuckyNumbersDate2Digit.txt")
                        .build();
                try {
                    // execute() blocks until the response arrives, which is allowed because
                    // doInBackground runs off the main thread. Any exception thrown here, such as
                    // an I/O failure, lands in the catch and becomes "c".
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // The body is passed through unchanged. A body that is exactly "c" or "s"
                        // would be read as the matching marker in onPostExecute.
                        reply = response.body().string();
                    } else {
                        reply = "s";
                    }
                } catch (Exception e) {
                    reply = "c";
                }
                return reply;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // getString needs an attached activity, so the result is dropped if the fragment
                // was detached while the request was running.
                if (getActivity() == null) return;

                // The "c" check runs first. A body whose first character is '<' gets the same
                // server-error text as a non-success response. Any other body, empty included, is
                // shown verbatim as the draw date.
                if (s.equals("c")) {
                    dateView.setText(getString(R.string.noConnect));
                } else if (s.startsWith("<") || s.equals("s")) {
                    dateView.setText(getString(R.string.SVER));
                } else {
                    dateView.setText(s);
                }
            }
        }.execute();

        // Lucky-numbers fetch, built the same way as the date request. Here a non-success status
        // and an exception both give the placeholder "x x x" instead of a marker, so the view
        // shows either the server text or that placeholder, never an error message.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String reply;
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build())
                        .url("http://www.lottery-stats.example/LuckyNumbers2Digit.txt")
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        reply = response.body().string();
                    } else {
                        // The same placeholder is used for a bad status and for a failed call, so
                        // the two cases cannot be told apart on screen.
                        reply = "x x x";
                    }
                } catch (Exception e) {
                    reply = "x x x";
                }
                return reply;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The text is set verbatim. Unlike the date task, it is not checked for a leading
                // '<'.
                luckyNumbersView.setText(s);
            }
        }.execute();

        // The first load is requested here, before the listener is attached. The listener then
        // keeps a fresh ad loaded by calling requestInterstitial after every close.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitial();
                // The page address goes under "content" and the title under "head" in the "dialog"
                // preference file, which the card path also writes before starting WebActivity.
                // apply() updates the in-memory preferences at once, so the values are already
                // visible when the new activity starts, even though the disk write is
                // asynchronous.
                SharedPreferences.Editor editor = PredictionFragment.this.getActivity().getSharedPreferences("dialog", Context.MODE_PRIVATE).edit();
                // Only a default-locale language of exactly "th" selects the Thai page. Every
                // other language, including regional variants of other languages, gets the English
                // page.
                if (Locale.getDefault().getLanguage().equals("th")) {
                    editor.putString("content", "http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755TH.html");
                } else {
                    editor.putString("content", "http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755EN.html");
                }
                editor.putString("head", PredictionFragment.this.getString(R.string.TLLN));
                editor.apply();
                PredictionFragment.this.startActivity(new Intent(PredictionFragment.this.getActivity(), WebActivity.class));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                SharedPreferences sharedPreferences = PredictionFragment.this.getActivity().getSharedPreferences("c", Context.MODE_PRIVATE);
                // An absent key reads as 0, so the first failure after a fresh install passes the
                // check below.
                adDialogShown = sharedPreferences.getInt("cc", 0);
                if (adDialogShown == 0) {
                    adDialogShown = 1;
                    AlertDialog.Builder builder = new AlertDialog.Builder(PredictionFragment.this.getActivity(), R.style.DialogTheme);
                    builder.setTitle(PredictionFragment.this.getString(R.string.adsError));
                    builder.setMessage(PredictionFragment.this.getString(R.string.blockAds));
                    builder.setPositiveButton("OK", null);
                    builder.show();
                    // The flag is written only after the dialog is shown. A later failure from
                    // either ad then reads 1 and skips it.
                    SharedPreferences.Editor editor = PredictionFragment.this.getActivity().getSharedPreferences("c", Context.MODE_PRIVATE).edit();
                    editor.putInt("cc", adDialogShown);
                    editor.apply();
                }
            }
        });
        // The banner loads on its own, independent of the interstitial. Its listener is attached
        // after loadAd, just as for the interstitial above.
        final AdView adView = rootView.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // GONE rather than INVISIBLE, so the banner's space collapses in the layout once
                // its load has failed.
                adView.setVisibility(View.GONE);
                SharedPreferences sharedPreferences = PredictionFragment.this.getActivity().getSharedPreferences("c", Context.MODE_PRIVATE);
                adDialogShown = sharedPreferences.getInt("cc", 0);
                ConnectivityManager cm = (ConnectivityManager) PredictionFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network getActiveNetworkInfo returns null and isConnected becomes
                // false, so a failure while offline never shows the dialog.
                // isConnectedOrConnecting also counts a network that is still coming up.
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
                // Example: on the first failure while online with "cc" absent, 0 is read, the
                // dialog is shown and 1 is stored. Any later failure reads 1 and only hides the
                // banner.
                if (isConnected && adDialogShown == 0) {
                    adDialogShown = 1;
                    AlertDialog.Builder builder = new AlertDialog.Builder(PredictionFragment.this.getActivity(), R.style.DialogTheme);
                    builder.setTitle(PredictionFragment.this.getString(R.string.adsError));
                    builder.setMessage(PredictionFragment.this.getString(R.string.blockAds));
                    builder.setPositiveButton("OK", null);
                    builder.show();
                    SharedPreferences.Editor editor = PredictionFragment.this.getActivity().getSharedPreferences("c", Context.MODE_PRIVATE).edit();
                    editor.putInt("cc", adDialogShown);
                    editor.apply();
                }
            }
        });

        // Shows a blocking progress dialog and checks the server. Then it either reports the
        // failure in a Snackbar or opens the special-numbers page, through the interstitial when
        // one is loaded.
        specialNumbersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above KITKAT (API 19) the progress dialog takes the app's DialogTheme; on 19 and
                // below it uses the default theme. Both branches set the same title, message and
                // non-cancelable flag.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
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

                // The server check returns the same three kinds of reply as the date task. The
                // body only counts as success when it is neither marker and does not start with
                // '<'; its content is not used otherwise.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String reply;
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build())
                                .url("http://lottery-stats.example/ServerChecking.txt")
                                .build();
                        try {
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                reply = response.body().string();
                            } else {
                                reply = "s";
                            }
                        } catch (Exception e) {
                            reply = "c";
                        }
                        return reply;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // The attachment check comes before dismiss, so when the fragment has
                        // detached this callback returns without touching the dialog or the UI.
                        if (getActivity() == null) return;
                        progressDialog.dismiss();

                        if (s.equals("c")) {
                            // The message is the connection-error text and the cannotGo text
                            // joined by one space. The dark background is set on the Snackbar's
                            // own view before it is shown.
                            Snackbar snackbar = Snackbar.make(rootView, getString(R.string.noConnect) + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else if (s.startsWith("<") || s.equals("s")) {
                            Snackbar snackbar = Snackbar.make(rootView, getString(R.string.SVER) + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        } else {
                            // When an ad is ready, showing it hands navigation to onAdClosed.
                            // Otherwise the same preference writes and activity start run here
                            // directly, so the page opens either way.
                            if (interstitialAd.isLoaded()){
                                interstitialAd.show();
                            } else {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("dialog", Context.MODE_PRIVATE).edit();
                                if (Locale.getDefault().getLanguage().equals("th")) {
                                    editor.putString("content", "http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755TH.html");
                                } else {
                                    editor.putString("content", "http://www.lottery-stats.example/ThaiLotteryLuckyNumbersSpecial3755EN.html");
                                }
                                editor.putString("head", getString(R.string.TLLN));
                                editor.apply();
                                startActivity(new Intent(getActivity(), WebActivity.class));
                            }
                        }
                    }
                }.execute();
            }
        });

        // Handles only the search IME action. Any other action returns false, so the default
        // handling applies.
        dreamEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text only shows a prompt Snackbar. Text made only of spaces is not
                    // empty, so it goes through the lookup and matches no keyword.
                    if (dreamEditText.getText().toString().equals("")){
                        Snackbar snackbar = Snackbar.make(rootView, getString(R.string.toastDream), Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                        snackbar.show();
                    } else {
                        // Matching uses the raw text, exactly and with case sensitivity, so "Gold"
                        // or "gold " with a trailing space falls to the not-found branch. Example:
                        // "gold" sets result to "12   24   36   124   362   164".
                        dream = dreamEditText.getText().toString();
                        // Lucky numbers for each dream keyword, in English or Thai
                        if (dream.equals("dead") || dream.equals("คนตาย")) {
                            result = "14   10   44   404   004   409";
                        } else if (dream.equals("haircut") || dream.equals("ตัดผม")) {
                            result = "34   39   79   579   357   379";
                        } else if (dream.equals("children") || dream.equals("เด็ก")) {
                            result = "17   13   33   317   311   513";
                        } else if (dream.equals("king of nagas") || dream.equals("พญานาค")) {
                            result = "59   56   19   569   655   685";
                        } else if (dream.equals("monk") || dream.equals("พระ")) {
                            result = "88   27   78   288   287   289";
                        } else if (dream.equals("ring") || dream.equals("แหวน")) {
                            result = "09   08   209   208   809";
                        } else if (dream.equals("blood") || dream.equals("เลือด")) {
                            result = "76   78   275   378   786";
                        } else if (dream.equals("gold") || dream.equals("ทอง")) {
                            result = "12   24   36   124   362   164";
                        } else if (dream.equals("fish") || dream.equals("ปลา")) {
                            result = "88   78   287   878   808";
                        } else if (dream.equals("elephant") || dream.equals("ช้าง")) {
                            result = "19   39   119   139   309";
                        } else if (dream.equals("worm") || dream.equals("หนอน")) {
                            result = "91   81   189   916   818";
                        } else if (dream.equals("centipede") || dream.equals("ตะขาบ")) {
                            result = "90   285   843   144   743";
                        } else if (dream.equals("flood") || dream.equals("น้ำท่วม")) {
                            result = "23   25   352   025   259";
                        } else if (dream.equals("die") || dream.equals("ตาย")) {
                            result = "07   04   407   714   447";
                        } else if (dream.equals("coffin") || dream.equals("โลงศพ")) {
                            result = "04   44   440   442   448";
                        } else if (dream.equals("marry") || dream.equals("แต่งงาน")) {
                            result = "22   66   265   266   454";
                        } else if (dream.equals("ghost") || dream.equals("ผี")) {
                            result = "66   69   606   669   667";
                        } else if (dream.equals("funeral") || dream.equals("พิธีศพ")) {
                            result = "47   27   48   437   427   484";
                        } else if (dream.equals("turtle") || dream.equals("เต่า")) {
                            result = "43   45   054   345   745   465";
                        } else if (dream.equals("deliver a child") || dream.equals("คลอดลูก")) {
                            result = "39   41   66   148   339   669";
                        } else if (dream.equals("shoes") || dream.equals("รองเท้า")) {
                            result = "55   56   67   556   557   659";
                        } else if (dream.equals("bathe") || dream.equals("อาบน้ำ")) {
                            result = "25   28   29   251   281   291";
                        } else if (dream.equals("cry") || dream.equals("ร้องไห้")) {
                            result = "26   37   307   369   366";
                        } else if (dream.equals("gun") || dream.equals("ปืน")) {
                            result = "18   08   188   108   883";
                        } else if (dream.equals("ship") || dream.equals("เรือ")) {
                            result = "25   23   53   256   235   353";
                        } else if (dream.equals("varanus salvator") || dream.equals("ตัวเหี้ย")) {
                            result = "17   47   137   341   239   356";
                        } else if (dream.equals("friend") || dream.equals("เพื่อน")) {
                            result = "61   64   346   326   316";
                        } else if (dream.equals("chicken") || dream.equals("ไก่")) {
                            result = "19   09   29   209   719   289";
                        } else if (dream.equals("plane") || dream.equals("เครื่องบิน")) {
                            result = "44   48   418   488   448";
                        } else if (dream.equals("breast") || dream.equals("หน้าอก")) {
                            result = "08   88   78   278   288   208";
                        } else if (dream.equals("tiger") || dream.equals("เสือ")) {
                            result = "34   30   349   309   344";
                        } else if (dream.equals("police") || dream.equals("ตำรวจ")) {
                            result = "70   706   577   236   265";
                        } else if (dream.equals("leech") || dream.equals("ปลิงดูดเลือด") || dream.equals("ปลิง")) {
                            result = "55   28   58   585   857   568";
                        } else if (dream.equals("necklace") || dream.equals("สร้อยคอ")) {
                            result = "22   02   228   203   308";
                        } else if (dream.equals("thunderbolt") || dream.equals("ฟ้าผ่า")) {
                            result = "46   33   49   446   393   294";
                        } else if (dream.equals("naked woman") || dream.equals("หญิงเปลือย")) {
                            result = "25   36   37   067   367   356";
                        } else if (dream.equals("golden ring") || dream.equals("แหวนทอง")) {
                            result = "09   19   10   109   106   115";
                        } else if (dream.equals("swim") || dream.equals("ว่ายน้ำ")) {
                            result = "17   27   24   247   347";
                        } else if (dream.equals("frog") || dream.equals("กบ")) {
                            result = "11   19   911   411   714   091";
                        } else if (dream.equals("termite") || dream.equals("ปลวก")) {
                            result = "89   86   789   889   887";
                        } else if (dream.equals("dress") || dream.equals("ใส่เสื้อผ้า") || dream.equals("แต่งตัว")) {
                            result = "78   76   68   278   267   268";
                        } else if (dream.equals("hair") || dream.equals("ผม")) {
                            result = "19   18   16   196   918";
                        } else if (dream.equals("earring") || dream.equals("ตุ้มหู")) {
                            result = "21   27   217   279   771";
                        } else if (dream.equals("quarrel") || dream.equals("ทะเลาะ")) {
                            result = "79   76   719   716   751";
                        } else if (dream.equals("bag") || dream.equals("กระเป๋าถือ") || dream.equals("กระเป๋า")) {
                            result = "48   49   749   494   884   889";
                        } else if (dream.equals("bird") || dream.equals("นก")) {
                            result = "14   17   19   114   117   917";
                        } else if (dream.equals("snake") || dream.equals("งู")) {
                            result = "45   65   98   459   658   498";
                        } else {
                            // The not-found text also acts as a sentinel in result, so the check
                            // below must compare against the same string resource.
                            result = getString(R.string.notFoundK);
                            Snackbar snackbar = Snackbar.make(rootView, getString(R.string.notFoundK), Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                            snackbar.show();
                        }

                        // The keyboard is hidden and the dialog shown only on a match. After a
                        // miss the typed text stays in the field so it can be corrected.
                        if (!result.equals(getString(R.string.notFoundK))){
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
                            builder.setTitle(getString(R.string.result));
                            // The number string is appended directly after the content2 text; no
                            // separator is added here.
                            builder.setMessage(getString(R.string.content2) + result);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                            // Clearing the field only after a match means the next search starts
                            // empty.
                            dreamEditText.setText(null);
                        }
                    }
                    // Set for every search action, including empty input and misses, so the search
                    // key is always reported as consumed.
                    handled = true;
                }
                return handled;
            }
        });

        // Runs the same empty check, keyword table and result dialog as the search action, but
        // from the button. A keyword added to one copy has to be added to the other for both to
        // behave the same.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dreamEditText.getText().toString().equals("")){
                    Snackbar snackbar = Snackbar.make(rootView, getString(R.string.toastDream), Snackbar.LENGTH_SHORT);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                    snackbar.show();
                } else {
                    // Reads the raw text, so the exact, case-sensitive matching rules of the
                    // search action apply here too.
                    dream = dreamEditText.getText().toString();
                    if (dream.equals("dead") || dream.equals("คนตาย")) {
                        result = "14   10   44   404   004   409";
                    } else if (dream.equals("haircut") || dream.equals("ตัดผม")) {
                        result = "34   39   79   579   357   379";
                    } else if (dream.equals("children") || dream.equals("เด็ก")) {
                        result = "17   13   33   317   311   513";
                    } else if (dream.equals("king of nagas") || dream.equals("พญานาค")) {
                        result = "59   56   19   569   655   685";
                    } else if (dream.equals("monk") || dream.equals("พระ")) {
                        result = "88   27   78   288   287   289";
                    } else if (dream.equals("ring") || dream.equals("แหวน")) {
                        result = "09   08   209   208   809";
                    } else if (dream.equals("blood") || dream.equals("เลือด")) {
                        result = "76   78   275   378   786";
                    } else if (dream.equals("gold") || dream.equals("ทอง")) {
                        result = "12   24   36   124   362   164";
                    } else if (dream.equals("fish") || dream.equals("ปลา")) {
                        result = "88   78   287   878   808";
                    } else if (dream.equals("elephant") || dream.equals("ช้าง")) {
                        result = "19   39   119   139   309";
                    } else if (dream.equals("worm") || dream.equals("หนอน")) {
                        result = "91   81   189   916   818";
                    } else if (dream.equals("centipede") || dream.equals("ตะขาบ")) {
                        result = "90   285   843   144   743";
                    } else if (dream.equals("flood") || dream.equals("น้ำท่วม")) {
                        result = "23   25   352   025   259";
                    } else if (dream.equals("die") || dream.equals("ตาย")) {
                        result = "07   04   407   714   447";
                    } else if (dream.equals("coffin") || dream.equals("โลงศพ")) {
                        result = "04   44   440   442   448";
                    } else if (dream.equals("marry") || dream.equals("แต่งงาน")) {
                        result = "22   66   265   266   454";
                    } else if (dream.equals("ghost") || dream.equals("ผี")) {
                        result = "66   69   606   669   667";
                    } else if (dream.equals("funeral") || dream.equals("พิธีศพ")) {
                        result = "47   27   48   437   427   484";
                    } else if (dream.equals("turtle") || dream.equals("เต่า")) {
                        result = "43   45   054   345   745   465";
                    } else if (dream.equals("deliver a child") || dream.equals("คลอดลูก")) {
                        result = "39   41   66   148   339   669";
                    } else if (dream.equals("shoes") || dream.equals("รองเท้า")) {
                        result = "55   56   67   556   557   659";
                    } else if (dream.equals("bathe") || dream.equals("อาบน้ำ")) {
                        result = "25   28   29   251   281   291";
                    } else if (dream.equals("cry") || dream.equals("ร้องไห้")) {
                        result = "26   37   307   369   366";
                    } else if (dream.equals("gun") || dream.equals("ปืน")) {
                        result = "18   08   188   108   883";
                    } else if (dream.equals("ship") || dream.equals("เรือ")) {
                        result = "25   23   53   256   235   353";
                    } else if (dream.equals("varanus salvator") || dream.equals("ตัวเหี้ย")) {
                        result = "17   47   137   341   239   356";
                    } else if (dream.equals("friend") || dream.equals("เพื่อน")) {
                        result = "61   64   346   326   316";
                    } else if (dream.equals("chicken") || dream.equals("ไก่")) {
                        result = "19   09   29   209   719   289";
                    } else if (dream.equals("plane") || dream.equals("เครื่องบิน")) {
                        result = "44   48   418   488   448";
                    } else if (dream.equals("breast") || dream.equals("หน้าอก")) {
                        result = "08   88   78   278   288   208";
                    } else if (dream.equals("tiger") || dream.equals("เสือ")) {
                        result = "34   30   349   309   344";
                    } else if (dream.equals("police") || dream.equals("ตำรวจ")) {
                        result = "70   706   577   236   265";
                    } else if (dream.equals("leech") || dream.equals("ปลิงดูดเลือด") || dream.equals("ปลิง")) {
                        result = "55   28   58   585   857   568";
                    } else if (dream.equals("necklace") || dream.equals("สร้อยคอ")) {
                        result = "22   02   228   203   308";
                    } else if (dream.equals("thunderbolt") || dream.equals("ฟ้าผ่า")) {
                        result = "46   33   49   446   393   294";
                    } else if (dream.equals("naked woman") || dream.equals("หญิงเปลือย")) {
                        result = "25   36   37   067   367   356";
                    } else if (dream.equals("golden ring") || dream.equals("แหวนทอง")) {
                        result = "09   19   10   109   106   115";
                    } else if (dream.equals("swim") || dream.equals("ว่ายน้ำ")) {
                        result = "17   27   24   247   347";
                    } else if (dream.equals("frog") || dream.equals("กบ")) {
                        result = "11   19   911   411   714   091";
                    } else if (dream.equals("termite") || dream.equals("ปลวก")) {
                        result = "89   86   789   889   887";
                    } else if (dream.equals("dress") || dream.equals("ใส่เสื้อผ้า") || dream.equals("แต่งตัว")) {
                        result = "78   76   68   278   267   268";
                    } else if (dream.equals("hair") || dream.equals("ผม")) {
                        result = "19   18   16   196   918";
                    } else if (dream.equals("earring") || dream.equals("ตุ้มหู")) {
                        result = "21   27   217   279   771";
                    } else if (dream.equals("quarrel") || dream.equals("ทะเลาะ")) {
                        result = "79   76   719   716   751";
                    } else if (dream.equals("bag") || dream.equals("กระเป๋าถือ") || dream.equals("กระเป๋า")) {
                        result = "48   49   749   494   884   889";
                    } else if (dream.equals("bird") || dream.equals("นก")) {
                        result = "14   17   19   114   117   917";
                    } else if (dream.equals("snake") || dream.equals("งู")) {
                        result = "45   65   98   459   658   498";
                    } else {
                        // The same sentinel role as in the search path: the comparison after the
                        // lookup relies on this exact resource text.
                        result = getString(R.string.notFoundK);
                        Snackbar snackbar = Snackbar.make(rootView, getString(R.string.notFoundK), Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                        snackbar.show();
                    }

                    // Unlike the search path, this method returns nothing, so there is no handled
                    // flag to set.
                    if (!result.equals(getString(R.string.notFoundK))){
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
                        builder.setTitle(getString(R.string.result));
                        builder.setMessage(getString(R.string.content2) + result);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                        dreamEditText.setText(null);
                    }
                }
            }
        });

        // Opens a bottom sheet built from the menu resource. The id of the tapped item arrives as
        // which and selects a case below. An id not listed does nothing.
        fortuneSticksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheet.Builder(getActivity(), R.style.BottomSheetTheme)
                        .title(getString(R.string.moreOption))
                        .sheet(R.menu.menu_bottom_sheet_prediction)
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case R.id.fortune2: {
                                        Random rand = new Random();
                                        // nextInt(100) yields 0 to 99. A single-digit value gets
                                        // one leading zero so the shown number always has two
                                        // digits: 7 becomes "07" and 42 stays "42".
                                        int m = rand.nextInt(100);
                                        randomNumber = String.valueOf(m);
                                        if (randomNumber.length() == 1) {
                                            paddedNumber = "0".concat(randomNumber);
                                        } else {
                                            paddedNumber = randomNumber;
                                        }
                                        // Hides the soft keyboard before the result dialog opens,
                                        // using the root view's window token.
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
                                        builder.setTitle(getString(R.string.result));
                                        // The padded number is appended directly after the content
                                        // text.
                                        builder.setMessage(getString(R.string.content) + paddedNumber);
                                        builder.setPositiveButton("OK", null);
                                        builder.show();
                                        break;
                                    }
                                    case R.id.fortune3: {
                                        Random rand = new Random();
                                        // nextInt(1000) yields 0 to 999, padded to three digits by
                                        // length: 5 becomes "005", 42 becomes "042" and 318 stays
                                        // "318".
                                        int m = rand.nextInt(1000);
                                        randomNumber = String.valueOf(m);
                                        if (randomNumber.length() == 1) {
                                            paddedNumber = "00".concat(randomNumber);
                                        } else if (randomNumber.length() == 2) {
                                            paddedNumber = "0".concat(randomNumber);
                                        } else {
                                            paddedNumber = randomNumber;
                                        }
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
                                        builder.setTitle(getString(R.string.result));
                                        builder.setMessage(getString(R.string.content) + paddedNumber);
                                        builder.setPositiveButton("OK", null);
                                        builder.show();
                                        break;
                                    }
                                    case R.id.calculated: {
                                        // Shows only a message; no number is computed for this
                                        // entry.
                                        Snackbar snackbar = Snackbar.make(rootView, getString(R.string.neverMiss), Snackbar.LENGTH_SHORT);
                                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                                        snackbar.show();
                                        break;
                                    }
                                    // Runs the same server check as the special-numbers card, but
                                    // success opens the general lucky-numbers page directly, with
                                    // no interstitial in between.
                                    case R.id.history: {
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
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

                                        new AsyncTask<Void, Void, String>() {
                                            @Override
                                            protected String doInBackground(Void... params) {
                                                String reply;
                                                OkHttpClient client = new OkHttpClient();
                                                Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build())
                                                        .url("http://lottery-stats.example/ServerChecking.txt")
                                                        .build();
                                                try {
                                                    Response response = client.newCall(request).execute();
                                                    if (response.isSuccessful()) {
                                                        reply = response.body().string();
                                                    } else {
                                                        reply = "s";
                                                    }
                                                } catch (Exception e) {
                                                    reply = "c";
                                                }
                                                return reply;
                                            }

                                            @Override
                                            protected void onPostExecute(String s) {
                                                super.onPostExecute(s);
                                                // As in the card task, a detached fragment returns
                                                // before the dialog is dismissed or any UI is
                                                // touched.
                                                if (getActivity() == null) return;
                                                progressDialog.dismiss();

                                                if (s.equals("c")) {
                                                    Snackbar snackbar = Snackbar.make(rootView, getString(R.string.noConnect) + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                                                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                                                    snackbar.show();
                                                } else if (s.startsWith("<") || s.equals("s")) {
                                                    Snackbar snackbar = Snackbar.make(rootView, getString(R.string.SVER) + " " + getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);
                                                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));
                                                    snackbar.show();
                                                } else {
                                                    // Writes the same "content" and "head" keys as the
                                                    // card path, but the "content" value points to the
                                                    // general page for the chosen language instead of
                                                    // the special-numbers page.
                                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("dialog", Context.MODE_PRIVATE).edit();
                                                    if (Locale.getDefault().getLanguage().equals("th")) {
                                                        editor.putString("content", "http://www.lottery-stats.example/ThaiLotteryLuckyNumbersTH.html");
                                                    } else {
                                                        editor.putString("content", "http://www.lottery-stats.example/ThaiLotteryLuckyNumbersEN.html");
                                                    }
                                                    editor.putString("head", getString(R.string.TLLN));
                                                    editor.apply();
                                                    startActivity(new Intent(getActivity(), WebActivity.class));
                                                }
                                            }
                                        }.execute();
                                        break;
                                    }
                                    case R.id.question: {
                                        // Shows fixed explanatory text and takes no other action.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
                                        builder.setTitle(getString(R.string.headDialogLuckyNumbers));
                                        builder.setMessage(getString(R.string.answer2));
                                        builder.setPositiveButton("OK", null);
                                        builder.show();
                                        break;
                                    }
                                }
                            }
                        }).show();
            }
        });

        luckyNumbersListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts DreamPredictionDialogActivity without passing any extras.
                startActivity(new Intent(getActivity(), DreamPredictionDialogActivity.class));
            }
        });
        // This view is the same object stored in rootView, which the listeners above keep using
        // after this method returns.
        return rootView;
    }

    /**
     * Requests a fresh ad on the existing interstitial instance. onAdClosed calls this because an
     * interstitial that has been shown has to be loaded again before it can be shown again.
     */
    public void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
