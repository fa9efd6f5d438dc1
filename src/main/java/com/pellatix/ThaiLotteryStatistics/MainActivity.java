/*
 * Hosts the app's three tabs in a swipeable pager, asks for a second back press before leaving,
 * and on every creation fetches a version text from a server in the background. The fetched text,
 * together with counters kept in the SharedPreferences files SHOW_AGAIN, rate and openTime,
 * decides which of a server-message dialog, a rate prompt and an update prompt appear.
 * rateDialogShown lets the rate prompt suppress the update prompt in the same run. onDestroy
 * cancels a pending fetch and clears the SHOW_AGAIN flag, and the options menu restarts the
 * activity or hands off to other screens and apps.
 */
package com.pellatix.ThaiLotteryStatistics;

import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the time of the last back press survives a new instance of this activity in the
     * same process. Starting at 0 makes the first press always take the snackbar branch, since 0 +
     * 2000 is far below the current time.
     */
    private static long lastBackPressTime = 0;
    String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.ThaiLotteryStatistics";
    boolean welcomeShown;
    /**
     * rateDialogShown starts at 0 in each new instance. It is set to 1 only when the rate prompt
     * is built, which then blocks the update prompt for that run.
     */
    int rateState, openCount, rateDialogShown;
    String installedVersion;
    private AsyncTask<Void, Void, String> versionFetchTask;

    @Override
    public void onBackPressed() {
        // Exits only when the previous press was less than 2000 ms ago. Example: a press at
        // t=10000 shows the snackbar and records 10000. A press at 11500 sees 12000 > 11500 and
        // exits, while a press at 12500 shows the snackbar again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.back), Snackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.dark));
            snackbar.show();
        }
        // Recorded after both branches, so every press, including one that only showed the
        // snackbar, restarts the two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tab setup
        FragmentPagerItemAdapter myAdapter =
                new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                        .add(getString(R.string.tab1), CheckingFragment.class)
                        .add(getString(R.string.tab2), PredictionFragment.class)
                        .add(getString(R.string.tab3), StatisticsFragment.class)
                        .create());
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(myAdapter);
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        // Binding the tab strip after the pager has its adapter lets the strip take its tab titles
        // from the three pages registered above.
        viewPagerTab.setViewPager(viewPager);

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName of the installed package. The update check later compares it with the
        // fetched text by exact string equality.
        installedVersion = packageInfo.versionName;

        // Fetches the current version text off the UI thread. onPostExecute then runs on the UI
        // thread and shows up to two dialogs from the result, unless onDestroy cancelled it.
        versionFetchTask =
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        // The result is "c", "s" or the fetched text, which may be empty.
                        String versionString = "c"; // C for Connection error
                        // A fresh client is made on each run, and the no-cache directive asks for
                        // the file from the server rather than from any HTTP cache.
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .cacheControl(new CacheControl.Builder().noCache().build())
                                .url("http://updates.example/ThaiLotteryStatisticsCurrentVersion.txt")
                                .build();
                        try {
                            // execute() blocks until the response arrives, which does not hold up
                            // the UI because doInBackground runs off the UI thread. Any exception,
                            // such as no network, is caught below and leaves the result at "c".
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                // The whole body becomes the result, so the file must hold exactly
                                // the version name. Any extra text, even a trailing newline, makes
                                // it unequal to installedVersion.
                                versionString = response.body().string();
                            } else {
                                versionString = "s"; // S for an unsuccessful response
                            }
                        } catch (Exception ignored) {
                        }
                        return versionString;
                    }

                    @Override
                    protected void onPostExecute(String versionReceived) {
                        super.onPostExecute(versionReceived);

                        // Bring server message
                        if (versionReceived.startsWith("<") || versionReceived.equals("s")) {
                            SharedPreferences welcomePrefs = getSharedPreferences("SHOW_AGAIN", Context.MODE_PRIVATE);
                            welcomeShown = welcomePrefs.getBoolean("SHOW", false);
                            if (!welcomeShown) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.DialogTheme);
                                builder.setTitle(getString(R.string.serverHead));
                                builder.setMessage(getString(R.string.serverBody));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        welcomeShown = true;
                                        SharedPreferences.Editor editor = getSharedPreferences("SHOW_AGAIN", Context.MODE_PRIVATE).edit();
                                        editor.putBoolean("SHOW", welcomeShown);
                                        editor.apply();
                                    }
                                });
                                builder.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Exit finishes the activity without touching the SHOW
                                        // flag.
                                        finish();
                                    }
                                });
                                builder.show();
                            }
                        }

                        // Bring rate message after 5 launches (once only)
                        SharedPreferences rateSettings = getSharedPreferences("rate", Context.MODE_PRIVATE);
                        rateState = rateSettings.getInt("alertChecking", 0);
                        SharedPreferences openTimeGet = getSharedPreferences("openTime", Context.MODE_PRIVATE);
                        openCount = openTimeGet.getInt("open", 0);
                        // The opening counter is incremented and saved on every completed fetch,
                        // whatever the result, so runs ending in "c" or "s" also count as
                        // openings.
                        openCount++;
                        SharedPreferences.Editor openTimeSet = getSharedPreferences("openTime", Context.MODE_PRIVATE).edit();
                        openTimeSet.putInt("open", openCount);
                        openTimeSet.apply();
                        // The prompt needs rateState 0, a count of exactly 5, and a result other
                        // than "s" or "c"; a body starting with "<" still qualifies. Example:
                        // openings 1 to 4 show nothing, and at 5 with a valid body the prompt
                        // shows. If the fetch failed at 5, the count moves on to 6 and the else
                        // branch resets it.
                        if (rateState == 0 && openCount == 5 && (!versionReceived.equals("s") && !versionReceived.equals("c"))) {
                            rateDialogShown = 1;
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.DialogTheme);
                            builder.setTitle(getString(R.string.headRate));
                            builder.setMessage(getString(R.string.subHeadRate));
                            builder.setNegativeButton(getString(R.string.cancelRate), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining and rating both store rateState 1, so the prompt
                                    // never returns. After that the count keeps cycling through
                                    // the reset below without effect.
                                    rateState = 1;
                                    SharedPreferences.Editor editor = getSharedPreferences("rate", Context.MODE_PRIVATE).edit();
                                    editor.putInt("alertChecking", rateState);
                                    editor.apply();
                                }
                            });
                            builder.setPositiveButton(getString(R.string.OKRate), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rateState = 1;
                                    SharedPreferences.Editor editor = getSharedPreferences("rate", Context.MODE_PRIVATE).edit();
                                    editor.putInt("alertChecking", rateState);
                                    editor.apply();
                                    Uri uri = Uri.parse(playStoreUrl);
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                }
                            });
                            builder.setNeutralButton(getString(R.string.laterRate), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The laterRate button stores 0, so the prompt returns on the
                                    // fifth opening after this one.
                                    openCount = 0;
                                    SharedPreferences.Editor openTimeSet = getSharedPreferences("openTime", Context.MODE_PRIVATE).edit();
                                    openTimeSet.putInt("open", openCount);
                                    openTimeSet.apply();
                                }
                            });
                            builder.show();
                        } else if (openCount > 5) {
                            // Stores 1 rather than 0, so this opening counts as the first of a new
                            // cycle. After a missed fifth opening (count 6 reset to 1), the next
                            // prompt can come four openings later, at count 5.
                            openCount = 1;
                            SharedPreferences.Editor openTimeReset = getSharedPreferences("openTime", Context.MODE_PRIVATE).edit();
                            openTimeReset.putInt("open", openCount);
                            openTimeReset.apply();
                        }

                        // Bring update message
                        if (!versionReceived.startsWith("<") && !installedVersion.equals(versionReceived) && (!versionReceived.equals("s") && !versionReceived.equals("c")) && rateDialogShown != 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.DialogTheme);
                            builder.setTitle(getString(R.string.newUpdate));
                            builder.setMessage(getString(R.string.install));
                            // With a null listener, the laterRate button only dismisses the
                            // dialog. The prompt returns on the next creation if the texts still
                            // differ.
                            builder.setNegativeButton(getString(R.string.laterRate), null);
                            builder.setPositiveButton(getString(R.string.OKRate), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Uri uri = Uri.parse(playStoreUrl);
                                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        }
                                    }
                            );
                            builder.show();
                        }
                    }
                };
        // Started once per creation, so a refresh or any recreation of the activity runs a new
        // fetch and counts another opening.
        versionFetchTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the blocking call, and AsyncTask then skips onPostExecute, so
        // no dialogs are built for a destroyed activity.
        versionFetchTask.cancel(true);
        // Storing false makes the server message eligible again on the next creation, even after
        // the user pressed OK.
        welcomeShown = false;
        SharedPreferences.Editor editor = getSharedPreferences("SHOW_AGAIN", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SHOW", welcomeShown);
        editor.apply();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh finishes this instance and starts the same intent again, so a new instance is
        // created and its onCreate runs the fetch and the counter logic anew. The toast is built
        // on the application context and is shown after finish has been called.
        if (id == R.id.refresh) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout,
                    findViewById(R.id.toast_layout_root));
            TextView text = layout.findViewById(R.id.textToast);
            text.setText(getString(R.string.refreshed));
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } else if (id == R.id.about) {
            startActivity(new Intent(getApplicationContext(), AboutActivity.class));
        } else if (id == R.id.announcement) {
            startActivity(new Intent(getApplicationContext(), AnnouncementDialogActivity.class));

        } else if (id == R.id.checkUpdate) {
            Uri uri = Uri.parse(playStoreUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (id == R.id.share) {
            // ACTION_SEND with type message/rfc822 limits the chooser to apps that handle that
            // type. The body holds the app name, the getIt text and the store link on separate
            // lines.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + getString(R.string.getIt) + "\n\n" + playStoreUrl);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.shareVia)));
        } else if (id == R.id.otherApp) {
            Uri uri = Uri.parse("http://www.updates.example");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (id == R.id.exit) {
            finish();
        }
        // Every branch falls through to the superclass, so the superclass's return value is
        // returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
