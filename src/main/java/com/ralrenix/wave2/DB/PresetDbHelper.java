package com.ralrenix.wave2.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the SQLite database of presets: one row per preset with its title, its theme as JSON text
 * and its thumbnail as a PNG blob.
 */
public class PresetDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "presets.db";
    /**
     * Raising this makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    public PresetDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE presets (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, data TEXT, image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored preset and migrates nothing.
        db.execSQL("DROP TABLE IF EXISTS presets");
        onCreate(db);
    }
}
