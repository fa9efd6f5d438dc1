/*
 * Robolectric tests drive the about screen by tapping its text views and menu, then check the
 * intents the app starts by taking them one at a time from the application's started-activity
 * queue. tap clicks by visible text, and pickContact builds on it to open the contact dialog and
 * choose one list entry. Each pickContact call consumes exactly one started intent, so the loop
 * and the final call each read the intent their own tap produced.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AboutActivityTest extends AppTestBase {

    /** Taps the view of the screen that shows text. */
    static void tap(Activity activity, String text) {
        // Only the direct children of the content frame's first child are searched, so a text
        // nested deeper is never found and the tap silently does nothing.
        ViewGroup screen = activity.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) screen.getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            View view = column.getChildAt(i);
            if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
                // Every matching view is clicked, not just the first, and the match ignores case.
                view.performClick();
            }
        }
        // Idling runs the posted click work, so any dialog, snackbar or started activity exists
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent pickContact(AboutActivity activity, int position) {
        tap(activity, "Contact");
        // The contact dialog opened by this tap is the latest one shown, so repeated calls each
        // read a fresh dialog.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two mail entries and one profile link are expected.
        assertEquals(3, list.getAdapter().getCount());
        // No row view is passed; the position doubles as the item id.
        list.performItemClick(null, position, position);
        return nextStarted();
    }

    @Test
    public void contactChooserHandsOutEachIntent() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        String[] addresses = {"support@lotto-app.example", "studio@mail.example"};
        // Positions 0 and 1 are the mail entries, so addresses must follow the list order.
        for (int position = 0; position < 2; position++) {
            Intent chooser = pickContact(activity, position);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual send intent in EXTRA_INTENT, which is where the address
            // and subject live.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("message/rfc822", mail.getType());
            assertArrayEquals(new String[]{addresses[position]}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(str(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        Intent profile = pickContact(activity, 2);
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("https://plus.google.com/u/0/000000000000000000000", profile.getDataString());
    }

    @Test
    public void creditsWebSiteSloganAndMenu() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        tap(activity, str(R.string.creditL));
        assertEquals(CreditDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(activity, str(R.string.webHead));
        assertEquals("http://www.lotto-app.example", nextStarted().getDataString());
        tap(activity, "Slogan");
        // The snackbar appears asynchronously, so the test polls for it instead of asserting at
        // once.
        waitFor(() -> "//Rocking The Code".equals(snackbarText(activity)));
        shadowOf(activity).clickMenuItem(R.id.forum);
        assertEquals("https://forum.xda-developers.com/member.php?u=0000000&tab=aboutme&simple=1", nextStarted().getDataString());
    }
}
