/*
 * Checks WebActivity by writing its page and title into the dialog shared preferences, then
 * driving its WebViewClient directly. Links within PAGES load in place. An error from
 * failed(false) leaves the page as it is, while one from failed(true) brings the handed page back.
 * Outside links leave through an ACTION_VIEW intent, and the refresh menu item finishes the
 * activity, restarts it and shows a toast.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebActivityTest extends AppTestBase {

    /**
     * Writes both keys in one edit with mode 0, which is private. apply writes to disk in the
     * background, but the in-memory values change at once, so the activity set up next can read
     * them.
     */
    static void hand(String content, String head) {
        RuntimeEnvironment.getApplication().getSharedPreferences("dialog", 0).edit()
                .putString("content", content).putString("head", head).apply();
    }

    @Test
    public void loadsHandedPageWithTitleAndBackground() throws Exception {
        hand(PAGES + "TheFinalOfTwoDigitPrizeStatisticsEN.html", "Final two digits prize");
        serve(SERVER_CHECK, "OK");
        WebActivity activity = Robolectric.setupActivity(WebActivity.class);
        assertEquals("Final two digits prize", activity.getSupportActionBar().getTitle());
        // The decor background must be a ColorDrawable holding the dark colour. Any other drawable
        // makes this cast fail.
        assertEquals(activity.getResources().getColor(R.color.dark),
                ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        WebView web = activity.findViewById(R.id.webView);
        waitFor(() -> (PAGES + "TheFinalOfTwoDigitPrizeStatisticsEN.html").equals(shadowOf(web).getLastLoadedUrl()));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true result means the client took the link itself, loading it in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, PAGES + "ThaiLotteryLuckyNumbersTH.html"));
        assertEquals(PAGES + "ThaiLotteryLuckyNumbersTH.html", shadowOf(web).getLastLoadedUrl());
        client.onReceivedError(web, CheckingFragmentTest.failed(false), CheckingFragmentTest.HOST_NOT_FOUND);
        // Runs any pending started work first, so the unchanged URL shows that the failed(false)
        // error really caused no reload.
        finishStartedTasks();
        assertEquals(PAGES + "ThaiLotteryLuckyNumbersTH.html", shadowOf(web).getLastLoadedUrl());
        client.onReceivedError(web, CheckingFragmentTest.failed(true), CheckingFragmentTest.HOST_NOT_FOUND);
        waitFor(() -> (PAGES + "TheFinalOfTwoDigitPrizeStatisticsEN.html").equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(client.shouldOverrideUrlLoading(web, PAGES + "ThaiLotteryLuckyNumbersSpecial3755EN.html"));
        assertEquals(PAGES + "ThaiLotteryLuckyNumbersSpecial3755EN.html", shadowOf(web).getLastLoadedUrl());
        // A link outside PAGES is still claimed by the client but not loaded. It goes out instead
        // as an ACTION_VIEW intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://news.example/draw"));
        assertEquals(PAGES + "ThaiLotteryLuckyNumbersSpecial3755EN.html", shadowOf(web).getLastLoadedUrl());
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://news.example/draw", outside.getDataString());

        // Refresh must finish this activity, start a fresh WebActivity and show the refreshed
        // toast.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertTrue(activity.isFinishing());
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(str(R.string.refreshed),
                toastText());
    }
}
