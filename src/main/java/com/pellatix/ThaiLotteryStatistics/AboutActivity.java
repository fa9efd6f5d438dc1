/*
 * Shows the about screen and sends each tap to something outside the app. contact() offers a
 * three-item picker built from contactOptions, and the tapped index chooses between two mail
 * compose choosers and a profile page. credits() opens the credits list, myWeb() and the options
 * menu open web pages, and slogan() shows a short snackbar. The public methods taking a View have
 * the shape of layout onClick handlers. onCreate installs the toolbar as the action bar, which is
 * where the menu from onCreateOptionsMenu appears.
 */
package com.pellatix.ThaiLotteryStatistics;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class AboutActivity extends AppCompatActivity {
    /**
     * Item order matters because the dialog in contact() branches on the tapped index. Indexes 0
     * and 1 must stay the two mail entries and 2 the profile link, so reordering this array
     * without the branches would send mail to the wrong address.
     */
    static final String[] contactOptions = new String[]{"support@lotto-app.example"
            , "studio@mail.example"
            , "Google+"
    };
    String selectedEmail;

    /**
     * Builds and shows a new picker on each call. Nothing starts until an item is tapped, and
     * dismissing the dialog starts nothing.
     */
    public void contact(View v) {
        new AlertDialog.Builder(this,
                R.style.DialogTheme).setTitle(getString(R.string.select)).setItems(contactOptions, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    selectedEmail = "support@lotto-app.example";
                    // The rfc822 type narrows the chooser to apps that handle mail messages.
                    // EXTRA_EMAIL takes an array even for a single recipient, and the subject is
                    // set to the app name.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{selectedEmail});

                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // Wrapping the intent in createChooser makes the system show the app picker
                    // each time instead of going straight to a default app.
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.emailV)));
                } else if (which == 1) {
                    selectedEmail = "studio@mail.example";
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{selectedEmail});

                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.emailV)));
                } else if (which == 2) {
                    Uri profileUri = Uri.parse("https://plus.google.com/u/0/000000000000000000000");
                    startActivity(new Intent(Intent.ACTION_VIEW, profileUri));
                }
            }
        }).show();
    }

    public void credits(View v) {
        // Opens CreditDialogActivity, which lists the credited tools and libraries.
        startActivity(new Intent(getApplicationContext(), CreditDialogActivity.class));
    }

    public void myWeb(View v) {
        Uri webUri = Uri.parse("http://www.lotto-app.example");
        startActivity(new Intent(Intent.ACTION_VIEW, webUri));
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, opens the same profile page, and the superclass result
        // is then returned.
        Uri forumUri = Uri.parse("https://forum.xda-developers.com/member.php?u=0000000&tab=aboutme&simple=1");
        startActivity(new Intent(Intent.ACTION_VIEW, forumUri));
        return super.onOptionsItemSelected(item);
    }

    public void slogan(View v) {
        int color = ContextCompat.getColor(getApplicationContext(), R.color.dark);
        // The snackbar is attached to the activity's root content view, and its colour is set on
        // the snackbar's own view.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "//Rocking The Code", Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }
}
