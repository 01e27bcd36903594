package com.ralrenix.wave2.DB;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ralrenix.wave2.R;
import com.ralrenix.wave2.helper.Theme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Singleton class to save presets in sqlite database
 * interface for SaveDialogFragment
 * and read out presets backwards for scrollview
 */

public class PresetManager {

    private static final PresetManager ourInstance = new PresetManager();

    private PresetDbHelper mDbHelper;
    private boolean showDeletedToast = true;

    private PresetManager() {
    }

    /**
     * Singleton reference
     *
     * @return
     */
    public static PresetManager getInstance() {
        return ourInstance;
    }

    /**
     * save the theme + thumbnail
     *
     * @param context
     * @param presetName
     * @param myTheme
     * @param currentTexture
     */
    public void savePreset(Context context, String presetName, Theme myTheme, Bitmap currentTexture) {
        // The toast flag is cleared around the delete so overwriting an existing preset shows only
        // the "created" toast, not a "deleted" one first.
        showDeletedToast = false;
        // Deleting by title first means saving under an existing name replaces that row instead of
        // adding a duplicate.
        deletePreset(context, presetName);
        showDeletedToast = true;

        // The Theme overload announces the save with a toast; the String overload below passes
        // false and stays silent.
        createDbEntry(context, presetName, myTheme.toJSON(), currentTexture, true);
    }

    /**
     * save the theme + thumbnail
     *
     * @param context
     * @param presetName
     * @param theme
     * @param currentTexture
     */
    public void savePreset(Context context, String presetName, String theme, Bitmap currentTexture) {
        showDeletedToast = false;
        deletePreset(context, presetName);
        showDeletedToast = true;

        createDbEntry(context, presetName, theme, currentTexture, false);
    }

