package com.ralrenix.wave2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.valmetra.unity.livewallpaper.LiveWallpaperUtility;
import com.ralrenix.wave2.helper.Theme;

/**
 * Opens the wallpaper preview, applies the stored theme, and finishes at once; it has no UI of its
 * own.
 */
public class StartWallpaperPreviewActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveWallpaperUtility.openWallpaperPreview(this, false);

		// Load theme from shared preferences and apply it
		Theme currentTheme = new Theme();
		currentTheme.readCurrentTheme(getApplicationContext());
		// The theme is activated after the preview has been requested, so the preview picks up the
		// current stored theme.
		currentTheme.activateCurrentTheme(getApplicationContext());

		// Finishing in onCreate means the preference listener below only fires if it is registered
		// and a change arrives before the activity is destroyed.
		finish();
	}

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
