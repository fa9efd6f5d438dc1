/*
 * Checks the statistics tab. The served years text fills the date field. Tapping that field shows
 * a loading dialog that later holds the served last-update line. Each of the five cards starts
 * WebActivity with its own page and title, handed through the dialog preferences.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class StatisticsFragmentTest extends AppTestBase {

    @Test
    public void showsYearsAndLastUpdateOnTap() throws Exception {
        serve("www.lottery-stats.example/StatisticsYears.txt", "2007 - 2026");
        serve("lottery-stats.example/StatisticsLastUpdate.txt", "Updated on 1 December 2026");
        View page = showTab(launch(), 2);
        TextView date = page.findViewById(R.id.date);
        waitFor(() -> date.getText().toString().equals("2007 - 2026"));

        date.performClick();
        // The loading dialog must appear at once, before the last-update text arrives. The slu
        // text is expected next to the served line.
        assertNotNull(dialogWith(str(R.string.loading)));
        waitFor(() -> dialogWith("Updated on 1 December 2026") != null);
        assertNotNull(dialogWith(str(R.string.slu)));
    }

    @Test
    public void eachCardOpensItsPageAndTitle() throws Exception {
        // An OK check lets the cards open their pages rather than showing a snackbar.
        serve(SERVER_CHECK, "OK");
        View page = showTab(launch(), 2);
        int[] cards = {R.id.card_view1, R.id.card_view2, R.id.card_view3, R.id.card_view4, R.id.card_view5};
        String[] pages = {"TheFinalOfTwoDigitPrize", "TheFirstOfThreeDigitPrize", "TheFinalOfThreeDigitPrize",
                "TheLastTwoNumbersOfTheFirstPrize", "TheLastThreeNumbersOfTheFirstPrize"};
        int[] titles = {R.string.head1DialogStatistics, R.string.head2DialogStatistics, R.string.head3DialogStatistics,
                R.string.head4DialogStatistics, R.string.head5DialogStatistics};
        // The three arrays run in parallel, so index i pairs a card with its page name and title.
        // The expected URL is PAGES, then the name, then StatisticsEN.html.
        for (int i = 0; i < cards.length; i++) {
            page.findViewById(cards[i]).performClick();
            assertEquals(WebActivity.class.getName(), waitStarted().getComponent().getClassName());
            assertEquals(PAGES + pages[i] + "StatisticsEN.html", pref("dialog", "content"));
            assertEquals(str(titles[i]), pref("dialog", "head"));
        }
    }
}
