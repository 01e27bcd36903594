/*
 * Robolectric tests for the launch flow and PresetManager's storage. Each test resets singletons
 * and gets a fresh application. launch() builds LaunchActivity and idles; the fragment in
 * fragment_content shows the step: start and then initialize on a fresh install, or the entry
 * screen once presets exist. Initialize imports off the main thread, so tests wait with
 * Fixtures.await for the next button or the Slate preference. The storage tests save small presets
 * directly and check lookup fallback, replacement by title, ordering and stream reading.
 */
package com.ralrenix.wave2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ralrenix.wave2.DB.DbBitmapUtility;
import com.ralrenix.wave2.DB.PresetListEntry;
import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.Editor.EditorActivity;
import com.ralrenix.wave2.Launcher.EntryFragment;
import com.ralrenix.wave2.Launcher.FragmentLauncherInitialize;
import com.ralrenix.wave2.Launcher.FragmentLauncherStart;
import com.ralrenix.wave2.Launcher.LaunchActivity;
import com.ralrenix.wave2.Launcher.LauncherFinishFragment;
import com.ralrenix.wave2.helper.ThemeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Application app;
    /**
     * PresetManager is a singleton; setUp clears its helper, so each test opens the current test
     * application's database.
     */
    private final PresetManager pm = PresetManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static boolean shows(Activity activity, Class<?> fragment) {
        return fragment.isInstance(activity.getFragmentManager().findFragmentById(R.id.fragment_content));
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the first-run setup up to the finish step. */
    private Activity toFinishStep() throws Exception {
        Activity activity = launch();
        click(activity, R.id.button_start_setup);
        click(activity, R.id.buttonInitialize);
        Fixtures.await(() -> visible(activity, R.id.button_next));
        // pref_name is cleared after the import, so that finding "Slate" later proves the finish
        // step itself sets it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_name", "").commit();
        click(activity, R.id.button_next);
        return activity;
    }

    @Test
    public void freshInstallShowsStartThenInitialize() {
        Activity activity = launch();
        assertTrue(shows(activity, FragmentLauncherStart.class));
        click(activity, R.id.button_start_setup);
        assertTrue(shows(activity, FragmentLauncherInitialize.class));
    }

    @Test
    public void initializeImportsAllPresetsAndActivatesSlate() throws Exception {
        Activity activity = launch();
        click(activity, R.id.button_start_setup);
        // The next button stays hidden until the import has finished.
        assertFalse(visible(activity, R.id.button_next));
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.tv_initialize_progress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        click(activity, R.id.buttonInitialize);
        assertFalse(visible(activity, R.id.buttonInitialize));
        assertFalse(visible(activity, R.id.textViewIntro));
        assertTrue(visible(activity, R.id.progressBar_import));
        Fixtures.await(() -> visible(activity, R.id.button_next));
        // 22 label changes for 20 presets: one creating line per preset plus two more, ending with
        // all_created.
        assertEquals(22, shown.size());
        assertEquals(app.getString(R.string.all_created), text(activity, R.id.tv_initialize_progress));
        assertEquals(20, pm.getDBEntryCount(app));
        Resources res = app.getResources();
        for (Field raw : R.raw.class.getFields()) {
            String json = PresetManager.readPreset(res.openRawResource(raw.getInt(null)));
            String title = ThemeHelper.getInstance().createFromJSON(json).name;
            assertTrue(shown.contains(app.getString(R.string.creating_preset) + title));
            // The stored data is the raw JSON text unchanged, and the image blob equals the PNG
            // bytes of the decoded drawable.
            assertEquals(json, pm.getPreset(app, title)._data);
            int image = res.getIdentifier(raw.getName(), "drawable", app.getPackageName());
            assertArrayEquals(DbBitmapUtility.getBytes(BitmapFactory.decodeResource(res, image)),
                    pm.getImageFromDbAsByte(app, title));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Slate is active once the import ends, with its surface colour and shape weight stored.
        assertEquals("Slate", prefs.getString("pref_name", ""));
        assertEquals("#5A6770", prefs.getString("pref_surface_color1", ""));
        assertEquals(0.8f, prefs.getFloat("pref_shape_noise_weight2", 0), 0);
    }

    @Test
    public void initializeActivatesSlateAfterScreenCloses() throws Exception {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        idle();
        click(controller.get(), R.id.button_start_setup);
        click(controller.get(), R.id.buttonInitialize);
        // Destroying the activity mid-import must not stop it: Slate is still activated and all 20
        // rows are stored.
        controller.pause().stop().destroy();
        Fixtures.await(() -> "Slate".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("pref_name", "")));
        assertEquals(20, pm.getDBEntryCount(app));
    }

    @Test
    public void finishStepSetsWallpaper() throws Exception {
        Activity activity = toFinishStep();
        assertTrue(shows(activity, LauncherFinishFragment.class));
        assertEquals("Slate", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_name", ""));
        click(activity, R.id.button_finish_set);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Either finish button closes the launcher after starting its target.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishStepWithoutWallpaperPickerShowsError() throws Exception {
        Activity activity = toFinishStep();
        // With checkActivities on, the change intent has no activity to resolve, so the launch
        // fails and a toast shows the error instead.
        shadowOf(app).checkActivities(true);
        click(activity, R.id.button_finish_set);
        assertEquals(app.getString(R.string.error_wp_not_set), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishStepLaunchesEditor() throws Exception {
        Activity activity = toFinishStep();
        click(activity, R.id.button_launch_editor);
        assertEquals(EditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchShowsEntryScreen() throws Exception {
        // Presets already stored make the launcher skip setup and show the entry screen.
        Fixtures.importPresets(app);
        Activity activity = launch();
        assertTrue(shows(activity, EntryFragment.class));
        click(activity, R.id.button_entry_preview);
        assertEquals(StartWallpaperPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The preview is tried first because the editor button finishes the activity.
        click(activity, R.id.button_entry_editor);
        assertEquals(EditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void save(String title, String json) {
        // A blank 2×2 bitmap serves as thumbnail for these storage checks.
        pm.savePreset(app, title, json, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void getPresetFallsBackToDefaultThenNull() {
        save("Mine", "{\"name\":\"Mine\"}");
        // An unknown title gives null while no row is titled "default"; once one exists, it is
        // returned for any unknown title.
        assertNull(pm.getPreset(app, "Missing"));
        save("default", "{\"name\":\"default\"}");
        assertEquals("Mine", pm.getPreset(app, "Mine")._title);
        assertEquals("default", pm.getPreset(app, "Missing")._title);
    }

    @Test
    public void savingUnderExistingTitleReplacesRow() {
        // Saving twice under one title leaves a single row with the later data.
        save("Mine", "{\"a\":1}");
        save("Mine", "{\"a\":2}");
        assertEquals(1, pm.getDBEntryCount(app));
        assertEquals("{\"a\":2}", pm.getPreset(app, "Mine")._data);
    }

    @Test
    public void getAllPresetsSortsDescendingAndHonoursMax() {
        save("B", "{}");
        save("C", "{}");
        save("A", "{}");
        List<PresetListEntry> all = pm.getAllPresets(app);
        assertEquals(3, all.size());
        // Titles come back in descending order (C, B, A); the variant with a maximum keeps the
        // first two of that order.
        assertEquals("C", all.get(0)._title);
        assertEquals("B", all.get(1)._title);
        assertEquals("A", all.get(2)._title);
        List<PresetListEntry> two = pm.getAllPresets(app, 2);
        assertEquals(2, two.size());
        assertEquals("B", two.get(1)._title);
    }

    @Test
    public void readPresetReturnsWholeStream() throws Exception {
        StringBuilder text = new StringBuilder();
        // 3000 characters, then a non-ASCII character and a newline: long enough to span more than
        // one read, and the result must match exactly, including the decoded character and the
        // trailing newline.
        for (int i = 0; i < 3000; i++) {
            text.append((char) ('a' + i % 26));
        }
        text.append("\u00e9\n");
        assertEquals(text.toString(), PresetManager.readPreset(
                new ByteArrayInputStream(text.toString().getBytes("UTF-8"))));
    }
}
