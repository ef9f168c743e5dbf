/*
 * Reads verses from the "tamil.db" database packaged as an app asset. For each row whose trimmed
 * first column equals the book and whose second column equals the chapter, it splits the third
 * column on '*' and keeps every piece after the first.
 */
package com.evririo.tamilbible;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class ExtractVerses extends SQLiteAssetHelper {

    private static final String DB_NAME = "tamil.db";
    private static final int DB_VERSION = 1;

    public ExtractVerses(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Asks SQLiteAssetHelper to replace an existing copy with the asset database when
        // upgrading to this version.
        setForcedUpgrade(DB_VERSION);
    }

    public List<String> getVersesFromBookChapter(String book, String chapter){

        String selectQuery = "select * from tamil";
        List<String> verseList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        try {
            Cursor c = db.rawQuery(selectQuery, null);

            // Every row of the table is read and compared in Java rather than filtered in SQL.
            while (c.moveToNext()) {

                if (c.getString(0).trim().equals(book)){
                    if (c.getString(1).trim().equals(chapter)){

                        String []array = c.getString(2).split("\\*");

                        // Starting at 1 drops the text before the first '*'. For example, "*a*b"
                        // splits into "", "a", "b" and adds "a" and "b".
                        for (int i = 1; i< array.length; i++){
                            verseList.add(array[i]);
                        }
                    }
                }
            }
            c.close();
        }
        catch (Exception e){
            // Errors are only printed, and the method returns the verses collected so far, which
            // may be none.
            e.printStackTrace();
        }
        return verseList;
    }
}
