package com.ralrenix.wave2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmetra.unity.livewallpaper.UnityWallpaperService;
import com.ralrenix.wave2.helper.Theme;

/**
 * Wallpaper service that applies the stored theme when it starts and again when the "refresh_View"
 * preference changes.
 */
public class LiveWallpaperService extends UnityWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // Load theme from shared preferences and apply it
        Theme currentTheme = new Theme();
        currentTheme.readCurrentTheme(getApplicationContext());
        // The theme must be read before it is activated, because activation uses the values it has
        // just read.
        currentTheme.activateCurrentTheme(getApplicationContext());
    }

    /**
     * Each refresh builds a new Theme from storage, so no state is kept between changes.
     */
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Reload the theme when a refresh is requested
        if (key.equals("refresh_View")) {
            // Load theme from shared preferences and apply it
            Theme currentTheme = new Theme();
            currentTheme.readCurrentTheme(getApplicationContext());
            currentTheme.activateCurrentTheme(getApplicationContext());
        }
    }

}
