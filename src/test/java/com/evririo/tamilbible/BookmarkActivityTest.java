/*
 * Robolectric tests of the favorites screen. Most tests seed the WISHLIST preferences with a JSON
 * array of verse texts, build the activity, and drive its cards by tapping their icons. Each card
 * is taken from the RecyclerView after Screens.card forces a layout, because a list that has not
 * been laid out has no child views. The save, share and failure checks are shared with
 * VersesActivityTest through Screens, and tasks are set to run inline first so that their results
 * are in place once the main looper idles.
 */
package com.evririo.tamilbible;

import static com.evririo.tamilbible.VersesActivityTest.CHAPTER_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    ActivityController<BookmarkActivity> controller;
    BookmarkActivity activity;
    RecyclerView rv;

    /** Stores the first two verses of Genesis 1 as favorites, then opens the screen. */
    void openWithTwoFavorites() {
        // Must come before the activity is built, so that the save and share tasks started from
        // its cards run on the calling thread.
        Screens.runTasksInline();
        // Written straight to the file as a JSON array string; heartStoresTheVerseAgain reads this
        // pair back through Common, so the string must match what Common reads. commit writes it
        // synchronously, before the activity loads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("WISHLIST", 0).edit()
                .putString("favorite_list", "[\"" + CHAPTER_1[0] + "\",\"" + CHAPTER_1[1] + "\"]").commit();
        controller = Robolectric.buildActivity(BookmarkActivity.class).setup();
        activity = controller.get();
        rv = activity.findViewById(R.id.rv_bookmark);
    }

    View card(int i) {
        return Screens.card(rv, i);
    }

    @Test
    public void withNothingStoredItToastsAndListsNothing() {
        // Robolectric starts each test with empty preferences, so nothing is stored here: the
        // screen toasts and never sets an adapter.
        BookmarkActivity empty = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        assertEquals("No verses added", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) empty.findViewById(R.id.rv_bookmark)).getAdapter());
    }

    @Test
    public void listsOneCardPerStoredVerse() {
        openWithTwoFavorites();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(CHAPTER_1[0], Screens.text(card(0), R.id.txt_verses));
        assertEquals(CHAPTER_1[1], Screens.text(card(1), R.id.txt_verses));
    }

    @Test
    public void cardTapChangesBackground() {
        openWithTwoFavorites();
        ImageView quotes = card(1).findViewById(R.id.iv_quotes);
        card(1).findViewById(R.id.cv_verses).performClick();
        // Robolectric records the resource that a drawable was created from, so the background can
        // be checked without comparing bitmaps.
        assertEquals(R.drawable.bg_2, shadowOf(quotes.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void heartStoresTheVerseAgain() {
        openWithTwoFavorites();
        card(1).findViewById(R.id.iv_favorite).performClick();
        ArrayList<String> stored = new Common(activity).getArayList("favorite_list");
        // The heart on a verse that is already stored appends it again, and the list keeps the
        // duplicate, so three entries come back.
        assertEquals(Arrays.asList(CHAPTER_1[0], CHAPTER_1[1], CHAPTER_1[1]), stored);
    }

    @Test
    public void copyPutsTheVerseOnTheClipboard() {
        openWithTwoFavorites();
        card(1).findViewById(R.id.iv_copy).performClick();
        assertEquals(CHAPTER_1[1], Screens.clipboard(activity));
    }

    @Test
    public void audioSpeaksTheVerseAndStopsOnPause() {
        openWithTwoFavorites();
        card(1).findViewById(R.id.iv_audio).performClick();
        ShadowTextToSpeech speech = shadowOf(activity.textToSpeech);
        // The test fires the engine's init callback by hand with SUCCESS, and only then is the
        // spoken text checked.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(CHAPTER_1[1], speech.getLastSpokenText());

        // Pausing must both stop the speech and shut the engine down.
        controller.pause();
        assertTrue(speech.isStopped());
        assertTrue(speech.isShutdown());
    }

    @Test
    public void saveWritesAJpegAfterYes() {
        openWithTwoFavorites();
        Screens.assertSavesAJpegAfterYes(card(0).findViewById(R.id.iv_save));
    }

    @Test
    public void saveAndShareTellOfAFailedWrite() throws IOException {
        openWithTwoFavorites();
        Screens.assertSaveAndShareTellOfAFailedWrite(activity, card(0).findViewById(R.id.iv_save), card(0).findViewById(R.id.iv_share));
    }

    @Test
    public void shareStartsAChooserWithTheImage() {
        openWithTwoFavorites();
        Screens.assertSharesTheImage(activity, card(0).findViewById(R.id.iv_share));
    }

    @Test
    public void upFinishesTheScreen() {
        openWithTwoFavorites();
        // The toolbar's up arrow arrives as the android.R.id.home item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
