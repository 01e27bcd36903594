/*
 * Robolectric tests of the editor's settings screen, the factory restore screen and the two
 * wallpaper entry points, all working on the app's default SharedPreferences. setUp gives each
 * test the imported 20 presets with "Ice" active; the tests then check the stored graphics
 * quality, the float "pref_apply_trigger" whose change marks a theme re-apply, and that missing
 * theme keys such as "pref_surface_emission" are written back when the wallpaper service or the
 * preview activity starts.
 */
package com.ralrenix.wave2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.Editor.EditorActivity;
import com.ralrenix.wave2.helper.RestoreFactory;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndWallpaperTest {

    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        Fixtures.importPresets(ctx);
        Fixtures.activate(ctx, "Ice");
    }

    /**
     * The looper is idled after building and again after the tap, so the settings view is shown
     * before radio buttons are looked up.
     */
    private Activity openSettings() {
        Activity a = Robolectric.buildActivity(EditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    /**
     * With no stored quality, Q1 is expected to start checked.
     */
    @Test
    public void generalSettingsStoreQualityAndOpenRestore() {
        Activity a = openSettings();
        assertTrue(checked(a, R.id.radioButtonQ1));
        // Recorded first so the test can see that picking a quality changes the trigger; -1 stands
        // for an absent key.
        float trigger = prefs.getFloat("pref_apply_trigger", -1);
        a.findViewById(R.id.radioButtonQ2).performClick();
        // Quality is stored as a string, "0", "1" or "2", one per radio button.
        assertEquals("2", prefs.getString("general_graphics_quality", null));
        assertNotEquals(trigger, prefs.getFloat("pref_apply_trigger", -1), 0f);
        assertFalse(checked(a, R.id.radioButtonQ1));
        a.findViewById(R.id.radioButtonQ1).performClick();
        assertEquals("1", prefs.getString("general_graphics_quality", null));
        a.findViewById(R.id.radioButtonQ0).performClick();
        assertEquals("0", prefs.getString("general_graphics_quality", null));

        // The restore button must start RestoreFactory; the shadow records the intent instead of
        // launching it.
        a.findViewById(R.id.button_nav_restore).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(RestoreFactory.class.getName(), started.getComponent().getClassName());

        // Back has to remove the settings views (Q0 no longer found) and show the editor's
        // settings icon again.
        a.findViewById(R.id.imageButton_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.findViewById(R.id.radioButtonQ0));
        assertNotNull(a.findViewById(R.id.iv_settings));
    }

    @Test
    public void qualityRadioFollowsStoredValue() {
        // commit() writes at once, so the activity built next reads "0" and checks Q0.
        prefs.edit().putString("general_graphics_quality", "0").commit();
        Activity a = openSettings();
        assertTrue(checked(a, R.id.radioButtonQ0));
        assertFalse(checked(a, R.id.radioButtonQ1));
        prefs.edit().putString("general_graphics_quality", "2").commit();
        // A fresh editor is built so the new stored value "2" is read again.
        a = openSettings();
        assertTrue(checked(a, R.id.radioButtonQ2));
        assertFalse(checked(a, R.id.radioButtonQ1));
    }

    @Test
    public void factoryRestoreReimportsPresets() throws Exception {
        PresetManager pm = PresetManager.getInstance();
        // Deleting Abyss and overwriting Slate with minimal JSON leaves two differences the
        // restore has to undo.
        pm.deletePreset(ctx, "Abyss");
        pm.savePreset(ctx, "Slate", "{\"name\":\"Slate\"}",
                android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        float trigger = prefs.getFloat("pref_apply_trigger", -1);

        Activity a = Robolectric.buildActivity(RestoreFactory.class).setup().get();
        View button = a.findViewById(R.id.buttonRestorePresets);
        button.performClick();
        // After the tap, the button and the warning text are both hidden while the restore runs.
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_attention_restore).getVisibility());
        // Restore is over once the activity finishes; only then are store and progress checked.
        Fixtures.await(a::isFinishing);

        // With the 20 presets restored, the bar is expected to end at 19.
        assertEquals(19, ((ProgressBar) a.findViewById(R.id.progressBar_restore)).getProgress());
        assertEquals(20, pm.getDBEntryCount(ctx));
        assertNotNull(pm.getPreset(ctx, "Abyss"));
        assertEquals(PresetManager.readPreset(ctx.getResources().openRawResource(R.raw.slate)),
                pm.getPreset(ctx, "Slate")._data);
        // The active name stays "Ice", and the apply trigger changes so the restored values get
        // applied.
        assertEquals("Ice", prefs.getString("pref_name", null));
        assertNotEquals(trigger, prefs.getFloat("pref_apply_trigger", -1), 0f);
    }

    @Test
    public void liveWallpaperActivatesStoredTheme() {
        // The key set is taken before two keys are removed; creating the service must restore
        // exactly this set.
        Set<String> keys = new HashSet<>(prefs.getAll().keySet());
        prefs.edit().remove("pref_surface_emission").remove("pref_postprocessing_cycle_hue").commit();
        Robolectric.buildService(LiveWallpaperService.class).create();
        assertEquals(keys, prefs.getAll().keySet());
        assertEquals("Ice", prefs.getString("pref_name", null));
        assertEquals(0.1f, prefs.getFloat("pref_surface_emission", -1), 0f);

        // Writing "refresh_View" is expected to bring the removed emission key back to its 0.1
        // default.
        prefs.edit().remove("pref_surface_emission").commit();
        prefs.edit().putFloat("refresh_View", 1f).commit();
        assertEquals(0.1f, prefs.getFloat("pref_surface_emission", -1), 0f);
    }

    @Test
    public void wallpaperPreviewOpensPreviewAndActivatesTheme() {
        // The removed key shows that the preview activity re-activates the stored theme as well as
        // opening the system preview.
        prefs.edit().remove("pref_surface_emission").commit();
        Activity a = Robolectric.buildActivity(StartWallpaperPreviewActivity.class).setup().get();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(ctx, LiveWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(0.1f, prefs.getFloat("pref_surface_emission", -1), 0f);
        assertEquals("Ice", prefs.getString("pref_name", null));
        assertTrue(a.isFinishing());
    }
}
