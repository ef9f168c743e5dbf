/*
 * Robolectric tests of the chapter screen. Each test starts on chapter 1 of BOOK with the size
 * extra "2", so navigation is bounded by chapters 1 and 2. CHAPTER_1 holds the expected verse
 * texts, and BookmarkActivityTest reuses it along with BOOK to seed its favorites. The tests reach
 * cards through a forced layout, type into the search view's text field to filter, and read
 * speech, the clipboard and started activities from Robolectric shadows; favorites are read back
 * through Common under favorite_list.
 */
package com.evririo.tamilbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VersesActivityTest {

    static final String BOOK = "ஆதியாகமம்";
    /**
     * Index i holds verse i+1, and the texts must match the bundled chapter exactly; only verse 3
     * contains the search word used below, which the filtering tests rely on.
     */
    static final String[] CHAPTER_1 = {
            "ஆதியிலே தேவன் வானத்தையும் பூமியையும் சிருஷ்டித்தார்.",
            "பூமியானது ஒழுங்கின்மையும் வெறுமையுமாய் இருந்தது; ஆழத்தின்மேல் இருள் இருந்தது; தேவ ஆவியானவர் ஜலத்தின்மேல் அசைவாடிக்கொண்டிருந்தார்.",
            "தேவன் வெளிச்சம் உண்டாகக்கடவது என்றார், வெளிச்சம் உண்டாயிற்று."};

    ActivityController<VersesActivity> controller;
    VersesActivity activity;
    RecyclerView rv;

    @Before
    public void openChapterOne() {
        // Set before the activity is built, so that save and share tasks from a card run on the
        // calling thread.
        Screens.runTasksInline();
        // A size of "2" makes chapter 2 the last one that next can reach.
        Intent intent = new Intent().putExtra("title", BOOK).putExtra("chapter", "1").putExtra("size", "2");
        controller = Robolectric.buildActivity(VersesActivity.class, intent).setup();
        activity = controller.get();
        rv = activity.findViewById(R.id.rv_verses);
    }

    View card(int i) {
        return Screens.card(rv, i);
    }

    /**
     * Child 0 of the search view is its text field here; every change is reported to the
     * activity's query listener, so the list filters as soon as the text is set.
     */
    void search(String query) {
        ((EditText) ((MaterialSearchView) activity.findViewById(R.id.search_view)).getChildAt(0)).setText(query);
    }

    ArrayList<String> favorites() {
        return new Common(activity).getArayList("favorite_list");
    }

    @Test
    public void chapterLoadsOneCardPerVerseWithTitles() {
        assertEquals(3, rv.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(CHAPTER_1[i], Screens.text(card(i), R.id.txt_verses));
            // A title reads as BOOK, then chapter:verse, with verses numbered from 1.
            assertEquals(BOOK + " 1:" + (i + 1), Screens.text(card(i), R.id.txt_title));
        }
    }

    @Test
    public void nextAndPreviousStayWithinOneAndSize() {
        TextView header = activity.findViewById(R.id.tv_title);
        View next = activity.findViewById(R.id.iv_next);
        View prev = activity.findViewById(R.id.iv_prev);

        // Previous on chapter 1 does nothing: the header and the three cards stay as they were.
        prev.performClick();
        assertEquals("Chapter 1", header.getText().toString());
        assertEquals(3, rv.getAdapter().getItemCount());

        next.performClick();
        assertEquals("Chapter 2", header.getText().toString());
        // Chapter 2 holds two verses in the bundled data.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(BOOK + " 2:2", Screens.text(card(1), R.id.txt_title));

        // Next on chapter 2, the last one that size allows, also stays put.
        next.performClick();
        assertEquals("Chapter 2", header.getText().toString());

        prev.performClick();
        assertEquals("Chapter 1", header.getText().toString());
        assertEquals(CHAPTER_1[0], Screens.text(card(0), R.id.txt_verses));
    }

    @Test
    public void searchNarrowsAndWidensTheCards() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the toolbar item as a tap would, and the search view turns this into showSearch.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view).getVisibility());

        search("வெளிச்சம்");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(CHAPTER_1[2], Screens.text(card(0), R.id.txt_verses));

        // An empty query brings back all three verses.
        search("");
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void cardTapChangesBackground() {
        ImageView quotes = card(0).findViewById(R.id.iv_quotes);
        card(0).findViewById(R.id.cv_verses).performClick();
        // Each tap moves on to the next background: bg_2 first, then bg_3.
        assertEquals(R.drawable.bg_2, shadowOf(quotes.getDrawable()).getCreatedFromResId());
        card(0).findViewById(R.id.cv_verses).performClick();
        assertEquals(R.drawable.bg_3, shadowOf(quotes.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void heartStoresTheVerseShownEvenWhenFiltered() {
        card(1).findViewById(R.id.iv_favorite).performClick();
        assertEquals(Arrays.asList(CHAPTER_1[1]), favorites());

        search("வெளிச்சம்");
        // With the filter on, card 0 shows verse 3, and it is verse 3 that gets stored, not verse
        // 1: the heart acts on the verse the card shows.
        card(0).findViewById(R.id.iv_favorite).performClick();
        assertEquals(Arrays.asList(CHAPTER_1[1], CHAPTER_1[2]), favorites());
    }

    @Test
    public void copyPutsTheVerseOnTheClipboard() {
        card(2).findViewById(R.id.iv_copy).performClick();
        assertEquals(CHAPTER_1[2], Screens.clipboard(activity));
    }

    @Test
    public void audioSpeaksTheVerseAndStopsOnPause() {
        card(0).findViewById(R.id.iv_audio).performClick();
        ShadowTextToSpeech speech = shadowOf(activity.textToSpeech);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text begins with " Chapter 1", leading space included, and ends with the
        // verse itself.
        assertTrue(speech.getLastSpokenText().startsWith(" Chapter 1"));
        assertTrue(speech.getLastSpokenText().endsWith(CHAPTER_1[0]));

        controller.pause();
        assertTrue(speech.isStopped());
        assertTrue(speech.isShutdown());
    }

    @Test
    public void saveWritesAJpegAfterYes() {
        Screens.assertSavesAJpegAfterYes(card(0).findViewById(R.id.iv_save));
    }

    @Test
    public void saveAndShareTellOfAFailedWrite() throws IOException {
        Screens.assertSaveAndShareTellOfAFailedWrite(activity, card(0).findViewById(R.id.iv_save), card(0).findViewById(R.id.iv_share));
    }

    @Test
    public void shareStartsAChooserWithTheImage() {
        Screens.assertSharesTheImage(activity, card(0).findViewById(R.id.iv_share));
    }

    @Test
    public void popMenuActsOnThePressedVerse() {
        // With a search on, the one card shown is verse 3.
        search("வெளிச்சம்");
        // A long press shows PopMenu as an AlertDialog; items 0 to 3 are speak, favorite, copy and
        // share, in that order.
        card(0).findViewById(R.id.cv_verses).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowTextToSpeech speech = shadowOf(activity.textToSpeech);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken number is 3, the verse's number within the chapter, even though the card sits
        // at filtered position 0.
        assertTrue(speech.getLastSpokenText().contains("verses number 3 "));
        assertTrue(speech.getLastSpokenText().endsWith(CHAPTER_1[2]));

        card(0).findViewById(R.id.cv_verses).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList(CHAPTER_1[2]), favorites());

        card(0).findViewById(R.id.cv_verses).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(CHAPTER_1[2], Screens.clipboard(activity));

        card(0).findViewById(R.id.cv_verses).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        shadowOf(menu).clickOnItem(3);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends text rather than an image: the verse, a blank line, then its reference,
        // wrapped by the chooser in EXTRA_INTENT.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(CHAPTER_1[2] + "\n\n" + BOOK + " 1:3"));
    }

    @Test
    public void upFinishesTheScreen() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
