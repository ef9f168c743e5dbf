package com.evririo.tamilbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The interstitial that HomeActivity loads shows on a chapter load, on opening the favorites and
 * on a card tap, once enough time has passed since TIME_PERIOD. The stand-in closes a shown ad at
 * once, and HomeActivity then stores the time as TIME_PERIOD: that is how a test sees it shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPacingTest {

    HomeActivity home;
    AppPreferences preferences;

    @Before
    public void startTheApp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        preferences = new AppPreferences(home);
        new Common(home).saveArrayList("favorite_list", new ArrayList<>(Arrays.asList("a")));
    }

    VersesActivity openGenesis() {
        Intent intent = new Intent().putExtra("title", VersesActivityTest.BOOK).putExtra("chapter", "1").putExtra("size", "2");
        return Robolectric.buildActivity(VersesActivity.class, intent).setup().get();
    }

    /** Stores a TIME_PERIOD that lies the given time back, and returns it. */
    long lastShownAgo(long millis) {
        long period = System.currentTimeMillis() - millis;
        preferences.setTIME_PERIOD(period);
        return period;
    }

    void assertShownSince(long before) {
        assertTrue(preferences.getTIME_PERIOD() >= before);
        assertTrue(HomeActivity.interstitialAd.isLoaded());
    }

    @Test
    public void chapterLoadShowsTheAdOnlyAfterTheInterval() {
        // No TIME_PERIOD is stored yet: the first load shows the ad.
        long before = System.currentTimeMillis();
        VersesActivity verses = openGenesis();
        assertShownSince(before);

        // Its close stored the time, so the next load at once shows none.
        long shown = preferences.getTIME_PERIOD();
        verses.findViewById(R.id.iv_next).performClick();
        assertEquals(shown, (long) preferences.getTIME_PERIOD());

        lastShownAgo(HomeActivity.TIME_INTERVAL + 1000);
        before = System.currentTimeMillis();
        verses.findViewById(R.id.iv_prev).performClick();
        assertShownSince(before);
    }

    @Test
    public void openingFavoritesShowsTheAdOnlyAfterTheInterval() {
        long period = lastShownAgo(HomeActivity.TIME_INTERVAL - 5000);
        Robolectric.buildActivity(BookmarkActivity.class).setup();
        assertEquals(period, (long) preferences.getTIME_PERIOD());

        lastShownAgo(HomeActivity.TIME_INTERVAL + 1000);
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(BookmarkActivity.class).setup();
        assertShownSince(before);
    }

    @Test
    public void cardTapShowsTheAdAfterThirtyTwoSecondsOnBothScreens() {
        View verseCard = Screens.card((RecyclerView) openGenesis().findViewById(R.id.rv_verses), 0);
        RecyclerView favorites = Robolectric.buildActivity(BookmarkActivity.class).setup().get().findViewById(R.id.rv_bookmark);
        View favoriteCard = Screens.card(favorites, 0);

        for (View card : new View[]{verseCard, favoriteCard}) {
            long period = lastShownAgo(31000);
            card.performClick();
            assertEquals(period, (long) preferences.getTIME_PERIOD());

            // Past 32 s, though still within TIME_INTERVAL.
            lastShownAgo(33000);
            long before = System.currentTimeMillis();
            card.performClick();
            assertShownSince(before);
        }
    }
}
