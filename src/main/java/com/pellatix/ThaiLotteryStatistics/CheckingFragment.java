/*
 * Shows a lottery results-checking web page inside a fragment, but only after a plain-text probe
 * of the server succeeds. The probe runs on an AsyncTask, and its result string chooses between an
 * error message and loading a Thai or English page picked by device language. The same probe runs
 * on creation, after a main-frame WebView error, and when the overlay is tapped. After an overlay
 * tap, success instead stores a page address and title in the "dialog" preferences and opens
 * WebActivity, which reads them back. A failed banner ad shows an ad-blocking notice at most once,
 * guarded by a flag persisted in the "c" preferences.
 */
package com.pellatix.ThaiLotteryStatistics;

import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.annotation.TargetApi;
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Locale;

public class CheckingFragment extends Fragment {

	private WebView webView;
	private ProgressWheel progressWheel;
	private ProgressDialog progressDialog;
	private CardView loadingCard;
	private TextView errorText;
	private FrameLayout overlayLayout;
	/**
	 * Copy of the persisted ad-notice flag, read and written only in the banner failure handler; 0
	 * means the notice has not been shown yet.
	 */
	int adDialogShown;
	/**
	 * Set in onCreateView and used as the anchor for the snackbars in checkServerWithDialog, so
	 * that method relies on onCreateView having run.
	 */
	private View rootView;

	//the dialog in order to check if server online
	public void checkServerWithDialog() {

		// Newer releases get the themed dialog; both branches make it non-cancelable, so the user
		// waits for the probe result.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
			progressDialog.setTitle(getString(R.string.wait));
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();

		}
		else {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle(getString(R.string.wait));
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		(new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... arg0) {
				// Fallback result: if the request throws (no network, timeout, unreadable body),
				// the empty catch leaves "c", and onPostExecute reports no connection.
				String s="c";

				OkHttpClient client = new OkHttpClient();

				// noCache makes the probe ask the server instead of answering from an HTTP cache,
				// so a stored earlier reply can't decide the result.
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
						// Any non-2xx status becomes "s", which onPostExecute treats as a server
						// error.
						s="s";
					}
				} catch (Exception e)
				{}

