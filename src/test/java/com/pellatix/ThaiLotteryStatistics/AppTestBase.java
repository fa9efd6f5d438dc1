package com.pellatix.ThaiLotteryStatistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellatix.stubs.StandInWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Points OkHttp at the stand-in web server through the JVM's proxy settings. Until a test serves
 * a file, the proxy port has nothing listening, so every fetch ends in "c".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String SERVER_CHECK = "lottery-stats.example/ServerChecking.txt";
    static final String PAGES = "http://www.lottery-stats.example/";

    @Rule
    public TemporaryFolder www = new TemporaryFolder();
    private StandInWebServer server;

    @Before
    public void pointProxyAtClosedPort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        setProxy(socket.getLocalPort());
        socket.close();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void setProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Serves body as http://hostAndPath; any other file answers 404. */
    void serve(String hostAndPath, String body) throws IOException {
        File file = new File(www.getRoot(), hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        if (server == null) {
            startServer(www.getRoot());
        }
    }

    void startServer(File folder) throws IOException {
        server = new StandInWebServer(folder);
        setProxy(server.getPort());
    }

    /** Runs the main looper until the background fetches have shown what is checked. */
    static void waitFor(Callable<Boolean> shown) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (shown.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not shown within 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the AsyncTasks started so far have ended, as execute() runs them one at a time. */
    static void finishStartedTasks() throws Exception {
        AtomicBoolean ended = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                return null;
            }

            protected void onPostExecute(Void result) {
                ended.set(true);
            }
        }.execute();
        waitFor(ended::get);
    }

    static MainActivity launch() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps the tab's title and returns the view of the fragment it shows. */
    static View showTab(MainActivity activity, int tab) {
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        tabStrip.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /** The texts a person sees in view, with the page that a WebView was asked to load. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            texts.add("[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The showing dialog that holds text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the showing dialog that holds text. */
    static void tapButton(String text, int which) {
        ((AlertDialog) dialogWith(text)).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String snackbarText(Activity activity) {
        TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for the activity that the app starts next and hands out its intent. */
    static Intent waitStarted() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** The text of the app's own toast_layout in the latest toast. */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getAll().get(key) + "";
    }
}
