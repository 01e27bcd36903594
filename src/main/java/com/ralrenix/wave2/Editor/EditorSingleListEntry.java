/*
 * Holds one row's text and icon for EditorSingleListAdapter; both are set once in the constructor
 * and have no setters.
 */
package com.ralrenix.wave2.Editor;

import android.graphics.drawable.Drawable;

/**
 * Input parameters for ListView
* */

public class EditorSingleListEntry {
    private String primary;
    private Drawable icon;

    public EditorSingleListEntry(String primary, Drawable icon) {
        this.primary = primary;
        this.icon = icon;

    }

    public String getPrimary() {
        return primary;
    }

    public Drawable getIcon() {
        return icon;
    }

}
