/*
 * Tests the prediction tab. Two served text files fill the lucky numbers and the date, and a
 * missing numbers file shows "x x x". The dream field finds numbers by English or Thai keyword,
 * and the fortune-sticks sheet draws two- or three-digit numbers or opens other actions.
 * pickFortuneStick opens the sheet and taps an item by id, and drawn reads the digits from the
 * dialog the pick leaves on top. Pages opened in WebActivity are checked through the URL and
 * header saved in the "dialog" preferences.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PredictionFragmentTest extends AppTestBase {

    /**
     * Both files are shown verbatim when served.
     */
    static final String NUMBERS = "www.lottery-stats.example/LuckyNumbers2Digit.txt";
    static final String DATE = "www.lottery-stats.example/LuckyNumbersDate2Digit.txt";

    @Test
    public void showsLuckyNumbersAndDate() throws Exception {
        // The second serve call only writes its file, because the server is already running after
        // the first.
        serve(NUMBERS, "27   72   38");
        serve(DATE, "16 December 2026");
        View page = showTab(launch(), 1);
        TextView numbers = page.findViewById(R.id.luckyNumbers);
        TextView date = page.findViewById(R.id.date);
        waitFor(() -> numbers.getText().toString().equals("27   72   38") && date.getText().toString().equals("16 December 2026"));
    }

    @Test
    public void missingNumbersShowXxx() throws Exception {
        // Only the date is served, so the numbers request gets 404.
        serve(DATE, "16 December 2026");
        View page = showTab(launch(), 1);
        TextView numbers = page.findViewById(R.id.luckyNumbers);
        waitFor(() -> numbers.getText().toString().equals("x x x"));
    }

    @Test
    public void specialCardOpensSpecialPageAsNoInterstitialLoads() throws Exception {
        // Ads fail with nothing listening, so tapping the card leads straight to WebActivity.
        serve(SERVER_CHECK, "OK");
        View page = showTab(launch(), 1);
        page.findViewById(R.id.card_view1).performClick();
        assertEquals(WebActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(PAGES + "ThaiLotteryLuckyNumbersSpecial3755EN.html", pref("dialog", "content"));
        assertEquals(str(R.string.TLLN), pref("dialog", "head"));
    }

    /**
     * The same prefix-plus-numbers format that the dream list dialogs show.
     */
    static String result(String numbers) {
        return str(R.string.content2) + numbers;
    }

    @Test
    public void dreamLookupBySearchActionAndOkButton() throws Exception {
        MainActivity activity = launch();
        View page = showTab(activity, 1);
        EditText field = page.findViewById(R.id.dreamEditText);

        // A known keyword with the search action shows the numbers dialog and clears the field.
        field.setText("dead");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(dialogWith(result("14   10   44   404   004   409")));
        assertEquals("", field.getText().toString());

        // A Thai keyword through the OK button gives the numbers of the dream list's last entry.
        field.setText("งู");
        page.findViewById(R.id.dreamOK).performClick();
        assertNotNull(dialogWith(result("45   65   98   459   658   498")));
        assertEquals("", field.getText().toString());

        // The field is empty after the previous lookup, so OK shows the toastDream snackbar.
        page.findViewById(R.id.dreamOK).performClick();
        waitFor(() -> str(R.string.toastDream).equals(snackbarText(activity)));

        // An unknown word shows notFoundK and stays in the field.
        field.setText("unicorn");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> str(R.string.notFoundK).equals(snackbarText(activity)));
        assertEquals("unicorn", field.getText().toString());
    }

    /** Opens the fortune sticks sheet and taps the item with that id. */
    static BottomSheet pickFortuneStick(View page, int itemId) {
        // Idling shows the sheet, so it is the latest dialog when read below.
        page.findViewById(R.id.fortuneSticks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        AdapterView<?> items = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Items are matched by menu id, not position, and adapter items that aren't MenuItems are
        // skipped.
        for (int position = 0; position < items.getAdapter().getCount(); position++) {
            Object item = items.getAdapter().getItem(position);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                items.performItemClick(null, position, itemId);
            }
        }
        // Idling lets the pick show its dialog or snackbar before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    static String drawn() {
        // Reads the message of the latest dialog, which is the one the pick just opened.
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(str(R.string.content)));
        // Strips the content prefix and leaves only the drawn digits; a missing prefix fails with
        // the whole message shown.
        return message.substring(str(R.string.content).length());
    }

    @Test
    public void fortuneSticksSheet() throws Exception {
        MainActivity activity = launch();
        View page = showTab(activity, 1);
        // The sheet returned by the first pick must hold five items in this order.
        Menu menu = pickFortuneStick(page, R.id.fortune2).getMenu();
        int[] ids = {R.id.fortune2, R.id.fortune3, R.id.calculated, R.id.history, R.id.question};
        assertEquals(ids.length, menu.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], menu.getItem(i).getItemId());
        }
        assertTrue(drawn(), drawn().matches("[0-9]{2}"));
        // Draws can differ each time, so twenty rounds check that fortune2 always gives two digits
        // and fortune3 three.
        for (int draw = 0; draw < 20; draw++) {
            pickFortuneStick(page, R.id.fortune2);
            assertTrue(drawn(), drawn().matches("[0-9]{2}"));
            pickFortuneStick(page, R.id.fortune3);
            assertTrue(drawn(), drawn().matches("[0-9]{3}"));
        }
        // question opens the answer2 dialog, and calculated shows the neverMiss snackbar.
        pickFortuneStick(page, R.id.question);
        assertNotNull(dialogWith(str(R.string.answer2)));
        pickFortuneStick(page, R.id.calculated);
        waitFor(() -> str(R.string.neverMiss).equals(snackbarText(activity)));
    }

    @Test
    public void historyOpensLuckyNumbersPage() throws Exception {
        // The check file answers "OK", as in the other tests that expect WebActivity to start.
        serve(SERVER_CHECK, "OK");
        View page = showTab(launch(), 1);
        pickFortuneStick(page, R.id.history);
        assertEquals(WebActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(PAGES + "ThaiLotteryLuckyNumbersEN.html", pref("dialog", "content"));
        assertEquals(str(R.string.TLLN), pref("dialog", "head"));
    }

    @Test
    public void listButtonOpensDreamList() {
        View page = showTab(launch(), 1);
        // The list button starts the dream list at once, with no waiting.
        page.findViewById(R.id.list).performClick();
        assertEquals(DreamPredictionDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
