/*
 * Shows an announcement page in a WebView, but only after a background check of a status file on
 * the server says the server is reachable and answering. The check runs in an AsyncTask started
 * from onCreate, and in onPostExecute its result string chooses between an error text in place of
 * the WebView and loading the page. ErrorHandlingWebViewClient then stops the spinner, or shows
 * the error when the page fails. The progress wheel, WebView and error text are fields shared by
 * onCreate, the task callbacks and the client. The refresh menu item restarts the activity so the
 * whole check runs again.
 */
package com.pellatix.ThaiLotteryStatistics;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import com.pnikosis.materialishprogress.ProgressWheel;

public class AnnouncementDialogActivity extends AppCompatActivity {
    private ProgressWheel progressWheel;
    private WebView webView;
    private TextView webError;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_dialog);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressWheel = findViewById(R.id.progress_wheel);
        webError = findViewById(R.id.webError);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card));
        // Both the app cache and the cache mode are turned off so each visit fetches the current
        // announcement rather than a stored copy.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new ErrorHandlingWebViewClient());
        // Returning true marks the long press as handled, so the WebView's default long-press
        // handling does not run. Long clicks and haptic feedback are turned off as well.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        // Checks the server first: "c" = no connection, "s" = unsuccessful response
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Starts as "c" so that any exception while building, sending or reading the call
                // leaves this value and reports no connection.
                String responseText = "c";
                OkHttpClient client = new OkHttpClient();
                // noCache() forbids using a cached response without revalidating it, so a stale
                // copy of the status file is not used.
                Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build()).url("http://lotto-app.example/ServerChecking.txt").build();
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx status becomes "s"; otherwise the body text itself is returned. An
                    // empty body, for example, reaches onPostExecute as an empty string, matches
                    // no error branch, and the page is loaded.
                    responseText = (response.isSuccessful()) ? response.body().string() : "s";
                } catch (Exception ignored) {

                }
                return responseText;
            }

            @Override
            protected void onPostExecute(String responseText) {
                super.onPostExecute(responseText);
                // This runs on the main thread, so views can be changed here. The checks go in
                // order: "c" first, then a body starting with "<" or a failed status, otherwise
                // the page is loaded.
                if (responseText.equals("c")) {
                    progressWheel.stopSpinning();
                    webView.setVisibility(View.GONE);
                    webError.setText(getString(R.string.noConnect));
                    webError.setVisibility(View.VISIBLE);
                } else if (responseText.startsWith("<") || responseText.equals("s")) {
                    // Server returned an error page or a failed status
                    progressWheel.stopSpinning();
                    webView.setVisibility(View.GONE);
                    webError.setText(getString(R.string.SVER));
                    webError.setVisibility(View.VISIBLE);
                } else {
                    // The spinner keeps turning after this call, and ErrorHandlingWebViewClient
                    // stops it when this load finishes or its main document fails.
                    webView.loadUrl("https://docs.google.com/document/d/DOCUMENT_ID/edit?usp=sharing");
                }
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh_with_info, menu);
        return true;
    }

    @SuppressLint({"InflateParams", "RestrictedApi"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            // Finishing and starting again with the same intent recreates the activity from
            // onCreate, which reruns the server check and reloads the page.
            Intent intent = getIntent();
            finish();
            startActivity(intent);

            LayoutInflater inflater = getLayoutInflater();
            // The custom toast layout is inflated here. The toast is built with the application
            // context rather than this activity, because finish() has already been called on the
            // activity.
            View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.toast_layout_root));
            TextView text = layout.findViewById(R.id.textToast);
            text.setText(getString(R.string.refreshed));
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } else if (id == R.id.credit) {
            // Explains where the page comes from and offers a button that opens the product page.
            // The negative button has no listener, so it only dismisses the dialog.
            AlertDialog.Builder adb = new AlertDialog.Builder(AnnouncementDialogActivity.this, R.style.DialogTheme);
            adb.setTitle(getString(R.string.creditL));
            adb.setMessage(getString(R.string.GDOCS));
            adb.setPositiveButton(getString(R.string.webHead), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri docsUri = Uri.parse("https://www.google.com/docs/about");
                    startActivity(new Intent(Intent.ACTION_VIEW, docsUri));
                }
            });
            adb.setNegativeButton(getString(R.string.cancel), null);
            adb.show();
        }
        // Both branches, and any other item, end by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the spinner when loading ends either way. When the main document fails it replaces the
     * page with the no-connection message; a failed resource on the page leaves it in place.
     */
    private class ErrorHandlingWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressWheel.stopSpinning();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!request.isForMainFrame()) return;
            progressWheel.stopSpinning();
            webView.setVisibility(View.GONE);
            webError.setText(getString(R.string.noConnect));
            webError.setVisibility(View.VISIBLE);
            super.onReceivedError(view, request, error);
        }
    }
}
