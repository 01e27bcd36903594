/*
 * Robolectric tests of Theme against the default SharedPreferences: reading the current theme with
 * defaults filled in, round trips through preferences and JSON, the shape and surface randomizers,
 * and the texture index lookup. There is no setUp, so each test starts with the preferences
 * Robolectric gives it, and the "Slate" raw resource serves as a full theme. Groups are told apart
 * by JSON key prefix, which lets a randomizer be checked for leaving every other field alone.
 */
package com.ralrenix.wave2;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.helper.Theme;
import com.ralrenix.wave2.helper.ThemeHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Parses the raw "slate" resource with PresetManager.readPreset and builds the Theme from that
     * JSON.
     */
    private Theme slate() throws Exception {
        return ThemeHelper.getInstance().createFromJSON(
                PresetManager.readPreset(app.getResources().openRawResource(R.raw.slate)));
    }

    /**
     * Both ends are inclusive, e.g. in(5, 0, 5) passes.
     */
    private static void in(float value, float low, float high) {
        assertTrue(value + " not in [" + low + ", " + high + ")", value >= low && value <= high);
    }

    /** The theme's JSON without the fields of one group. */
    private static JsonObject without(Theme theme, String group) {
        // Every key starting with the prefix is removed, so e.g. "shape_" leaves only the fields a
        // shape randomizer must not touch.
        JsonObject json = JsonParser.parseString(theme.toJSON()).getAsJsonObject();
        json.keySet().removeIf(k -> k.startsWith(group));
        return json;
    }

    @Test
    public void readFillsDefaultsAndDerivesCycleFlag() {
        // Only two keys are stored; everything else must come from the defaults checked below.
        prefs.edit().putFloat("pref_surface_metallic", 0.5f).putInt("pref_postprocessing_cycle_hue", 3).commit();
        Theme t = new Theme();
        t.readCurrentTheme(app);
        assertEquals(0.5f, t.surface_metallic, 0);
        // A stored cycle value of 3 sets the cycle flag and a speed of 3; the read with 0 further
        // down clears the flag.
        assertTrue(t.post_processing_doCycleHue);
        assertEquals(3, t.post_processing_cycle_speed);
        assertEquals(0.1f, t.surface_emission, 0);
        assertEquals("brushed_x_NRM", t.surface_texture_name);
        assertEquals("#ffffff00", t.background_color2);
        assertEquals(1, t.background_type);
        assertEquals(-0.15f, t.shape_noise_speed2, 0);
        assertEquals(1f, t.post_processing_saturation, 0);
        // Reading also writes the defaults back into preferences, giving 45 keys in all.
        assertEquals(0.1f, prefs.getFloat("pref_surface_emission", -1), 0);
        assertEquals(45, prefs.getAll().size()); // 44 theme keys and the apply trigger

        prefs.edit().putInt("pref_postprocessing_cycle_hue", 0).commit();
        t.readCurrentTheme(app);
        assertFalse(t.post_processing_doCycleHue);
    }

    @Test
    public void themeRoundTripsThroughPreferencesAndJson() throws Exception {
        // Setting speed and flag together keeps the derived flag in line with the speed, so the
        // JSON read back can match.
        Theme t = slate();
        t.post_processing_cycle_speed = 4;
        t.post_processing_doCycleHue = true;
        t.activateCurrentTheme(app);
        Theme read = new Theme();
        read.readCurrentTheme(app);
        assertEquals(t.toJSON(), read.toJSON());
        // Rebuilding from JSON and serialising again must give the same text.
        assertEquals(t.toJSON(), ThemeHelper.getInstance().createFromJSON(t.toJSON()).toJSON());
    }

    @Test
    public void randomizersStayInRangeAndKeepOtherGroups() throws Exception {
        // The stored comma list is where the surface texture name is picked from, so the picked
        // name must be one of a, b or c.
        prefs.edit().putString("normal_map_names", "a,b,c").commit();
        Theme t = slate();
        // 30 rounds, each checking both randomizers; the rest of the JSON is captured just before
        // each call.
        for (int i = 0; i < 30; i++) {
            JsonObject rest = without(t, "shape_");
            t.randomShape(app);
            assertEquals(rest, without(t, "shape_"));
            in(t.shape_noise_amplitude, 0, 0.3f);
            in(t.shape_noise_weight2, 0, 1);
            in(t.shape_noise_stretch2, 0, 5);
            in(t.shape_noise_tiling1, 0, 5);
            in(t.shape_noise_tiling2, 0, 5);
            in(t.shape_noise_speed1, -0.3f, 0.3f);
            in(t.shape_noise_speed2, -0.3f, 0.3f);
            in(t.shape_overall_scale, 1, 5);
            in(t.shape_medium_wave_amplitude, 0, 0.7f);
            in(t.shape_medium_wave_frequency, 0, 10);
            in(t.shape_medium_wave_speed, 0, 1);
            in(t.shape_large_wave_amplitude, 0, 0.25f);
            in(t.shape_large_wave_speed, 0, 1);

            rest = without(t, "surface_");
            t.randomSurface(app);
            assertEquals(rest, without(t, "surface_"));
            in(t.surface_emission, 0, 1);
            in(t.surface_blend_background, 0, 0.96f);
            in(t.surface_rim_amount, 0, 1);
            in(t.surface_rim_amplitude, 0, 10);
            in(t.surface_reflection, 0, 0.9f);
            in(t.surface_metallic, 0, 1);
            in(t.surface_smoothness, 0, 1);
            in(t.surface_texture_strength, 0, 1);
            in(t.surface_texture_tiling, 0, 5);
            in(t.surface_light_rotation, 0, 360);
            in(t.surface_light_pitch, 0, 90);
            assertTrue(Arrays.asList("a", "b", "c").contains(t.surface_texture_name));
            for (String c : new String[] {t.surface_color1, t.surface_color2, t.surface_rim_color,
                    t.surface_reflection_color}) {
                // Colours must be "#" plus six lowercase hex digits, with no alpha part.
                assertTrue(c, c.matches("#[0-9a-f]{6}"));
            }
        }
    }

    @Test
    public void normalMapIndexIsMinusOneForUnknownName() {
        prefs.edit().putString("normal_map_names", "a,b,c").commit();
        Theme t = new Theme();
        t.surface_texture_name = "b";
        // The index is the name's position in the comma list, so "b" gives 1; a name not in the
        // list, such as the default texture, gives -1.
        assertEquals(1, t.getNormalMapIndex(app));
        t.surface_texture_name = "brushed_x_NRM";
        assertEquals(-1, t.getNormalMapIndex(app));
    }
}
