package com.ralrenix.wave2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.helper.FileHelper;
import com.ralrenix.wave2.helper.ThemeHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared set-up for the Robolectric tests. */
public final class Fixtures {

    private Fixtures() {
    }

    /** Forgets the app's singletons, which outlive each test's application and its files. */
    public static void reset() throws Exception {
        // These names must match the private fields, or getDeclaredField throws
        // NoSuchFieldException.
        Field helper = PresetManager.class.getDeclaredField("mDbHelper");
        helper.setAccessible(true);
        // Null makes the next use open a helper on the current test's application.
        helper.set(PresetManager.getInstance(), null);
        Field fileHelper = FileHelper.class.getDeclaredField("instance");
        fileHelper.setAccessible(true);
        fileHelper.set(null, null);
    }

    /** Stores every bundled preset (res/raw JSON, res/drawable thumbnail) under its theme's name. */
    public static void importPresets(Context context) throws Exception {
        // Every res/raw file is taken to be a preset. Its thumbnail is the drawable with the same
        // name.
        for (Field field : R.raw.class.getFields()) {
            String json = PresetManager.readPreset(context.getResources().openRawResource(field.getInt(null)));
            int image = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());
            PresetManager.getInstance().savePreset(context, ThemeHelper.getInstance().createFromJSON(json).name,
                    json, BitmapFactory.decodeResource(context.getResources(), image));
        }
    }

    /** Makes a stored preset the current theme, as picking it in the list does. */
    public static void activate(Context context, String title) {
        ThemeHelper.getInstance().createFromJSON(PresetManager.getInstance().getPreset(context, title)._data)
                .activateCurrentTheme(context);
    }

    /** Idles the main looper until work on other threads makes the condition true (at most 20 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 tries × 50 ms gives the 20 s limit.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last try.
        assertTrue(condition.getAsBoolean());
    }
}
