package com.pellatix.ThaiLotteryStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithToolbarAndThreeTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertSame(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        assertEquals("Thai Lottery Statistics", toolbar.getTitle().toString());
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals(3, tabStrip.getChildCount());
        String[] titles = {activity.getString(R.string.tab1), activity.getString(R.string.tab2), activity.getString(R.string.tab3)};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabStrip.getChildAt(i)).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(CheckingFragment.class, first.getClass());
        assertNotNull(first.getView());
    }
}
