/*
 * Tests the main screen's launch behaviour: the toolbar and three tabs, and the version fetch each
 * launch makes. That fetch drives the update prompt, the server-notice dialog and the launch
 * counter "open" in "openTime", which triggers the rate prompt. Preferences persist across
 * launches within one test, so counts and flags build up from launch to launch. The test for
 * leaving early holds back the activity's background tasks until it is destroyed, so that none of
 * their results shows afterwards.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

public class MainActivityTest extends AppTestBase {

    /**
     * Path of the version text fetched at each launch.
     */
    static final String VERSION = "updates.example/ThaiLotteryStatisticsCurrentVersion.txt";

    @Test
    public void startsWithToolbarAndThreeTabs() {
        MainActivity activity = launch();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The same title object means the toolbar serves as the support action bar.
        assertSame(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        assertEquals("Thai Lottery Statistics", toolbar.getTitle().toString());
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals(3, tabStrip.getChildCount());
        int[] titles = {R.string.tab1, R.string.tab2, R.string.tab3};
        for (int i = 0; i < 3; i++) {
            assertEquals(str(titles[i]), ((TextView) tabStrip.getChildAt(i)).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // instantiateItem hands back the fragment already attached at that position.
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(CheckingFragment.class, first.getClass());
        assertNotNull(first.getView());
    }

    /** Waits until the launch's version fetch has been counted. */
    static void waitCounted(final int launches) throws Exception {
        // pref gives "null" until the key is written, so this only passes once the launch's fetch
        // has been counted.
        waitFor(() -> pref("openTime", "open").equals(String.valueOf(launches)));
    }

    @Test
    public void updatePromptOnlyWhenVersionTextDiffers() throws Exception {
        // "2.0" brings up the prompt, while the "1.0" served below brings none.
        serve(VERSION, "2.0");
        MainActivity activity = launch();
        waitFor(() -> dialogWith(str(R.string.newUpdate)) != null);
        tapButton(str(R.string.newUpdate), DialogInterface.BUTTON_POSITIVE);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.playStoreUrl, store.getDataString());

        // serve rewrites the same file; the already running server answers the new text.
        serve(VERSION, "1.0");
        launch();
        // Waiting for the count first ensures the missing prompt isn't only a fetch that hasn't
        // finished yet.
        waitCounted(2);
        assertNull(dialogWith(str(R.string.newUpdate)));
    }

    @Test
    public void emptyVersionTextIsCounted() throws Exception {
        // Even an empty version text counts the launch.
        serve(VERSION, "");
        launch();
        waitCounted(1);
    }

    @Test
    public void leavingBeforeTheFetchesEndShowsNothingLater() throws Exception {
        serve(VERSION, "2.0");
        // AppTestBase notes that execute() runs tasks one at a time, so this task blocking on the
        // latch keeps every task the activity starts waiting behind it.
        CountDownLatch hold = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
                return null;
            }
        }.execute();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        showTab(controller.get(), 2);
        shadowOf(controller.get()).clickMenuItem(R.id.refresh);
        // The activity is destroyed before the held task is released, so its fetch results arrive
        // after it is gone.
        controller.pause().stop().destroy();
        hold.countDown();
        // The task queued here ends only after every task queued before it, so each late result
        // has been delivered.
        finishStartedTasks();
        assertNull(dialogWith(str(R.string.newUpdate)));
    }

    @Test
    public void serverNoticeUntilOkAndExitLeaves() throws Exception {
        // An HTML body brings up the server notice instead of the update prompt.
        serve(VERSION, "<html>maintenance</html>");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dialogWith(str(R.string.serverHead)) != null);
        assertNull(dialogWith(str(R.string.newUpdate)));
        tapButton(str(R.string.serverHead), DialogInterface.BUTTON_POSITIVE);
        // The positive button stores "true" under "SHOW" in "SHOW_AGAIN", and the next launch
        // shows no notice.
        assertEquals("true", pref("SHOW_AGAIN", "SHOW"));

        launch();
        waitCounted(2);
        assertNull(dialogWith(str(R.string.serverHead)));

        // After the first instance is destroyed, a new launch shows the notice again, and its
        // negative button finishes the activity.
        first.pause().stop().destroy();
        MainActivity third = launch();
        waitFor(() -> dialogWith(str(R.string.serverHead)) != null);
        tapButton(str(R.string.serverHead), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(third.isFinishing());
    }

    @Test
    public void ratePromptOnFifthCountedLaunch() throws Exception {
        serve(VERSION, "1.0");
        // Launches one to four are each counted without a rate prompt.
        for (int launch = 1; launch <= 4; launch++) {
            launch();
            waitCounted(launch);
            assertNull(dialogWith(str(R.string.headRate)));
        }
        // The fifth counted launch brings up the rate prompt.
        launch();
        waitFor(() -> dialogWith(str(R.string.headRate)) != null);
        tapButton(str(R.string.headRate), DialogInterface.BUTTON_NEUTRAL);
        // The neutral button resets the counter to "0" and leaves "alertChecking" unwritten, so
        // pref reads "null".
        assertEquals("0", pref("openTime", "open"));
        assertEquals("null", pref("rate", "alertChecking"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        // The first back press only shows the snackbar; the second one finishes the activity.
        waitFor(() -> str(R.string.back).equals(snackbarText(activity)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuItems() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.announcement);
        assertEquals(AnnouncementDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.checkUpdate);
        assertEquals(activity.playStoreUrl, nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(str(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with the store URL.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.playStoreUrl));
        shadowOf(activity).clickMenuItem(R.id.otherApp);
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.updates.example", web.getDataString());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.refresh);
        // Refresh finishes this instance, starts MainActivity again and shows a toast drawn with
        // the app's own toast layout.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(str(R.string.refreshed), toastText());

        // A new instance is needed because the first one is already finishing.
        MainActivity other = launch();
        shadowOf(other).clickMenuItem(R.id.exit);
        assertTrue(other.isFinishing());
    }
}
