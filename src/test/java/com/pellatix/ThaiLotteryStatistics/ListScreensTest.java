/*
 * Tests the two list screens. Each credits entry must start a browse intent for its page, in list
 * order. Each dream entry must open a dialog whose text is the content2 prefix followed by that
 * entry's numbers.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListScreensTest extends AppTestBase {

    @Test
    public void creditsListOpensEachEntrysPage() {
        CreditDialogActivity activity = Robolectric.setupActivity(CreditDialogActivity.class);
        ListView list = activity.findViewById(R.id.ListView1);
        // The index of each URL is both the list position clicked and the expected page.
        String[] pages = {"http://www.hostinger.in.th", "http://developer.android.com/sdk/index.html",
                "https://romannurik.github.io/AndroidAssetStudio", "http://developer.android.com/tools/support-library/index.html",
                "https://github.com/soarcn/BottomSheet", "https://firebase.google.com",
                "https://developers.google.com/android/guides/overview", "https://github.com/pnikosis/materialish-progress",
                "http://square.github.io/okhttp", "https://github.com/ogaclejapan/SmartTabLayout"};
        assertEquals(pages.length, list.getAdapter().getCount());
        // Only the first and last labels are checked; the count check covers the rest.
        assertEquals("hostinger.in.th", list.getAdapter().getItem(0));
        assertEquals("SmartTabLayout", list.getAdapter().getItem(9));
        for (int position = 0; position < pages.length; position++) {
            list.performItemClick(null, position, position);
            // nextStarted removes the intent it returns, so each iteration reads only the intent
            // from its own click.
            assertEquals(pages[position], nextStarted().getDataString());
        }
    }

    @Test
    public void dreamListShowsEachEntrysNumbers() {
        DreamPredictionDialogActivity activity = Robolectric.setupActivity(DreamPredictionDialogActivity.class);
        ListView list = activity.findViewById(R.id.ListView);
        // 47 entries span positions 0 to 46, so the positions below sample the first, the middle
        // and the last.
        assertEquals(47, list.getAdapter().getCount());
        // Each label holds an English line and a Thai line separated by a newline.
        assertEquals("dead\nคนตาย", list.getAdapter().getItem(0));
        int[] positions = {0, 25, 46};
        String[] numbers = {"14   10   44   404   004   409", "17   47   137   341   239   356", "45   65   98   459   658   498"};
        for (int i = 0; i < positions.length; i++) {
            list.performItemClick(null, positions[i], positions[i]);
            // Idling shows the dialog before dialogWith searches the shown dialogs.
            shadowOf(Looper.getMainLooper()).idle();
            // The match is exact, so the prefix and the spacing of the numbers must agree with
            // what the app builds.
            assertNotNull(dialogWith(str(R.string.content2) + numbers[i]));
        }
    }
}
