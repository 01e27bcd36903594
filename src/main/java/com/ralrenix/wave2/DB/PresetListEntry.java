package com.ralrenix.wave2.DB;

/**
 * entry in Preset database with title and json theme
 */
public class PresetListEntry {
    /**
     * Title doubles as the lookup key; data holds the theme as JSON text.
     */
    public String _title;
    public String _data;
}
