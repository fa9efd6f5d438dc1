/*
 * Checks that when ads fail to load, each banner is hidden and the block-ads notice is shown once.
 * The notice is gated by the int "cc" in preferences file "c". With no page served, the proxy port
 * from AppTestBase has nothing listening, so every ad request fails.
 */
package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTestBase {

    /**
     * Counts the dialogs in Robolectric's shown-dialog list whose visible text includes the
     * notice; texts returns nothing for views that aren't shown.
     */
    static int adBlockNotices() {
        int notices = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (texts(dialog.getWindow().getDecorView()).contains(str(R.string.blockAds))) {
                notices++;
            }
        }
        return notices;
    }

    @Test
    public void failedAdsHideBannerAndShowNoticeOnce() throws Exception {
        MainActivity activity = launch();
        View checking = showTab(activity, 0);
        View prediction = showTab(activity, 1);
        View statistics = showTab(activity, 2);
        // Waits on the statistics tab, then checks the other two banners directly.
        waitFor(() -> statistics.findViewById(R.id.adView).getVisibility() == View.GONE);
        assertEquals(View.GONE, checking.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, prediction.findViewById(R.id.adView).getVisibility());
        assertEquals(1, adBlockNotices());
        // After the notice, "cc" reads "1".
        assertEquals("1", pref("c", "cc"));

        // Resetting "cc" to 0 and reloading one banner lets the notice show a second time, and
        // "cc" returns to "1".
        activity.getSharedPreferences("c", 0).edit().putInt("cc", 0).apply();
        ((AdView) prediction.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        waitFor(() -> adBlockNotices() == 2);
        assertEquals("1", pref("c", "cc"));

        // With "cc" at 1, the WebActivity banner hides without a third notice, so the count stays
        // 2.
        WebActivity web = Robolectric.setupActivity(WebActivity.class);
        waitFor(() -> web.findViewById(R.id.adView).getVisibility() == View.GONE);
        assertEquals(2, adBlockNotices());
    }
}
