/*
 * Wraps two private SharedPreferences files: string get and set go to the app file or the login
 * file, and each clear wipes only its own file. getInstance builds a new wrapper on each call, but
 * the platform returns the same cached SharedPreferences for a given name within the process, so
 * wrappers made by different callers see the same values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two preference stores: the app settings (municipality, device info, first-install flag) and the
 * login store (user and OTP state). A missing key reads as "".
 */
public class PreferenceHelper {

    private static final String APP_PREFS = "dundigal_app";
    private static final String LOGIN_PREFS = "dundigal_login";
    private static final String FIRST_INSTALL = "first_install";

    private SharedPreferences appPrefs;
    private SharedPreferences loginPrefs;

    private PreferenceHelper(Context context) {
        appPrefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        loginPrefs = context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        // No instance is kept between calls; each call costs two getSharedPreferences lookups.
        return new PreferenceHelper(context);
    }

    public String getPref(String key) {
        return appPrefs.getString(key, "");
    }

    public void setPref(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getPref right after this sees the new value.
        appPrefs.edit().putString(key, value).apply();
    }

    public String getPreferLogin(String key) {
        return loginPrefs.getString(key, "");
    }

    public void setPreferLogin(String key, String value) {
        loginPrefs.edit().putString(key, value).apply();
    }

    public boolean getFirstInstall() {
        // Defaults to false, so a fresh install, or one after clearPref, reads as not yet flagged.
        return appPrefs.getBoolean(FIRST_INSTALL, false);
    }

    public void setFirstInstall(boolean value) {
        appPrefs.edit().putBoolean(FIRST_INSTALL, value).apply();
    }

    public void clearPref() {
        appPrefs.edit().clear().apply();
    }

    public void clearPreferLogin() {
        loginPrefs.edit().clear().apply();
    }
}
