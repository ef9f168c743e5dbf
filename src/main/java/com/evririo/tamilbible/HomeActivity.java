/*
 * Sets up the start screen: one interstitial ad shared by every activity, a list of book titles
 * read from string resources, and two ways on to other screens. The static interstitialAd is the
 * shared state; its close listener records the close time through AppPreferences, which is the
 * value the pacing compares against. A book tap passes its title, chapter "1" and that book's
 * chapter count to VersesActivity, all as string extras.
 */
package com.evririo.tamilbible;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Lists the books. A tap on one opens its first chapter; the button opens the favorite verses.
 * It also loads the interstitial that the other screens show, at most once per TIME_INTERVAL.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * In milliseconds, so 60000 is one minute.
     */
    public static final long TIME_INTERVAL = 60000L;
    /**
     * Static, so each onCreate replaces the one instance the other screens reach, and the close
     * listener reloads whichever instance is current.
     */
    public static InterstitialAd interstitialAd;

    String[] bookNames, bookChapters;
    AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        appPreferences = new AppPreferences(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The time the ad closed paces the next one; a new ad is loaded for it.
                appPreferences.setTIME_PERIOD(System.currentTimeMillis());
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // Loaded once here; after that, each close reloads it.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The two arrays are read by the same position, so bookChapters[i] must hold the chapter
        // count of bookNames[i]; a shorter bookChapters would throw on the tap.
        bookNames = getResources().getStringArray(R.array.book_names);
        bookChapters = getResources().getStringArray(R.array.book_chapters);

        ListView lvBooks = findViewById(R.id.lv_books);
        lvBooks.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, bookNames));
        lvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeActivity.this, VersesActivity.class);
                intent.putExtra("title", bookNames[position]);
                // Every book opens at chapter 1, and size carries the count as text, just as the
                // resource array stores it.
                intent.putExtra("chapter", "1");
                intent.putExtra("size", bookChapters[position]);
                startActivity(intent);
            }
        });

        Button btnFavorite = findViewById(R.id.btn_favorite);
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, BookmarkActivity.class));
            }
        });
    }
}
