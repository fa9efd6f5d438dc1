package com.pellatix.ThaiLotteryStatistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pellatix.stubs.StandInWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Points OkHttp at the stand-in web server through the JVM's proxy settings. Until a test serves
 * a file, the proxy port has nothing listening, so every fetch ends in "c".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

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
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not shown within 10 s");
            }
            Thread.sleep(20);
        }
    }

    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    static String snackbarText(Activity activity) {
        TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }
}
