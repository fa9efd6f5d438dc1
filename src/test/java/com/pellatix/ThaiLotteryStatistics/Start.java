/*
 * Runs the app end to end under native graphics. It serves the stubs/www folder, launches
 * MainActivity, and visits each tab in the tab strip. For each tab it shows the page, waits with
 * settle, prints the tab's texts and any showing dialog, and writes a PNG of the window. settle
 * must come before printing, because it waits for AsyncTask's pool to go idle. save draws any
 * dialog centred over the activity window.
 */
package com.pellatix.ThaiLotteryStatistics;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays Android's part: starts MainActivity as the launcher would, with the stand-in web server
 * serving stubs/www, taps each tab in turn and prints what the screen shows, saving a PNG of the
 * window for each tab as target/start-tabN.png. Run with: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        startServer(new File("stubs/www"));
        MainActivity activity = launch();
        // The first child of the tab layout is taken as the strip holding one view per tab, so its
        // child count sets how many tabs are visited.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        for (int tab = 0; tab < tabStrip.getChildCount(); tab++) {
            View page = showTab(activity, tab);
            settle();
            // Tabs are numbered from 1 in the output. The label is the first text found in the
            // tab's view.
            System.out.println("Tab " + (tab + 1) + " of " + tabStrip.getChildCount() + ": " + texts(tabStrip.getChildAt(tab)).get(0));
            print(page, "  ");
            // getLatestDialog can return a dialog that is no longer showing, so only a showing one
            // is printed and drawn.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && !dialog.isShowing()) {
                dialog = null;
            }
            if (dialog != null) {
                System.out.println("  Dialog on top:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            File png = new File("target/start-tab" + (tab + 1) + ".png");
            save(activity.getWindow().getDecorView(), dialog, png);
            System.out.println("  Saved " + png);
        }
    }

    /** Waits until no background fetch runs and the main looper has nothing left to do. */
    private static void settle() throws Exception {
        final ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] quietRounds = {0};
        waitFor(() -> {
            // A round counts as quiet only when no pool thread is active. Any active task resets
            // the count, so ten quiet rounds in a row are needed: active counts 0,0,1 start over
            // from zero at the 1.
            quietRounds[0] = executor.getActiveCount() == 0 ? quietRounds[0] + 1 : 0;
            return quietRounds[0] >= 10;
        });
    }

    private static void print(View view, String indent) {
        for (String text : texts(view)) {
            // Newlines become " / " so each text stays on a single output line.
            System.out.println(indent + text.replace("\n", " / "));
        }
    }

    private static void save(View window, Dialog dialog, File png) throws Exception {
        // The bitmap takes the window's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            // Shifts the canvas so the dialog lands in the centre. For a 1080-wide window and a
            // 900-wide dialog the shift is (1080-900)/2 = 90 pixels.
            canvas.translate((window.getWidth() - decor.getWidth()) / 2f, (window.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
