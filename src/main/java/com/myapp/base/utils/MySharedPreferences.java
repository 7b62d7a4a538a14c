package com.myapp.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one private SharedPreferences file. Writes are applied
 * asynchronously but are visible to reads at once.
 */
public class MySharedPreferences {

    private static final String PREFERENCES_NAME = "preferences";

    private SharedPreferences mSharedPreferences;

    public MySharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String GetStringPreferences(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public void SetStringPreferences(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public boolean GetBooleanPreferences(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void SetBooleanPreferences(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every stored key.
     */
    public void clearPreference() {
        mSharedPreferences.edit().clear().apply();
    }
}
