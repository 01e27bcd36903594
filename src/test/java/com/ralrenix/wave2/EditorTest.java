/*
 * Robolectric tests that drive EditorActivity through its views and check what lands in the
 * default SharedPreferences. Each test resets singletons, imports the bundled presets, makes Slate
 * the current theme, then builds the activity and idles the main looper. The helpers click views
 * or move seek bars and then idle again, so posted work settles before each assertion. top() reads
 * the tag of the fragment in the editor container, which the navigation tests compare with the
 * screen tags.
 */
package com.ralrenix.wave2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrenix.wave2.Editor.EditorActivity;
import com.ralrenix.wave2.helper.Theme;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private Application app;
    private SharedPreferences prefs;
    private ActivityController<EditorActivity> controller;
    private EditorActivity a;

    /**
     * Order matters: singletons are reset before PresetManager or FileHelper is used, and the
     * presets are imported and Slate activated before the activity is built, so the activity
     * starts on Slate.
     */
    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Fixtures.importPresets(app);
        Fixtures.activate(app, "Slate");
        controller = Robolectric.buildActivity(EditorActivity.class).setup();
        a = controller.get();
        // setup() takes the activity through create, start and resume; idling then runs what it
        // posted to the main looper during those steps.
        idle();
    }

    private static void idle() {
        // Runs the tasks now due on the main looper, so work posted by clicks and listeners is
        // done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private boolean visible(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String top() {
        return a.getFragmentManager().findFragmentById(R.id.fragment_Editor).getTag();
    }

    private float pref(String key) {
        // -9 lies outside every value the tests expect, so a key that was never written fails the
        // comparison instead of matching a default of zero.
        return prefs.getFloat(key, -9);
    }

    private SeekBar move(int id, int progress) {
        SeekBar bar = a.findViewById(id);
        // The change listener sees fromUser false here; onStopTrackingTouch is not sent, so bars
        // that act on release need release() afterwards.
        bar.setProgress(progress, true);
        return bar;
    }

    private static void release(SeekBar bar) {
        // Calls the bar's registered listener directly to stand in for the finger lifting, which
        // is where the post-processing bars snap their values.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private int swatch(int id) {
        // The swatches are plain ColorDrawable backgrounds; the cast throws if a view gets any
        // other kind of background.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private void open(int row) {
        // Goes from home to the editor menu and clicks one row: 0 shape, 1 surface, 2 background,
        // 3 post-processing, the order the menu test checks.
        click(R.id.iv_editor);
        ListView list = a.findViewById(R.id.ListView_EditorMain);
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    /** Touches the top-left (white) corner of the open colour picker, then presses OK or cancel. */
    private static void pickWhite(boolean ok) {
        // The picker is a dialog window, so it is reached through the shadow's latest dialog
        // rather than through the activity's views.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A press at (0,0) of the saturation/brightness square gives white, which OK commits as
        // "#FFFFFF" and cancel discards.
        dialog.findViewById(R.id.ambilwarna_viewSatBri)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Visibility of save, trash, share and title, as "1" or "0" each. */
    private String overlay() {
        String s = "";
        // This order fixes the string, so "1001" means save and title are shown while trash and
        // share are hidden.
        for (int id : new int[] {R.id.button_save, R.id.button_delete, R.id.button_share, R.id.tvPresetName}) {
            s += visible(id) ? "1" : "0";
        }
        return s;
    }

    private Map<String, ?> shape() {
        // The copy is a snapshot that later preference edits do not change; removeIf keeps only
        // keys with the pref_shape_ prefix.
        Map<String, Object> shape = new TreeMap<>(prefs.getAll());
        shape.keySet().removeIf(k -> !k.startsWith("pref_shape_"));
        return shape;
    }

    /** The bar shows the stored value times its factor, the label times its own (1: the value). */
    private void shows(int bar, int label, String key, float factor, float labelFactor) {
        float value = pref(key);
        // A difference of 1 is allowed because progress is an int. For example, a stored 0.35 with
        // factor 100 accepts progress 34 to 36.
        assertEquals(value * factor, ((SeekBar) a.findViewById(bar)).getProgress(), 1);
        // The label is reduced to digits and dots, so units such as "%" or "°" drop out. A label
        // factor of 1 must match exactly; other factors allow 1 for rounding. For example,
        // rotation 0.25 with factor 360 expects 90 from "90°".
        assertEquals(value * labelFactor, Float.parseFloat(text(label).replaceAll("[^0-9.]", "")),
                labelFactor == 1 ? 0 : 1);
    }

    @Test
    public void homeShowsThemeSetsHueAndOpensScreens() throws Exception {
        assertEquals("Slate", text(R.id.tv_theme_name));
        assertEquals("Slate", text(R.id.tvPresetName));
        SeekBar hue = a.findViewById(R.id.seekBarHue);
        // a D-pad press moves the bar as the user (setProgress reports fromUser=false)
        hue.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(hue.getProgress() > 0);
        // The home hue bar stores progress / 100.
        assertEquals(hue.getProgress() / 100f, pref("pref_postprocessing_hue"), 0);
        int[] icons = {R.id.iv_editor, R.id.iv_themes, R.id.iv_settings};
        String[] tags = {"editor", "preset_list", "general_settings"};
        // Each icon must open its screen under the listed tag, and back returns home before the
        // next icon is tried.
        for (int i = 0; i < 3; i++) {
            click(icons[i]);
            assertEquals(tags[i], top());
            a.onBackPressed();
            idle();
        }
        // With the default package manager, the editor sends the change-live-wallpaper intent that
        // names LiveWallpaperService directly.
        click(R.id.buttonSetWallpaper);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // without the change screen the generic chooser opens
        ComponentName chooser = new ComponentName("android", "LiveWallpaperChooser");
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        // With checkActivities on, only intents that resolve can start. Only the chooser was
        // registered, so the next started activity is the chooser.
        shadowOf(app).checkActivities(true);
        click(R.id.buttonSetWallpaper);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void menuRowsOpenTheirScreensAndBackReturnsHome() {
        int[] heads = {R.string.headline_shape, R.string.headline_surface, R.string.headline_background,
                R.string.headline_post_processing};
        int[] icons = {R.drawable.ic_show_chart_black_24dp, R.drawable.ic_palette_black_24dp,
                R.drawable.ic_image_black_24dp, R.drawable.ic_camera_black_24dp};
        String[] tags = {"form", "surface", "background", "post_processing"};
        click(R.id.iv_editor);
        assertEquals(app.getString(R.string.headline_editor), text(R.id.tv_fragment_header));
        for (int i = 0; i < 4; i++) {
            // The list is looked up on every pass because the editor screen comes back after each
            // back press.
            ListView list = a.findViewById(R.id.ListView_EditorMain);
            assertEquals(4, list.getCount());
            View row = list.getChildAt(i);
            assertEquals(app.getString(heads[i]), ((TextView) row.findViewById(R.id.textView_text)).getText().toString());
            // Icons are compared pixel by pixel with sameAs, because the drawable instances
            // differ.
            assertTrue(((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView_icon)).getDrawable()).getBitmap()
                    .sameAs(((BitmapDrawable) app.getDrawable(icons[i])).getBitmap()));
            list.performItemClick(row, i, i);
            idle();
            assertEquals(tags[i], top());
            assertEquals(app.getString(heads[i]), text(R.id.tv_fragment_header));
            click(R.id.imageButton_back);
            assertEquals("editor", top());
        }
        // One more back from the editor menu leads home.
        click(R.id.imageButton_back);
        assertEquals("home", top());
    }

    @Test
    public void shapeBarsStoreScaledValuesAndShuffleChangesShape() {
        open(0);
        // Each bar has its own mapping: noise speed 30 gives -0.2, amplitude 75 gives 1.0, and
        // frequency 21 gives 4.2, a factor of 0.2.
        move(R.id.seekBar_NoiseSpeed1, 30);
        assertEquals(-0.2f, pref("pref_shape_noise_speed1"), 0);
        move(R.id.seekBar_MediumWaveAmplitude, 75);
        assertEquals(1.0f, pref("pref_shape_medium_wave_amplitude"), 0);
        move(R.id.seekBar_MediumWaveFrequency, 21);
        assertEquals(4.2f, pref("pref_shape_medium_wave_frequency"), 0);
        Map<String, ?> before = shape();
        click(R.id.imageButton_shuffle_shape);
        assertNotEquals(before, shape());
    }

    @Test
    public void surfaceColourDialogTexturesAndShuffle() {
        // Sets the normal-map name list before the screen opens, so the texture spinner offers
        // exactly these three.
        prefs.edit().putString("normal_map_names", "brushed_x_NRM,dots_NRM,waves_NRM").commit();
        open(1);
        click(R.id.layout_surface_color2);
        // Cancel must keep the colour that was stored before.
        pickWhite(false);
        assertEquals("#3B444B", prefs.getString("pref_surface_color2", null));
        assertEquals(Color.parseColor("#3B444B"), swatch(R.id.view_color2));
        click(R.id.layout_surface_color2);
        pickWhite(true);
        assertEquals("#FFFFFF", prefs.getString("pref_surface_color2", null));
        assertEquals(Color.WHITE, swatch(R.id.view_color2));
        // Picking colour 2 leaves colour 1 untouched.
        assertEquals("#5A6770", prefs.getString("pref_surface_color1", null));

        Spinner textures = a.findViewById(R.id.spinner_texture);
        assertEquals(3, textures.getCount());
        assertEquals("waves_NRM", textures.getItemAtPosition(2));
        assertEquals("brushed_x_NRM", textures.getSelectedItem());

        click(R.id.imageButton_shuffle_surface);
        // The shuffle's result is read back as a Theme from the stored preferences, so every view
        // is checked against what was stored rather than against fixed values.
        Theme t = new Theme();
        t.readCurrentTheme(app);
        assertEquals(t.surface_texture_name, textures.getSelectedItem());
        assertEquals(Color.parseColor(t.surface_color1), swatch(R.id.view_color));
        assertEquals(Color.parseColor(t.surface_color2), swatch(R.id.view_color2));
        // The white picked earlier does not survive the shuffle.
        assertNotEquals(Color.WHITE, swatch(R.id.view_color2));
        assertEquals(Color.parseColor(t.surface_rim_color), swatch(R.id.view_rim_color));
        assertEquals(Color.parseColor(t.surface_reflection_color), swatch(R.id.view_reflection_color));
        shows(R.id.seekBar_Emission, R.id.tv_emission_value, "pref_surface_emission", 100, 100);
        shows(R.id.seekBar_blend, R.id.tv_blend_value, "pref_surface_blend", 100, 100);
        shows(R.id.seekBar_rim_amount, R.id.tv_rim_amount_value, "pref_surface_rim_amount", 100, 100);
        shows(R.id.seekBar_rim_amplitude, R.id.tv_rim_amplitude_value, "pref_surface_rim_amplitude", 10, 10);
        shows(R.id.seekBar_reflection, R.id.tv_reflection_value, "pref_surface_reflection", 100, 100);
        shows(R.id.seekBar_metallic, R.id.tv_metallic_value, "pref_surface_metallic", 100, 100);
        shows(R.id.seekBar_smoothness, R.id.tv_smoothness_value, "pref_surface_smoothness", 100, 100);
        shows(R.id.seekBar_lightPitch, R.id.tv_lightPitch_value, "pref_surface_light_pitch", 1, 1);
        shows(R.id.seekBar_lightRotation, R.id.tv_lightRotation_value, "pref_surface_light_rotation", 1, 1);
        shows(R.id.seekBar_texture_strength, R.id.tv_texture_strength_value, "pref_surface_texture_strength", 10, 10);
        // The tiling bar is ten times the value, while its label shows the value itself.
        shows(R.id.seekBar_texture_tiling, R.id.tv_texture_tiling_value, "pref_surface_texture_tiling", 10, 1);
    }

    @Test
    public void backgroundTypeColourAndBars() {
        open(2);
        // Position is stored ×25 on the bar, rotation is a fraction of a turn shown in degrees
        // (×360), and weight and scale are percentages.
        shows(R.id.seekBar_Position, R.id.tv_position_value, "pref_background_position", 25, 1);
        shows(R.id.seekBar_Rotation, R.id.tv_rotation_value, "pref_background_rotation", 100, 360);
        shows(R.id.seekBar_Weight, R.id.tv_weight_value, "pref_background_weight", 100, 100);
        shows(R.id.seekBar_Scale, R.id.tv_textView_scale_value, "pref_background_scale", 100, 100);
        Spinner type = a.findViewById(R.id.spinner_bg_type);
        String[] types = app.getResources().getStringArray(R.array.background_types);
        assertEquals(types.length, type.getCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], type.getItemAtPosition(i).toString());
        }
        type.setSelection(2);
        idle();
        // The spinner position itself is stored as an int.
        assertEquals(2, prefs.getInt("pref_background_type", -1));
        click(R.id.layout_background_color3);
        pickWhite(true);
        assertEquals("#FFFFFF", prefs.getString("pref_background_color3", null));
        assertEquals(Color.WHITE, swatch(R.id.view_color3));
        // Worked values: position 50 / 25 = 2.0; rotation 25 gives 0.25 of a turn, shown as 90°;
        // weight 40 gives 0.4, labelled 40; scale 150 gives 1.5, shown as 150%.
        move(R.id.seekBar_Position, 50);
        assertEquals(2f, pref("pref_background_position"), 0);
        assertEquals("2.0", text(R.id.tv_position_value));
        move(R.id.seekBar_Rotation, 25);
        assertEquals(0.25f, pref("pref_background_rotation"), 0);
        assertEquals("90°", text(R.id.tv_rotation_value));
        move(R.id.seekBar_Weight, 40);
        assertEquals(0.4f, pref("pref_background_weight"), 0);
        assertEquals("40", text(R.id.tv_weight_value));
        move(R.id.seekBar_Scale, 150);
        assertEquals(1.5f, pref("pref_background_scale"), 0);
        assertEquals("150%", text(R.id.tv_textView_scale_value));
    }

    @Test
    public void postProcessingBarsSnapAndCycleSwitch() {
        open(3);
        move(R.id.seekBar_hue, 40);
        assertEquals(0.4f, pref("pref_postprocessing_hue"), 0);
        // Saturation stores progress / 50, so 47 gives 0.94, which stays after release because 47
        // is not close enough to snap.
        SeekBar saturation = move(R.id.seekBar_saturation, 47);
        release(saturation);
        assertEquals(0.94f, pref("pref_postprocessing_saturation"), 0);
        // 48 lies close enough to the middle that release snaps the bar to 50, which stores 1.0;
        // value behaves the same from 52.
        move(R.id.seekBar_saturation, 48);
        release(saturation);
        assertEquals(50, saturation.getProgress());
        assertEquals(1f, pref("pref_postprocessing_saturation"), 0);
        release(move(R.id.seekBar_value, 52));
        assertEquals(1f, pref("pref_postprocessing_value"), 0);
        // Contrast is centred on 50: (60 - 50) / 50 = 0.2, and 51 snaps back to 0 on release.
        SeekBar contrast = move(R.id.seekBar_contrast, 60);
        assertEquals(0.2f, pref("pref_postprocessing_contrast"), 0);
        move(R.id.seekBar_contrast, 51);
        release(contrast);
        assertEquals(0f, pref("pref_postprocessing_contrast"), 0);

        // One int holds both switch and speed: 1 when first turned on, the bar's progress plus one
        // once it moves (5 stores 6), 0 when off, and the last speed again when turned back on.
        // The speed bar is enabled only while the switch is on.
        click(R.id.switch_cycle_hue);
        assertEquals(1, prefs.getInt("pref_postprocessing_cycle_hue", -1));
        SeekBar speed = move(R.id.seekBar_cycle_speed, 5);
        assertEquals(6, prefs.getInt("pref_postprocessing_cycle_hue", -1));
        click(R.id.switch_cycle_hue);
        assertEquals(0, prefs.getInt("pref_postprocessing_cycle_hue", -1));
        assertFalse(speed.isEnabled());
        click(R.id.switch_cycle_hue);
        assertEquals(6, prefs.getInt("pref_postprocessing_cycle_hue", -1));
        assertTrue(speed.isEnabled());
    }

    @Test
    public void backNavigationPopsToHomeAndOverlayFollowsScreen() {
        // Overlay per screen: home shows nothing, the preset list shows all four, settings shows
        // only the title, and the editor screens show save and title.
        assertEquals("0000", overlay());
        click(R.id.iv_themes);
        assertEquals("1111", overlay());
        // True means the activity consumed the back key instead of passing it on.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals("home", top());
        assertEquals("0000", overlay());
        click(R.id.iv_settings);
        assertEquals("0001", overlay());
        click(R.id.imageButton_back);
        assertEquals("0000", overlay());
        open(0);
        assertEquals("1001", overlay());
        a.onBackPressed();
        idle();
        assertEquals("editor", top());
        assertEquals("1001", overlay());
        a.onBackPressed();
        idle();
        a.onBackPressed();
        idle();
        assertEquals("home", top());
        assertEquals("0000", overlay());
        // Three backs from a sub-screen reach home without closing the activity, because each one
        // pops a screen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void preferenceChangesReachEngineOnlyWhileResumed() {
        // Writing pref_screenshot_trigger makes the resumed editor write this thumbnail file, and
        // writing refresh_View makes it put back a removed key, here emission as 0.1.
        File shot = new File(app.getFilesDir(), "preset_thumbnail.png");
        assertFalse(shot.exists());
        prefs.edit().putFloat("pref_screenshot_trigger", 0.5f).commit();
        assertTrue(shot.exists());
        prefs.edit().remove("pref_surface_emission").commit();
        prefs.edit().putFloat("refresh_View", 1f).commit();
        assertEquals(0.1f, pref("pref_surface_emission"), 0);

        controller.pause();
        // delete() returning true proves the file existed, so its absence afterwards is due to the
        // pause.
        assertTrue(shot.delete());
        prefs.edit().putFloat("pref_screenshot_trigger", 0.6f).commit();
        assertFalse(shot.exists());
    }
}
