/*
 * Keeps two values in the app-private "TAMIL_BIBLE" preferences file: a long under TIME_PERIOD,
 * read as -1 when unset, and an email string, read as "" when unset. The constructor creates one
 * editor that both setters reuse, and each setter writes at once with a synchronous commit.
 */
package com.evririo.tamilbible;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static final String PREF = "TAMIL_BIBLE";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private String TIME_PERIOD = "TIME_PERIOD";
    private String EMAIL = "EMAIL";

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public Long getTIME_PERIOD() {
        return preferences.getLong(TIME_PERIOD,-1);
    }

    public void setTIME_PERIOD(Long timePeriod) {
        // A null timePeriod throws NullPointerException when it is unboxed for putLong.
        editor.putLong(TIME_PERIOD, timePeriod).commit();
    }

    public String getEMAIL() {
        return preferences.getString(EMAIL,"");
    }

    public void setEMAIL(String eMAIL) {
        editor.putString(EMAIL, eMAIL).commit();
    }
}
