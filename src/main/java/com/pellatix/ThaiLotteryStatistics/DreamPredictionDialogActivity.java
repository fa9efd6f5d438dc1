/*
 * Lists dream topics, each shown as an English word above its Thai word, and on a tap shows an
 * alert dialog with a fixed set of two- and three-digit numbers for that topic. The tapped list
 * position is the only link between a label and its numbers. dreamEntries supplies the rows to an
 * ArrayAdapter, and the click listener maps the same position through an if-chain into the
 * selectedNumbers field, which the dialog then reads. The array and the chain must therefore keep
 * the same order and the same length.
 */
package com.pellatix.ThaiLotteryStatistics;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

public class DreamPredictionDialogActivity extends AppCompatActivity {

    // @formatter:off
    static final String[] dreamEntries = new String[]{
        "dead" + "\n" + "คนตาย",
        "haircut" + "\n" + "ตัดผม",
        "children" + "\n" + "เด็ก",
        "king of nagas" + "\n" + "พญานาค",
        "monk" + "\n" + "พระ",
        "ring" + "\n" + "แหวน",
        "blood" + "\n" + "เลือด",
        "gold" + "\n" + "ทอง",
        "fish" + "\n" + "ปลา",
        "elephant" + "\n" + "ช้าง",
        "worm" + "\n" + "หนอน",
        "centipede" + "\n" + "ตะขาบ",
        "flood" + "\n" + "น้ำท่วม",
        "die" + "\n" + "ตาย",
        "coffin" + "\n" + "โลงศพ",
        "marry" + "\n" + "แต่งงาน",
        "ghost" + "\n" + "ผี",
        "funeral" + "\n" + "พิธีศพ",
        "turtle" + "\n" + "เต่า",
        "deliver a child" + "\n" + "คลอดลูก",
        "shoes" + "\n" + "รองเท้า",
        "bathe" + "\n" + "อาบน้ำ",
        "cry" + "\n" + "ร้องไห้",
        "gun" + "\n" + "ปืน",
        "ship" + "\n" + "เรือ",
        "varanus salvator" + "\n" + "ตัวเหี้ย!",
        "friend" + "\n" + "เพื่อน",
        "chicken" + "\n" + "ไก่",
        "plane" + "\n" + "เครื่องบิน",
        "breast" + "\n" + "หน้าอก",
        "tiger" + "\n" + "เสือ",
        "police" + "\n" + "ตำรวจ",
        "leech" + "\n" + "ปลิงดูดเลือด",
        "necklace" + "\n" + "สร้อยคอ",
        "thunderbolt" + "\n" + "ฟ้าผ่า",
        "naked Woman" + "\n" + "หญิงเปลือย",
        "golden ring" + "\n" + "แหวนทอง",
        "swim" + "\n" + "ว่ายน้ำ",
        "frog" + "\n" + "กบ",
        "termite" + "\n" + "ปลวก",
        "dress" + "\n" + "ใส่เสื้อผ้า",
        "hair" + "\n" + "ผม",
        "earring" + "\n" + "ตุ้มหู",
        "quarrel" + "\n" + "ทะเลาะ",
        "bag" + "\n" + "กระเป๋าถือ",
        "bird" + "\n" + "นก",
        "snake" + "\n" + "งู"
    };
    // @formatter:on

    String selectedNumbers;