				return s;

			}

			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// The task can finish after the fragment is detached; then getString, colors and
				// startActivity have no activity to use, so the result is dropped.
				if (getActivity() == null) return;

				progressDialog.dismiss();



				// Example mapping: a thrown request leaves "c", giving no connection. A 500 status
				// gives "s", and a body like "<html>…" is also a server error. A body such as "ok"
				// proceeds. A body that is literally "c" or "s" also counts as a failure.
				if (s.equals("c")) {
					Snackbar snackbar = Snackbar.make(rootView, getString(R.string.noConnect)+" "+getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);

					snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));

					snackbar.show();

				}

				else if (s.startsWith("<")||s.equals("s")) {
					Snackbar snackbar = Snackbar.make(rootView, getString(R.string.SVER)+" "+getString(R.string.cannotGo), Snackbar.LENGTH_SHORT);

					snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark));

					snackbar.show();
				}

				else {
					// WebActivity reads its page address and toolbar title from these two keys in
					// onCreate, so both are written before it starts. apply updates the in-memory
					// preferences at once, so that read sees them.
					SharedPreferences.Editor editor=getActivity().getSharedPreferences("dialog",Context.MODE_PRIVATE).edit();
					editor.putString("content","http://www.lottery-stats.example/ThaiLotteryCheckingMThai.html");
					editor.putString("head","MThai lotto");
					editor.apply();

					startActivity(new Intent(getActivity(),WebActivity.class));
				}

			}
		}).execute();

	}

	//when called create views in fragment in order to process them
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container
			,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_checking, container, false);


		progressWheel=rootView.findViewById(R.id.progress_wheel);
		loadingCard=rootView.findViewById(R.id.card_view_load);
		errorText=rootView.findViewById(R.id.webError);

		overlayLayout=rootView.findViewById(R.id.f1);
		TextView headerText=rootView.findViewById(R.id.h);

		webView = rootView.findViewById(R.id.webView);

		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.card));

		webView.setWebViewClient(new CheckingWebClient());
		// Consuming long presses and disabling long-click and haptics stops the WebView's own
		// long-press handling from running.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setLongClickable(false);
		webView.setHapticFeedbackEnabled(false);

		//check if server online

		(new AsyncTask<Void, Void, String>() {
			// Same probe as in checkServerWithDialog; here the result replaces the spinner and
			// page with error text, or loads the page.
			protected String doInBackground(Void... arg0) {

				String s="c";

				OkHttpClient client = new OkHttpClient();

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
						s="s";
					}
				} catch (Exception e)
				{}

				return s;

			}

			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (getActivity() == null) return;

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
					// Language "th" loads the Thai page; any other, for example "en" or "de",
					// loads the English one. CheckingWebClient stops the spinner when the page
					// finishes.
					if (Locale.getDefault().getLanguage().equals("th")) {

						webView.loadUrl("http://www.lottery-stats.example/ThaiLotteryCheckingTH.html");
					}
					else {

						webView.loadUrl("http://www.lottery-stats.example/ThaiLotteryCheckingEN.html");
					}


				}

			}
		}).execute();

		AdRequest adRequest = new AdRequest.Builder().build();
		AdView adView = rootView.findViewById(R.id.adView);
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);

				SharedPreferences prefs=CheckingFragment.this.getActivity().getSharedPreferences("c",Context.MODE_PRIVATE);

				adDialogShown=prefs.getInt("cc",0);


				ConnectivityManager connectivityManager = (ConnectivityManager) CheckingFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				// The notice needs an active or connecting network and a stored flag still at 0.
				// Storing 1 afterwards keeps it from showing on later failures and launches.
				// WebActivity uses the same file and key.
				boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();


				if (isConnected&&adDialogShown==0) {

					adDialogShown=1;


					AlertDialog.Builder builder = new AlertDialog.Builder(CheckingFragment.this.getActivity(), R.style.DialogTheme);
					builder.setTitle(CheckingFragment.this.getString(R.string.adsError));
					builder.setMessage(CheckingFragment.this.getString(R.string.blockAds));
					builder.setPositiveButton("OK", null);
					builder.show();


					SharedPreferences.Editor editor=CheckingFragment.this.getActivity().getSharedPreferences("c",Context.MODE_PRIVATE).edit();
					editor.putInt("cc",adDialogShown);
					editor.apply();}


			}
		});

		// Tapping the overlay runs the dialog probe that opens WebActivity. Tapping the header
		// only hides the overlay, and nothing in this class shows it again.
		overlayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkServerWithDialog();
			}
		});
		headerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideOverlay();
			}
		});

		return rootView;
	}


	public void hideOverlay() {
		overlayLayout.setVisibility(View.GONE);
	}

	//starts the progress wheel again if it has stopped
	@Override
	public void onResume() {

		// Restarts the spinner on every resume where it is stopped, whatever the loading card's
		// visibility.
		if (!progressWheel.isSpinning()) {
			progressWheel.spin();
		}
		super.onResume();
	}

	/**
	 * Stops the loading indicator when a page ends, re-probes the server on main-frame errors, and
	 * keeps every navigation inside this WebView.
	 */
	private class CheckingWebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			progressWheel.stopSpinning();
			loadingCard.setVisibility(View.GONE);


		}

		/**
		 * Only the API 21 overload is overridden, so older releases never reach this handler.
		 * Failed sub-resources such as images are ignored; only a main-frame failure re-runs the
		 * probe, which then shows the matching error or reloads the page for the device language.
		 */
		@TargetApi(Build.VERSION_CODES.LOLLIPOP) // API 21
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if (!request.isForMainFrame()) return;
			(new AsyncTask<Void, Void, String>() {
				protected String doInBackground(Void... arg0) {

					String s="c";

					OkHttpClient client = new OkHttpClient();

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
							s="s";
						}
					} catch (Exception e)
					{}

					return s;

				}

				protected void onPostExecute(String s) {
					super.onPostExecute(s);
					if (getActivity() == null) return;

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
						if (Locale.getDefault().getLanguage().equals("th")) {

							webView.loadUrl("http://www.lottery-stats.example/ThaiLotteryCheckingTH.html");
						}
						else {

							webView.loadUrl("http://www.lottery-stats.example/ThaiLotteryCheckingEN.html");
						}


					}

				}
			}).execute();


			super.onReceivedError(view, request, error);
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {



			// Every link loads here rather than in another app. Returning true tells the WebView
			// the load is handled, and the loading card stays visible until onPageFinished.
			loadingCard.setVisibility(View.VISIBLE);
			progressWheel.spin();

			view.loadUrl(url);


			return true;
		}
	}


}
