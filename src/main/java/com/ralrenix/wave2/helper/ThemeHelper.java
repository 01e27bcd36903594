/*
 * Provides one eagerly created shared instance whose createFromJSON turns JSON, such as
 * Theme.toJSON output, back into a Theme with Gson.
 */
package com.ralrenix.wave2.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ThemeHelper {

    private static final ThemeHelper ourInstance = new ThemeHelper();

    public static ThemeHelper getInstance() {
        return ourInstance;
    }

    private ThemeHelper() {
    }

    public Theme createFromJSON(String data) {

        Gson gson = new GsonBuilder()
                .create();

        Theme returnTheme = gson.fromJson(data, Theme.class);

        return returnTheme;

    }
}