    /**
     * Builds the screen in one pass. The toolbar becomes the action bar, the list is filled from
     * dreamEntries, and a click listener is attached that turns each tap into a dialog. Nothing is
     * restored from savedInstanceState here beyond what the superclass call does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_prediction_dialog);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The layout must contain a ListView with this id, or the setAdapter call that follows has
        // no view to work on.
        android.widget.ListView listView = (android.widget.ListView) findViewById(R.id.ListView);
        // simple_list_item_1 shows each array string in one TextView, so the newline inside every
        // entry puts the English and Thai words on two lines of the same row. One array element is
        // one clickable row.
        listView.setAdapter(new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                dreamEntries));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes dreamEntries from 0, so each branch belongs to the entry at
                // that index. Position 0 is "dead"; position 4 is "monk" and yields "88   27   78
                // 288   287   289"; position 46, the last, is "snake". The 47 branches cover all
                // 47 entries. Inserting, removing or reordering an array entry moves every later
                // label onto another entry's numbers, so both must change together. Values are
                // separated by three spaces, and each set holds five or six groups.
                if (position == 0) {
                    selectedNumbers = "14   10   44   404   004   409";
                } else if (position == 1) {
                    selectedNumbers = "34   39   79   579   357   379";
                } else if (position == 2) {
                    selectedNumbers = "17   13   33   317   311   513";
                } else if (position == 3) {
                    selectedNumbers = "59   56   19   569   655   685";
                } else if (position == 4) {
                    selectedNumbers = "88   27   78   288   287   289";
                } else if (position == 5) {
                    selectedNumbers = "09   08   209   208   809";
                } else if (position == 6) {
                    selectedNumbers = "76   78   275   378   786";
                } else if (position == 7) {
                    selectedNumbers = "12   24   36   124   362   164";
                } else if (position == 8) {
                    selectedNumbers = "88   78   287   878   808";
                } else if (position == 9) {
                    selectedNumbers = "19   39   119   139   309";
                } else if (position == 10) {
                    selectedNumbers = "91   81   189   916   818";
                } else if (position == 11) {
                    selectedNumbers = "90   285   843   144   743";
                } else if (position == 12) {
                    selectedNumbers = "23   25   352   025   259";
                } else if (position == 13) {
                    selectedNumbers = "07   04   407   714   447";
                } else if (position == 14) {
                    selectedNumbers = "04   44   440   442   448";
                } else if (position == 15) {
                    selectedNumbers = "22   66   265   266   454";
                } else if (position == 16) {
                    selectedNumbers = "66   69   606   669   667";
                } else if (position == 17) {
                    selectedNumbers = "47   27   48   437   427   484";
                } else if (position == 18) {
                    selectedNumbers = "43   45   054   345   745   465";
                } else if (position == 19) {
                    selectedNumbers = "39   41   66   148   339   669";
                } else if (position == 20) {
                    selectedNumbers = "55   56   67   556   557   659";
                } else if (position == 21) {
                    selectedNumbers = "25   28   29   251   281   291";
                } else if (position == 22) {
                    selectedNumbers = "26   37   307   369   366";
                } else if (position == 23) {
                    selectedNumbers = "18   08   188   108   883";
                } else if (position == 24) {
                    selectedNumbers = "25   23   53   256   235   353";
                } else if (position == 25) {
                    selectedNumbers = "17   47   137   341   239   356";
                } else if (position == 26) {
                    selectedNumbers = "61   64   346   326   316";
                } else if (position == 27) {
                    selectedNumbers = "19   09   29   209   719   289";
                } else if (position == 28) {
                    selectedNumbers = "44   48   418   488   448";
                } else if (position == 29) {
                    selectedNumbers = "08   88   78   278   288   208";
                } else if (position == 30) {
                    selectedNumbers = "34   30   349   309   344";
                } else if (position == 31) {
                    selectedNumbers = "70   706   577   236   265";
                } else if (position == 32) {
                    selectedNumbers = "55   28   58   585   857   568";
                } else if (position == 33) {
                    selectedNumbers = "22   02   228   203   308";
                } else if (position == 34) {
                    selectedNumbers = "46   33   49   446   393   294";
                } else if (position == 35) {
                    selectedNumbers = "25   36   37   067   367   356";
                } else if (position == 36) {
                    selectedNumbers = "09   19   10   109   106   115";
                } else if (position == 37) {
                    selectedNumbers = "17   27   24   247   347";
                } else if (position == 38) {
                    selectedNumbers = "11   19   911   411   714   091";
                } else if (position == 39) {
                    selectedNumbers = "89   86   789   889   887";
                } else if (position == 40) {
                    selectedNumbers = "78   76   68   278   267   268";
                } else if (position == 41) {
                    selectedNumbers = "19   18   16   196   918";
                } else if (position == 42) {
                    selectedNumbers = "21   27   217   279   771";
                } else if (position == 43) {
                    selectedNumbers = "79   76   719   716   751";
                } else if (position == 44) {
                    selectedNumbers = "48   49   749   494   884   889";
                } else if (position == 45) {
                    selectedNumbers = "14   17   19   114   117   917";
                } else if (position == 46) {
                    selectedNumbers = "45   65   98   459   658   498";
                }

                // Inside the anonymous listener, this would be the listener, so the outer activity
                // is named explicitly as the dialog's context. DialogTheme styles the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(DreamPredictionDialogActivity.this, R.style.DialogTheme);
                builder.setTitle(getString(R.string.result));
                // The content2 text is joined directly to the numbers, with no separator added
                // here. selectedNumbers is a field, not a local, so it keeps the last tapped value
                // between taps. Because every position has a branch, each tap overwrites it before
                // this read.
                builder.setMessage(getString(R.string.content2) + selectedNumbers);
                // A null listener leaves the OK button with the default behaviour of only
                // dismissing the dialog, so the list stays as it was for another tap.
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        });
    }
}
