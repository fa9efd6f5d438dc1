/*
 * Checks how every screen reports the server check in four setups: nothing served, only an
 * unrelated path served, empty bodies, and bodies that begin with a tag. Each test registers
 * answers with serve, launches MainActivity and switches tabs with showTab. It then waits for an
 * error text, a snackbar, a loaded page or a handed preference to match. The dialog-style
 * activities are set up on their own with Robolectric at the end, after the MainActivity checks.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The answers of the server check: "c" (the request threw), "s" (not successful), a body starting with '<', an empty body. */
public class ServerCheckTest extends AppTestBase {

    /**
     * Looks the view up once, then hands waitFor a condition that needs the view both shown and
     * holding exactly the given text, so a hidden view or one still showing earlier text does not
     * match.
     */
    static void waitText(View screen, int id, String text) throws Exception {
        TextView view = screen.findViewById(id);
        waitFor(() -> view.isShown() && view.getText().toString().equals(text));
    }

    @Test
    public void nothingListeningGivesNoConnection() throws Exception {
        MainActivity activity = launch();
        waitText(showTab(activity, 0), R.id.webError, str(R.string.noConnect));
        View prediction = showTab(activity, 1);
        waitText(prediction, R.id.date, str(R.string.noConnect));
        // With no connection the lucky numbers field is expected to fall back to three x's
        // separated by spaces.
        waitText(prediction, R.id.luckyNumbers, "x x x");
        View statistics = showTab(activity, 2);
        waitText(statistics, R.id.date, str(R.string.noConnect));
        // Tapping a card after a failed check is expected to keep the user on the tab and show a
        // snackbar joining the two strings with one space.
        statistics.findViewById(R.id.card_view3).performClick();
        waitFor(() -> (str(R.string.noConnect) + " " + str(R.string.cannotGo)).equals(snackbarText(activity)));

        // AnnouncementDialogActivity is set up directly, outside MainActivity, and its own window
        // must show the same noConnect text.
        AnnouncementDialogActivity announcement = Robolectric.setupActivity(AnnouncementDialogActivity.class);
        waitText(announcement.getWindow().getDecorView(), R.id.webError, str(R.string.noConnect));
    }

    @Test
    public void notFoundGivesServerError() throws Exception {
        // Only an unrelated path is served, so every screen is expected to show SVER instead of
        // noConnect, telling a reachable server apart from none.
        serve("lottery-stats.example/Other.txt", "OK");
        MainActivity activity = launch();
        waitText(showTab(activity, 0), R.id.webError, str(R.string.SVER));
        waitText(showTab(activity, 1), R.id.date, str(R.string.SVER));
        View statistics = showTab(activity, 2);
        waitText(statistics, R.id.date, str(R.string.SVER));
        // Here the tap goes to the date field rather than a card, and the snackbar uses
        // cannotGoslu instead of cannotGo.
        statistics.findViewById(R.id.date).performClick();
        waitFor(() -> (str(R.string.SVER) + " " + str(R.string.cannotGoslu)).equals(snackbarText(activity)));

        WebActivity web = Robolectric.setupActivity(WebActivity.class);
        waitText(web.getWindow().getDecorView(), R.id.webError, str(R.string.SVER));
    }

    @Test
    public void emptyBodyCountsAsServerUp() throws Exception {
        // Empty bodies for the check, the prediction date and the statistics years must all count
        // as the server being up, so pages load instead of error texts appearing.
        serve(SERVER_CHECK, "");
        serve(PredictionFragmentTest.DATE, "");
        serve("www.lottery-stats.example/StatisticsYears.txt", "");
        MainActivity activity = launch();
        WebView web = showTab(activity, 0).findViewById(R.id.webView);
        waitFor(() -> (PAGES + "ThaiLotteryCheckingEN.html").equals(shadowOf(web).getLastLoadedUrl()));
        showTab(activity, 1).findViewById(R.id.card_view1).performClick();
        // The card hands its page through the content entry of the dialog preferences, which is
        // read back once the start has been seen.
        waitStarted();
        assertEquals(PAGES + "ThaiLotteryLuckyNumbersSpecial3755EN.html", pref("dialog", "content"));
        showTab(activity, 2).findViewById(R.id.card_view2).performClick();
        waitStarted();
        assertEquals(PAGES + "TheFirstOfThreeDigitPrizeStatisticsEN.html", pref("dialog", "content"));
    }

    @Test
    public void bodyStartingWithTagGivesServerError() throws Exception {
        // A body whose first character is '<' must count as a server error, both for the check and
        // for the statistics years.
        serve(SERVER_CHECK, "<html>maintenance</html>");
        serve("www.lottery-stats.example/StatisticsYears.txt", "<html>maintenance</html>");
        MainActivity activity = launch();
        View checking = showTab(activity, 0);
        waitText(checking, R.id.webError, str(R.string.SVER));
        // Tapping f1 on the checking tab after this error is expected to give the SVER snackbar
        // joined with cannotGo.
        checking.findViewById(R.id.f1).performClick();
        waitFor(() -> (str(R.string.SVER) + " " + str(R.string.cannotGo)).equals(snackbarText(activity)));
        waitText(showTab(activity, 2), R.id.date, str(R.string.SVER));

        // The announcement screen reads a different host, so that host must also get a tag-first
        // body before the activity is set up.
        serve("lotto-app.example/ServerChecking.txt", "<html>maintenance</html>");
        AnnouncementDialogActivity announcement = Robolectric.setupActivity(AnnouncementDialogActivity.class);
        waitText(announcement.getWindow().getDecorView(), R.id.webError, str(R.string.SVER));
    }
}
