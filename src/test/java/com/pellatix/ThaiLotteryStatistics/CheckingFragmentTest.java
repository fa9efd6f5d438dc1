/*
 * Tests the checking tab's WebView flow. A server check answering "OK" loads the English checking
 * page, and links then load in place while a loading card and spinner show. A failed image is
 * ignored, but a failed page triggers a recheck that shows the server-notice text when the check
 * file no longer answers "OK". Hand-made request and error objects let the test call the
 * WebViewClient directly, and AnnouncementDialogActivityTest reuses them.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class CheckingFragmentTest extends AppTestBase {

    /**
     * A host-lookup failure; only its code and description are supplied.
     */
    static final WebResourceError HOST_NOT_FOUND = new WebResourceError() {
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    };

    /** A failed request as a WebView reports it: the page itself, or an image on it. */
    static WebResourceRequest failed(boolean page) {
        // Only the URL and isForMainFrame depend on page: true gives PAGES + "Draw.html" as the
        // main frame, and false gives an image on it.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(PAGES + (page ? "Draw.html" : "logo.png"));
            }

            public boolean isForMainFrame() {
                return page;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void loadsCheckingPageLinksInPlaceAndRechecksOnPageError() throws Exception {
        serve(SERVER_CHECK, "OK");
        View page = showTab(launch(), 0);
        WebView web = page.findViewById(R.id.webView);
        // The checking page loads only after the server check answers "OK".
        waitFor(() -> (PAGES + "ThaiLotteryCheckingEN.html").equals(shadowOf(web).getLastLoadedUrl()));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client is called by hand so the test controls when the page counts as finished; this
        // hides the loading card.
        client.onPageFinished(web, PAGES + "ThaiLotteryCheckingEN.html");
        assertEquals(View.GONE, page.findViewById(R.id.card_view_load).getVisibility());
        // Returning true means the fragment loads the link itself in the same WebView, and the
        // loading card and spinning wheel come back.
        assertTrue(client.shouldOverrideUrlLoading(web, PAGES + "Draw.html"));
        assertEquals(PAGES + "Draw.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.card_view_load).getVisibility());
        assertTrue(((ProgressWheel) page.findViewById(R.id.progress_wheel)).isSpinning());

        client.onReceivedError(web, failed(false), HOST_NOT_FOUND);
        // Waiting for all started AsyncTasks ensures any recheck would have run; the URL stays
        // unchanged, so an image failure triggers no reload.
        finishStartedTasks();
        assertEquals(PAGES + "Draw.html", shadowOf(web).getLastLoadedUrl());

        // The check file now answers with HTML instead of "OK", so the page failure leads to the
        // SVER message and a hidden WebView.
        serve(SERVER_CHECK, "<html>down</html>");
        client.onReceivedError(web, failed(true), HOST_NOT_FOUND);
        TextView error = page.findViewById(R.id.webError);
        waitFor(() -> error.isShown());
        assertEquals(str(R.string.SVER), error.getText().toString());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void overlayOpensMThaiPageAndHeaderHidesIt() throws Exception {
        serve(SERVER_CHECK, "OK");
        View page = showTab(launch(), 0);
        // Tapping the overlay shows a loading dialog, then starts WebActivity after saving the
        // page URL and header in the "dialog" preferences; the loading dialog is gone afterwards.
        page.findViewById(R.id.f1).performClick();
        assertNotNull(dialogWith(str(R.string.loading)));
        assertEquals(WebActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(PAGES + "ThaiLotteryCheckingMThai.html", pref("dialog", "content"));
        assertEquals("MThai lotto", pref("dialog", "head"));
        assertNull(dialogWith(str(R.string.loading)));

        // Tapping the header hides the overlay.
        page.findViewById(R.id.h).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.f1).getVisibility());
    }
}
