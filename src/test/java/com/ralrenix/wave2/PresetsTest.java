/*
 * Robolectric tests of the preset list reached from the editor: listing with thumbnails,
 * activating a preset by tap, saving through the save dialog, deleting, sharing, and the adapter
 * and storage calls beneath them. Each test starts from the state built in setUp, a store of 20
 * presets with "Slate" active, and checks what the UI shows against what PresetManager and the
 * default SharedPreferences hold. Most UI steps go through click, which runs pending main-looper
 * work before the next assertion; results that arrive later, such as thumbnails or the dialog, are
 * polled for with Fixtures.await.
 */
package com.ralrenix.wave2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ralrenix.wave2.DB.DbBitmapUtility;
import com.ralrenix.wave2.DB.PresetListEntry;
import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.Editor.EditorActivity;
import com.ralrenix.wave2.UI.MyPresetRecyclerViewAdapter;
import com.ralrenix.wave2.helper.FileHelper;
import com.ralrenix.wave2.helper.Theme;
import com.ralrenix.wave2.helper.ThemeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * The singleton is taken once per test instance; setUp's reset and import give it the same
     * 20-entry store before every test.
     */
    private final PresetManager pm = PresetManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Fixtures.importPresets(app);
        Fixtures.activate(app, "Slate");
    }

    /**
     * Runs the tasks queued on the main looper, so work a view posts (fragment transactions, list
     * updates) is done before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every UI tap in this class goes through here, so assertions after a click see the state left
     * once the posted work has run.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds and resumes the editor, then taps the themes icon; the list, the save/delete/share
     * buttons and the adapter used below exist only after this tap.
     */
    private static Activity openList() {
        Activity a = Robolectric.buildActivity(EditorActivity.class).setup().get();
        idle();
        click(a.findViewById(R.id.iv_themes));
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.list);
    }

    /**
     * Gives null when no fragment carries the "Save Dialog" tag, which the tests use to check that
     * cancel and save both dismiss it.
     */
    private static DialogFragment dialog(Activity a) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("Save Dialog");
    }

    /**
     * Reads the active theme back from preferences and serialises it, so comparisons run on toJSON
     * output rather than on raw preference values.
     */
    private static String current(Application app) {
        Theme theme = new Theme();
        theme.readCurrentTheme(app);
        return theme.toJSON();
    }

    /**
     * The h2000dp qualifier makes the screen tall enough for all 20 rows to be laid out, so
     * getChildCount is 20 and findViewByPosition returns a view for every index 0..19 in the loop.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void listShowsPresetsAndTapActivatesOne() throws Exception {
        Activity a = openList();
        RecyclerView list = list(a);
        List<PresetListEntry> all = pm.getAllPresets(app);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(20, list.getChildCount());
        View ice = null;
        for (int i = 0; i < 20; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(all.get(i)._title, text(row, R.id.tv_theme_name));
            ImageView thumb = row.findViewById(R.id.imageViewThumbnail);
            // The thumbnail is filled in later by Glide, so the row's drawable is polled for
            // before its bitmap is compared.
            Fixtures.await(() -> thumb.getDrawable() != null);
            byte[] blob = pm.getImageFromDbAsByte(app, all.get(i)._title);
            // getCurrent() gives the drawable actually shown; its bitmap must match, pixel for
            // pixel via sameAs, the image blob stored for the same title.
            assertTrue(BitmapFactory.decodeByteArray(blob, 0, blob.length).sameAs(
                    ((GlideBitmapDrawable) thumb.getDrawable().getCurrent()).getBitmap()));
            if (all.get(i)._title.equals("Ice")) {
                ice = row;
            }
        }
        // ice is the row whose title was "Ice"; if no row had that title it stays null and the
        // click fails.
        click(ice);
        assertEquals("Ice", prefs.getString("pref_name", ""));
        // The expected theme is rebuilt from the stored JSON and serialised again, so both sides
        // of the comparison pass through toJSON.
        Theme expected = ThemeHelper.getInstance().createFromJSON(pm.getPreset(app, "Ice")._data);
        assertEquals(expected.toJSON(), current(app));
        assertEquals("Ice", text(a.getWindow().getDecorView(), R.id.tvPresetName));
    }

    @Test
    public void saveShowsDialogAndStoresScreenshotUnderNewTitle() throws Exception {
        Activity a = openList();
        click(a.findViewById(R.id.button_save));
        // Tapping save is expected to write the screenshot-trigger preference before the dialog
        // opens.
        assertTrue(prefs.contains("pref_screenshot_trigger"));
        Fixtures.await(() -> dialog(a) != null);
        View d = dialog(a).getView();
        // The title field starts with the active preset's name.
        assertEquals("Slate", text(d, R.id.editText_theme_title));
        Bitmap shot = FileHelper.get(app).getScreenshot();
        assertTrue(shot.sameAs(((BitmapDrawable) ((ImageView) d.findViewById(R.id.imageView_save_preview))
                .getDrawable()).getBitmap()));
        // Cancel must dismiss the dialog and add no entry, so the count stays at 20.
        click(d.findViewById(R.id.button_cancel));
        assertNull(dialog(a));
        assertEquals(20, pm.getDBEntryCount(app));

        click(a.findViewById(R.id.button_save));
        Fixtures.await(() -> dialog(a) != null);
        View d2 = dialog(a).getView();
        EditText title = d2.findViewById(R.id.editText_theme_title);
        // An empty title has to disable the dialog's save button; a non-empty one is then entered
        // and saved.
        title.setText("");
        assertFalse(d2.findViewById(R.id.button_save).isEnabled());
        title.setText("Mine");
        click(d2.findViewById(R.id.button_save));
        assertNull(dialog(a));
        assertEquals(21, pm.getDBEntryCount(app));
        // The new entry stores the current theme's JSON, becomes the active name, and keeps the
        // screenshot as the bytes DbBitmapUtility.getBytes gives for it.
        assertEquals(current(app), pm.getPreset(app, "Mine")._data);
        assertEquals("Mine", prefs.getString("pref_name", ""));
        assertArrayEquals(DbBitmapUtility.getBytes(FileHelper.get(app).getScreenshot()),
                pm.getImageFromDbAsByte(app, "Mine"));
        assertEquals(21, list(a).getAdapter().getItemCount());

        // a title with a LIKE wildcard and another case leaves "Slate" alone
        click(a.findViewById(R.id.button_save));
        Fixtures.await(() -> dialog(a) != null);
        ((EditText) dialog(a).getView().findViewById(R.id.editText_theme_title)).setText("slat_");
        click(dialog(a).getView().findViewById(R.id.button_save));
        // The count rising to 22, not staying at 21, is what shows the save added a new row
        // instead of overwriting an existing one.
        assertEquals(22, pm.getDBEntryCount(app));
        assertEquals(22, list(a).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesActivePresetAndActivatesAnother() {
        Activity a = openList();
        // Slate is the active preset from setUp, so this deletes the active one and the app has to
        // switch to another.
        click(a.findViewById(R.id.button_delete));
        assertNull(pm.getPreset(app, "Slate"));
        assertEquals(19, pm.getDBEntryCount(app));
        assertEquals(19, list(a).getAdapter().getItemCount());
        // Whichever preset was chosen must still exist in the store and be the name shown in the
        // editor.
        String name = prefs.getString("pref_name", "");
        assertNotNull(pm.getPreset(app, name));
        assertEquals(name, text(a.getWindow().getDecorView(), R.id.tvPresetName));

        // Removes every other preset straight through PresetManager, so the next delete removes
        // the last entry.
        for (PresetListEntry e : pm.getAllPresets(app)) {
            if (!e._title.equals(name)) {
                pm.deletePreset(app, e._title);
            }
        }
        // With nothing left to switch to, the entry is deleted yet pref_name keeps the old name.
        click(a.findViewById(R.id.button_delete));
        assertEquals(0, pm.getDBEntryCount(app));
        assertEquals(name, prefs.getString("pref_name", ""));
    }

    @Test
    public void shareSendsAllPresetsOrToastsWithoutMailApp() {
        Activity a = openList();
        click(a.findViewById(R.id.button_share));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected body is each preset's data followed by ";\n", in getAllPresets order, e.g.
        // two presets give "A;\nB;\n".
        StringBuilder all = new StringBuilder();
        for (PresetListEntry e : pm.getAllPresets(app)) {
            all.append(e._data).append(";\n");
        }
        assertEquals(all.toString(), send.getStringExtra(Intent.EXTRA_TEXT));
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the second share must fall back to the toast.
        shadowOf(app).checkActivities(true);
        click(a.findViewById(R.id.button_share));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adapterRefusesDuplicateTitleAndReportsIndices() {
        List<PresetListEntry> all = pm.getAllPresets(app);
        // A null second argument is enough here because only addItem, deleteItem and getItemCount
        // are called.
        MyPresetRecyclerViewAdapter adapter = new MyPresetRecyclerViewAdapter(pm.getAllPresets(app), null);
        // An entry whose title is already listed is refused with -1.
        assertEquals(-1, adapter.addItem(all.get(5)));
        PresetListEntry mine = new PresetListEntry();
        mine._title = "Mine";
        assertEquals(21, adapter.addItem(mine));
        // Deleting gives the removed row's index, 5; deleting the same title again finds nothing
        // and gives -1.
        assertEquals(5, adapter.deleteItem(all.get(5)._title));
        assertEquals(-1, adapter.deleteItem(all.get(5)._title));
        assertEquals(20, adapter.getItemCount());
    }

    @Test
    public void storedImagesAndRandomPreset() {
        // A 3x5 bitmap through getBytes and back must keep its size.
        Bitmap bitmap = Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888);
        byte[] bytes = DbBitmapUtility.getBytes(bitmap);
        Bitmap back = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(3, back.getWidth());
        assertEquals(5, back.getHeight());
        pm.savePreset(app, "Mine", "{}", bitmap);
        assertArrayEquals(bytes, pm.getImageFromDbAsByte(app, "Mine"));
        // A title with no stored entry gives null instead of bytes.
        assertNull(pm.getImageFromDbAsByte(app, "Missing"));
        PresetListEntry random = pm.getRandomPreset(app);
        // The random entry must carry the same data as the stored preset of that title.
        assertEquals(pm.getPreset(app, random._title)._data, random._data);
    }
}
