/*
 * Walks the start screen end to end with Robolectric: the book list, the intent that a tap on the
 * first book sends, the chapter that this intent opens, and the favorites button. The numbers
 * assert the bundled data: two books, the first with the chapter count "2", and three verses in
 * its chapter 1.
 */
package com.evririo.tamilbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void listsBooksAndOpensChapterOneAndFavorites() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView books = home.findViewById(R.id.lv_books);
        assertEquals(2, books.getAdapter().getCount());
        assertEquals("யாத்திராகமம்", books.getAdapter().getItem(1));

        shadowOf(books).performItemClick(0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VersesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ஆதியாகமம்", intent.getStringExtra("title"));
        assertEquals("1", intent.getStringExtra("chapter"));
        assertEquals("2", intent.getStringExtra("size"));

        // The captured intent is replayed into VersesActivity, so the extras that HomeActivity
        // builds are shown to load a real chapter.
        VersesActivity verses = Robolectric.buildActivity(VersesActivity.class, intent).setup().get();
        RecyclerView rv = verses.findViewById(R.id.rv_verses);
        assertEquals(3, rv.getAdapter().getItemCount());
        TextView first = rv.getChildAt(0).findViewById(R.id.txt_verses);
        assertEquals("ஆதியிலே தேவன் வானத்தையும் பூமியையும் சிருஷ்டித்தார்.", first.getText().toString());

        home.findViewById(R.id.btn_favorite).performClick();
        assertEquals(BookmarkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
