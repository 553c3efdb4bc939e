/*
 * Reads and writes the chosen document's fields in one private SharedPreferences file, which each
 * access looks up again through prefs. Every setter commits its own edit with apply, so the write
 * reaches disk in the background while later reads in the same process already see the new value.
 * Text getters default to the empty string.
 */
package com.example.passportmaker.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.passportmaker.Constant.SharedPreferenceKey;

/**
 * The chosen document: its title, country and sizes (print size and formal size, in pixels),
 * kept in the file and under the keys of SharedPreferenceKey. Unset sizes read as 0.
 */
public class SharedPreference {

    /**
     * getSharedPreferences returns the same instance for the same name within a process, so
     * looking it up on each access is cheap.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SharedPreferenceKey.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearValue(Context context) {
        // Removes every key in the file, not only the ones this class writes.
        prefs(context).edit().clear().apply();
    }

    public void setTitle(Context context, String title) {
        prefs(context).edit().putString(SharedPreferenceKey.EDITIMAGETITLE, title).apply();
    }

    public String getTitle(Context context) {
        // Returns an empty string when no title is stored, for example right after clearValue.
        return prefs(context).getString(SharedPreferenceKey.EDITIMAGETITLE, "");
    }

    public void setCountry(Context context, String country) {
        prefs(context).edit().putString(SharedPreferenceKey.COUNTRY_NAME, country).apply();
    }

    public String getCountry(Context context) {
        return prefs(context).getString(SharedPreferenceKey.COUNTRY_NAME, "");
    }

    /**
     * The size setters take the value before the context, the opposite order from setTitle and
     * setCountry.
     */
    public void setImageHeight(int height, Context context) {
        prefs(context).edit().putInt(SharedPreferenceKey.image_height_key, height).apply();
    }

    public void setImageWidth(int width, Context context) {
        prefs(context).edit().putInt(SharedPreferenceKey.image_width_key, width).apply();
    }

    public void setFormalImageHeight(int height, Context context) {
        prefs(context).edit().putInt(SharedPreferenceKey.formal_image_height_key, height).apply();
    }

    public void setFormalImageWidth(int width, Context context) {
        prefs(context).edit().putInt(SharedPreferenceKey.formal_image_width_key, width).apply();
    }

    public int getImageHeight(Context context) {
        // For example, a 45 mm print height stored by FragmentVisa reads back as 885.
        return prefs(context).getInt(SharedPreferenceKey.image_height_key, 0);
    }

    public int getImageWidth(Context context) {
        return prefs(context).getInt(SharedPreferenceKey.image_width_key, 0);
    }

    public int getFormalImageHeight(Context context) {
        return prefs(context).getInt(SharedPreferenceKey.formal_image_height_key, 0);
    }

    public int getFormalImageWidth(Context context) {
        return prefs(context).getInt(SharedPreferenceKey.formal_image_width_key, 0);
    }
}