    /**
     * deletes the theme
     *
     * @param context
     * @param presetName
     */
    public void deletePreset(Context context, String presetName) {

        // The helper is created lazily on first use from whatever context is passed; every method
        // that touches the database repeats this check.
        if (mDbHelper == null)
            mDbHelper = new PresetDbHelper(context);

        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

// Define 'where' part of query.
        String selection = "title = ?";
// Specify arguments in placeholder order.
        String[] selectionArgs = {presetName};
        try {
            // Issue SQL statement.
            db.delete("presets", selection, selectionArgs);

            if (showDeletedToast)
                Toast.makeText(context, presetName + " " + context.getString(R.string.toast_deleted), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed after every operation, so each call reopens it through the
            // helper.
            db.close();
        }
    }

    /**
     * Return a randomly picked preset from the database
     *
     * @param context
     * @return
     */
    public PresetListEntry getRandomPreset(Context context) {
        // An empty table has no preset to pick, so null is returned.
        ArrayList<PresetListEntry> pList = getAllPresets(context);
        if (pList.isEmpty())
            return null;
        // Math.random() is below 1, so the index stays in 0..size-1; with 5 presets it lands in
        // 0..4.
        int pIndex = (int) (Math.random() * pList.size());
        return pList.get(pIndex);
    }

    /**
     * return ArrayList with all presets
     *
     * @return
     */
    public ArrayList<PresetListEntry> getAllPresets(Context context) {
        // -1 never equals the running count in readDbEntry, so no limit applies.
        return getAllPresets(context, -1);
    }

    /**
     * @param max
     * @return
     */
    public ArrayList<PresetListEntry> getAllPresets(Context context, int max) {
        String[] projection = {"title", "data"};
        // Results come back in descending title order, Z before A.
        String sortOrder = "title DESC";
        return readDbEntry(context, projection, null, null, sortOrder, max);
    }

    /**
     * create a database entry with bitmap blob
     *
     * @param title
     * @param json
     * @param image
     */
    private void createDbEntry(Context context, String title, String json, Bitmap image, boolean showToast) {

        if (mDbHelper == null)
            mDbHelper = new PresetDbHelper(context);

        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // The bitmap is stored as a blob next to the JSON so the list can show a thumbnail.
        byte imageInByte[] = DbBitmapUtility.getBytes(image);

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("data", json);
        values.put("image", imageInByte);

        try {
            // Insert the new row
            db.insert(
                    "presets",
                    null,
                    values);

            // The toast is shown even if insert fails, since insert reports failure by returning
            // -1 rather than throwing.
            if (showToast)
                Toast.makeText(context, title + " " + context.getString(R.string.toast_created), Toast.LENGTH_SHORT).show();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * return ArrayList with presets based on
     * search parameters
     *
     * @param projection
     * @param selection
     * @param selectionArgs
     * @param sortOrder
     * @return
     */
    private ArrayList<PresetListEntry> readDbEntry(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder, int max) {

        if (mDbHelper == null)
            mDbHelper = new PresetDbHelper(context);


        // Gets the data repository in read mode
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                "presets",   // The table to query
                projection,             // The columnKey names to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        ArrayList<PresetListEntry> results = new ArrayList<>();

        int count = 0;
        try {
            while (cursor.moveToNext()) {
                PresetListEntry entry = new PresetListEntry();
                entry._title = cursor.getString(
                        cursor.getColumnIndex("title")
                );
                entry._data = cursor.getString(
                        cursor.getColumnIndex("data")
                );
                results.add(entry);

                // Pre-increment stops right after the max-th row; max 3 yields at most 3 entries,
                // while 0 or negative never matches and reads every row.
                if (++count == max) break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database it came from.
            cursor.close();
            db.close();
        }
        return results;
    }

    /**
     * return number of database entries (presets)
     *
     * @return
     */
    public long getDBEntryCount(Context context) {
        if (mDbHelper == null)
            mDbHelper = new PresetDbHelper(context);

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Counts all rows in the presets table; the database is closed before returning.
        long count = DatabaseUtils.queryNumEntries(db, "presets");

        db.close();
        return count;
    }

    /**
     * get the image of a preset from the database as byte array
     *
     * @Param String: title
     * @return byte[]: image
     */
    public byte[] getImageFromDbAsByte(Context context, String title) {

        String[] projection = {"title", "image"};

        // Define 'where' part of query.
        String selection = "title = ?";
        // An empty title becomes the LIKE wildcard, matching every row.
        if (title.equals("")) {
            selection = "title LIKE ?";
            title = "%";
        }
// Specify arguments in placeholder order.
        String[] selectionArgs = {title};

        if (mDbHelper == null)
            mDbHelper = new PresetDbHelper(context);

        // Gets the data repository in read mode
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                "presets",   // The table to query
                projection,             // The columnKey names to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        byte[] imageByte = null;
        // Every matching row overwrites imageByte, so the last match wins; null is returned when
        // none match.
        while (cursor.moveToNext()) {
            imageByte = cursor.getBlob(cursor.getColumnIndex("image"));
        }
        // Only the cursor is closed here; the database stays open.
        cursor.close();

        return imageByte;
    }

    /**
     * returns a preset as PresetListEntry based on title
     *
     * @param title
     * @return
     */
    public PresetListEntry getPreset(Context context, String title) {

        String[] projection = {"title", "data"};

// Define 'where' part of query.
        String selection = "title = ?";
        // An empty title matches every preset, and the first row of the unsorted result is
        // returned.
        if (title.equals("")) {
            selection = "title LIKE ?";
            title = "%";
        }
// Specify arguments in placeholder order.
        String[] selectionArgs = {title};

        ArrayList<PresetListEntry> list = readDbEntry(context, projection, selection, selectionArgs, null, -1);
        PresetListEntry theme = null;
        if (list.size() > 0)
            theme = list.get(0);
        else {
            // With no match, falls back to the preset titled "default"; null is returned if that
            // is missing too.
            selectionArgs = new String[]{"default"};
            list = readDbEntry(context, projection, selection, selectionArgs, null, -1);
            if (list.size() > 0) {
                theme = list.get(0);
            }
        }
        return theme;
    }

    /**
     * reads a preset from file
     *
     * @param in
     * @return
     * @throws IOException
     */
    public static String readPreset(InputStream in) throws IOException {
        Writer writer = new StringWriter();

        // Copies the stream in 1024-char chunks decoded as UTF-8.
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is always closed here, whether or not reading succeeded.
            in.close();
        }
        return writer.toString();
    }

    /**
     * Sends every preset's JSON, each followed by ";" and a newline, as the body of a share
     * intent.
     */
    public void shareAllPresets(Context context) {
        ArrayList<PresetListEntry> presets = getAllPresets(context);
        String presetsStrings = "";
        for (int i = 0; i < presets.size(); i++) {
            presetsStrings += presets.get(i)._data + ";\n";
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"presets@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Lines Presets");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, presetsStrings);

        try {
            // The chooser lets the user pick any app that accepts the intent; with none available,
            // a toast is shown.
            context.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

}
