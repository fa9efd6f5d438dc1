/*
 * Lists the credited hosting service, tools and libraries, and opens the matching web page when a
 * row is tapped. The names in creditNames feed an ArrayAdapter that shows one plain text row per
 * entry. The click listener maps the tapped row's position to a fixed address, so row order and
 * branch order are tied together. Adding, removing or reordering a name needs the matching branch
 * changed too, or taps open the wrong page.
 */
package com.pellatix.ThaiLotteryStatistics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CreditDialogActivity extends AppCompatActivity {
    /**
     * The index in this array equals the list position tested in the click listener: 0 is the
     * hosting service and 9 the last library. A name added after index 9 would show a row that
     * does nothing when tapped.
     */
    final String[] creditNames = new String[]{"hostinger.in.th"
            , "Android Studio"
            , "Android Asset Studio"
            , "Android Support Library"
            , "BottomSheet"
            , "Firebase"
            , "Google Play services client library"
            , "Material-ish Progress"
            , "OkHttp"
            , "SmartTabLayout"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_dialog);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar from the layout becomes the action bar, so the activity title is shown in
        // it.
        setSupportActionBar(toolbar);

        // get reference to the ListView
        ListView listView = findViewById(R.id.ListView1);

        // create the adapter
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, creditNames));

        // set the item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the zero-based row index. It matches the creditNames index for that
                // row, since no header rows are added here. Each branch builds a view intent for
                // one address. There is no final else, so a position outside 0 to 9 is ignored.
                if (position == 0) {
                    Uri pageUri = Uri.parse("http://www.hostinger.in.th");
                    // ACTION_VIEW with a web address lets the system choose a browser.
                    // startActivity throws ActivityNotFoundException when no installed app can
                    // handle the intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 1) {
                    Uri pageUri = Uri.parse("http://developer.android.com/sdk/index.html");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 2) {
                    Uri pageUri = Uri.parse("https://romannurik.github.io/AndroidAssetStudio");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 3) {
                    Uri pageUri = Uri.parse("http://developer.android.com/tools/support-library/index.html");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 4) {
                    Uri pageUri = Uri.parse("https://github.com/soarcn/BottomSheet");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 5) {
                    Uri pageUri = Uri.parse("https://firebase.google.com");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 6) {
                    Uri pageUri = Uri.parse("https://developers.google.com/android/guides/overview");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 7) {
                    Uri pageUri = Uri.parse("https://github.com/pnikosis/materialish-progress");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 8) {
                    Uri pageUri = Uri.parse("http://square.github.io/okhttp");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                } else if (position == 9) {
                    Uri pageUri = Uri.parse("https://github.com/ogaclejapan/SmartTabLayout");
                    startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                }
            }
        });
    }
}
