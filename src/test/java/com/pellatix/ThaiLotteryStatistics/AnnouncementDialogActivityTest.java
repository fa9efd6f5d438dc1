/*
 * Tests the announcement screen. Once the check file answers "OK", the WebView must load the
 * document URL, and a failed main-frame request swaps the page for the no-connection text. The
 * menu opens a credit dialog whose positive button starts a browse intent, and refresh restarts
 * the activity.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnnouncementDialogActivityTest extends AppTestBase {

    /**
     * The exact URL the WebView is expected to load last.
     */
    static final String DOCUMENT = "https://docs.google.com/document/d/DOCUMENT_ID/edit?usp=sharing";

    @Test
    public void loadsDocumentAfterCheckAndShowsErrorOnPageFailure() throws Exception {
        // The check file is served before the activity starts, so its fetch finds the server
        // running.
        serve("lotto-app.example/ServerChecking.txt", "OK");
        AnnouncementDialogActivity activity = Robolectric.setupActivity(AnnouncementDialogActivity.class);
        WebView web = activity.findViewById(R.id.webView);
        waitFor(() -> DOCUMENT.equals(shadowOf(web).getLastLoadedUrl()));

        // failed(true) reports a main-frame failure, which is the case that shows the error view.
        shadowOf(web).getWebViewClient().onReceivedError(web, CheckingFragmentTest.failed(true), CheckingFragmentTest.HOST_NOT_FOUND);
        TextView error = activity.findViewById(R.id.webError);
        assertTrue(error.isShown());
        assertEquals(str(R.string.noConnect), error.getText().toString());
    }

    @Test
    public void creditMenuLinksToDocsAndRefreshRestarts() {
        AnnouncementDialogActivity activity = Robolectric.setupActivity(AnnouncementDialogActivity.class);
        shadowOf(activity).clickMenuItem(R.id.credit);
        // tapButton finds the showing dialog by its text, here the credit dialog's label.
        tapButton(str(R.string.GDOCS), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.google.com/docs/about", nextStarted().getDataString());

        shadowOf(activity).clickMenuItem(R.id.refresh);
        // Refresh finishes this instance and starts a new instance of the same class.
        assertTrue(activity.isFinishing());
        assertEquals(AnnouncementDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
