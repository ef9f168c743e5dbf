/*
 * Each saveArrayList call replaces the whole JSON list stored under its key, and each getArayList
 * call decodes the list again from storage. Callers therefore read, change and save the entire
 * list to add one item.
 */
package com.evririo.tamilbible;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Persists string lists as Gson JSON in the "WISHLIST" preferences file, private to the app.
 */
public class Common {
    public SharedPreferences settings;
    Activity activity;

    public Common(Activity activity){
        this.activity = activity;
        settings = this.activity.getSharedPreferences("WISHLIST", Context.MODE_PRIVATE);
    }

    public void saveArrayList(String key, ArrayList<String> list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        // apply() writes in the background, but a getArayList right after it already sees the new
        // value.
        settings.edit().putString(key, json).apply();
    }

    public ArrayList<String> getArayList(String key){
        Gson gson = new Gson();
        String json = settings.getString(key, "");
        // Gson returns null for the empty default string, so a key that was never saved yields
        // null, not an empty list.
        return gson.fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
    }
}
