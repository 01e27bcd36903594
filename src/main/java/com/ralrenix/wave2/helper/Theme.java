/*
 * Holds every setting of a visual theme as public fields and moves it between the default shared
 * preferences, random values and JSON. readCurrentTheme loads each field from its "pref_" key with
 * a fallback, then calls activateCurrentTheme, which writes them all back and commits a fresh
 * random trigger value so listeners see a change. randomSurface and randomShape reroll one group
 * of fields and likewise end by activating the theme. toJSON serialises the fields with Gson, and
 * the list of normal map names comes from one comma-separated preference.
 */
package com.ralrenix.wave2.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Random;

/**
 * Preference keys do not always match field names, so both readCurrentTheme and
 * activateCurrentTheme must be kept in step when a field is added or renamed:
 * surface_blend_background lives under "pref_surface_blend" and post_processing_cycle_speed under
 * "pref_postprocessing_cycle_hue".
 */
public class Theme {

    public String name = "";

    public float surface_emission;
    public float surface_blend_background;
    public float surface_rim_amount;
    public float surface_rim_amplitude;
    public float surface_reflection;
    public float surface_metallic;
    public float surface_smoothness;
    public float surface_texture_strength;
    public float surface_texture_tiling;
    /**
     * Chosen from the comma-separated list returned by getNormalMapNames; randomSurface picks one
     * of its entries.
     */
    public String surface_texture_name;
    /**
     * Colours are kept as hex strings: the read defaults have eight hex digits, while randomColor
     * produces six.
     */
    public String surface_color1;
    public String surface_color2;
    public String surface_rim_color;
    public String surface_reflection_color;
    public float surface_light_rotation;
    public float surface_light_pitch;

    /**
     * Stored with putInt and read with getInt, unlike the float background settings; read default
     * is 1.
     */
    public int background_type;
    public float background_texture_tiling;
    public float background_position;
    public float background_scale;
    public float background_rotation;
    public float background_weight;

    public String background_color1;
    public String background_color2;
    public String background_color3;
    public float shape_noise_amplitude;
    public float shape_noise_weight2;
    public float shape_noise_stretch2;
    public float shape_noise_tiling1;
    public float shape_noise_tiling2;
    public float shape_noise_speed1;
    public float shape_noise_speed2;
    public float shape_overall_scale;
    public float shape_medium_wave_amplitude;
    public float shape_medium_wave_frequency;
    public float shape_medium_wave_speed;
    public float shape_large_wave_amplitude;
    public float shape_large_wave_speed;

    public float post_processing_hue;
    public float post_processing_saturation;
    public float post_processing_value;
    public float post_processing_contrast;
    /**
     * Zero means no hue cycling; any other value both enables cycling and is the stored speed.
     */
    public int post_processing_cycle_speed;
    /**
     * Never written to preferences; readCurrentTheme derives it from post_processing_cycle_speed
     * each time, though Gson still includes it in toJSON output.
     */
    public boolean post_processing_doCycleHue;

    /**
     * Each fallback value applies only when its key is absent, so a first run fills the theme with
     * these defaults.
     */
    public void readCurrentTheme(Context context){

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        name = sharedPreferences.getString("pref_name","");
        surface_emission = sharedPreferences.getFloat("pref_surface_emission", .1f);
        surface_blend_background = sharedPreferences.getFloat("pref_surface_blend",0.0f);
        surface_rim_amount = sharedPreferences.getFloat("pref_surface_rim_amount", 0.7f);
        surface_rim_amplitude = sharedPreferences.getFloat("pref_surface_rim_amplitude", 6.24f);
        surface_reflection = sharedPreferences.getFloat("pref_surface_reflection",0.0f);
        surface_metallic = sharedPreferences.getFloat("pref_surface_metallic",0.0f);
        surface_smoothness = sharedPreferences.getFloat("pref_surface_smoothness", .7f);
        surface_texture_strength = sharedPreferences.getFloat("pref_surface_texture_strength",1.0f);
        surface_texture_tiling = sharedPreferences.getFloat("pref_surface_texture_tiling",1.0f);
        surface_texture_name = sharedPreferences.getString("pref_surface_texture_name", "brushed_x_NRM");
        surface_color1 = sharedPreferences.getString("pref_surface_color1", "#ffffff00");
        surface_color2 = sharedPreferences.getString("pref_surface_color2", "#ffffff00");
        surface_rim_color = sharedPreferences.getString("pref_surface_rim_color", "#ffffff00");
        surface_reflection_color = sharedPreferences.getString("pref_surface_reflection_color", "#ffffff00");
        surface_light_pitch = sharedPreferences.getFloat("pref_surface_light_pitch",45);
        surface_light_rotation = sharedPreferences.getFloat("pref_surface_light_rotation",45);

        background_type = sharedPreferences.getInt("pref_background_type",1);
        background_texture_tiling = sharedPreferences.getFloat("pref_background_texture_tiling", 1.0f);
        background_position = sharedPreferences.getFloat("pref_background_position", 0.0f);
        background_scale = sharedPreferences.getFloat("pref_background_scale", 1.0f);
        background_rotation = sharedPreferences.getFloat("pref_background_rotation", 0.0f);
        background_weight = sharedPreferences.getFloat("pref_background_weight", 0.1f);
        background_color1 = sharedPreferences.getString("pref_background_color1", "#ffffff00");
        background_color2 = sharedPreferences.getString("pref_background_color2", "#ffffff00");
        background_color3 = sharedPreferences.getString("pref_background_color3", "#ffffff00");

        shape_noise_amplitude = sharedPreferences.getFloat("pref_shape_noise_amplitude", 0.1f);
        shape_noise_weight2 = sharedPreferences.getFloat("pref_shape_noise_weight2", 0.1f);
        shape_noise_stretch2 = sharedPreferences.getFloat("pref_shape_noise_stretch2", 2.0f);
        shape_noise_tiling1 = sharedPreferences.getFloat("pref_shape_noise_tiling1", 1.0f);
        shape_noise_tiling2 = sharedPreferences.getFloat("pref_shape_noise_tiling2", 1.0f);
        shape_noise_speed1 = sharedPreferences.getFloat("pref_shape_noise_speed1", 0.1f);
        shape_noise_speed2 = sharedPreferences.getFloat("pref_shape_noise_speed2", -0.15f);
        shape_overall_scale = sharedPreferences.getFloat("pref_shape_overall_scale", 1.0f);
        shape_medium_wave_amplitude = sharedPreferences.getFloat("pref_shape_medium_wave_amplitude", 0.2f);
        shape_medium_wave_frequency = sharedPreferences.getFloat("pref_shape_medium_wave_frequency", 3.0f);
        shape_medium_wave_speed = sharedPreferences.getFloat("pref_shape_medium_wave_speed", 1.25f);
        shape_large_wave_amplitude = sharedPreferences.getFloat("pref_shape_large_wave_amplitude", 0.2f);
        shape_large_wave_speed = sharedPreferences.getFloat("pref_shape_large_wave_speed", 0.2f);

        post_processing_hue = sharedPreferences.getFloat("pref_postprocessing_hue", 0.0f);
        post_processing_saturation = sharedPreferences.getFloat("pref_postprocessing_saturation", 1.0f);
        post_processing_value = sharedPreferences.getFloat("pref_postprocessing_value", 1.0f);
        post_processing_contrast = sharedPreferences.getFloat("pref_postprocessing_contrast", 0.0f);
        // For example, a stored 3 gives a speed of 3 with doCycleHue true, while a missing key
        // gives 0 and cycling off.
        post_processing_cycle_speed = sharedPreferences.getInt("pref_postprocessing_cycle_hue",0);
        if(post_processing_cycle_speed != 0){
            post_processing_doCycleHue = true;
        }else{
            post_processing_doCycleHue = false;
            post_processing_cycle_speed = 0;
        }

        // Writing straight back stores the defaults for any missing keys and fires the apply
        // trigger, so a read also counts as applying the theme.
        activateCurrentTheme(context);

    }

    /**
     * Writes every field except post_processing_doCycleHue into the default preferences, then
     * commits the trigger in a separate second commit.
     */
    public void activateCurrentTheme(Context context){

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is reused for both commits; the second commit carries only the trigger key.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("pref_name",name);
        editor.putFloat("pref_surface_emission",surface_emission);
        editor.putFloat("pref_surface_blend",surface_blend_background);
        editor.putFloat("pref_surface_rim_amount",surface_rim_amount);
        editor.putFloat("pref_surface_rim_amplitude",surface_rim_amplitude);
        editor.putFloat("pref_surface_reflection",surface_reflection);
        editor.putFloat("pref_surface_metallic",surface_metallic);
        editor.putFloat("pref_surface_smoothness",surface_smoothness);
        editor.putFloat("pref_surface_texture_strength",surface_texture_strength);
        editor.putFloat("pref_surface_texture_tiling",surface_texture_tiling);
        editor.putFloat("pref_surface_light_pitch",surface_light_pitch);
        editor.putFloat("pref_surface_light_rotation",surface_light_rotation);
        editor.putString("pref_surface_texture_name",surface_texture_name);
        editor.putString("pref_surface_color1",surface_color1);
        editor.putString("pref_surface_color2",surface_color2);
        editor.putString("pref_surface_rim_color",surface_rim_color);
        editor.putString("pref_surface_reflection_color",surface_reflection_color);

        editor.putInt("pref_background_type",background_type);
        editor.putFloat("pref_background_texture_tiling",background_texture_tiling);
        editor.putFloat("pref_background_weight",background_weight);
        editor.putFloat("pref_background_position",background_position);
        editor.putFloat("pref_background_scale",background_scale);
        editor.putFloat("pref_background_rotation",background_rotation);
        editor.putString("pref_background_color1",background_color1);
        editor.putString("pref_background_color2",background_color2);
        editor.putString("pref_background_color3",background_color3);

        editor.putFloat("pref_shape_noise_amplitude",shape_noise_amplitude);
        editor.putFloat("pref_shape_noise_weight2",shape_noise_weight2);
        editor.putFloat("pref_shape_noise_stretch2",shape_noise_stretch2);
        editor.putFloat("pref_shape_noise_tiling1",shape_noise_tiling1);
        editor.putFloat("pref_shape_noise_tiling2",shape_noise_tiling2);
        editor.putFloat("pref_shape_noise_speed1",shape_noise_speed1);
        editor.putFloat("pref_shape_noise_speed2",shape_noise_speed2);
        editor.putFloat("pref_shape_overall_scale",shape_overall_scale);
        editor.putFloat("pref_shape_medium_wave_amplitude",shape_medium_wave_amplitude);
        editor.putFloat("pref_shape_medium_wave_frequency",shape_medium_wave_frequency);
        editor.putFloat("pref_shape_medium_wave_speed",shape_medium_wave_speed);
        editor.putFloat("pref_shape_large_wave_amplitude",shape_large_wave_amplitude);
        editor.putFloat("pref_shape_large_wave_speed",shape_large_wave_speed);

        editor.putFloat("pref_postprocessing_hue",post_processing_hue);
        editor.putFloat("pref_postprocessing_saturation",post_processing_saturation);
        editor.putFloat("pref_postprocessing_value",post_processing_value);
        editor.putFloat("pref_postprocessing_contrast",post_processing_contrast);
        editor.putInt("pref_postprocessing_cycle_hue",post_processing_cycle_speed);

        // The theme is stored before the trigger is written, so anything reacting to
        // the trigger reads the values already saved.
        editor.commit();

        //write a changing value so a preference change is always signalled
        editor.putFloat("pref_apply_trigger",(float) Math.random());
        editor.commit();

    }

    /**
     * Rerolls only the surface group; background and post-processing fields keep their values.
     * Most values fall in [0, 1), blend stays below 0.96, reflection below 0.9, rim amplitude
     * below 10, tiling below 5, light rotation below 360 and pitch below 90.
     */
    public void randomSurface(Context context) {

        surface_emission = (float) Math.random();
        surface_blend_background = (float) Math.random() * 0.96f;
        surface_rim_amount = (float) Math.random();
        surface_rim_amplitude = (float) Math.random() * 10.0f;
        surface_reflection = (float) Math.random() * 0.9f;
        surface_metallic = (float) Math.random();
        surface_smoothness = (float) Math.random();
        surface_texture_strength = (float) Math.random();
        surface_texture_tiling = (float) Math.random() * 5.0f;

        String[] tNames = getNormalMapNames(context);
        // Math.random() is below 1, so the index stays inside the array: with 3 names and a draw
        // of 0.7, 0.7 * 3 = 2.1 truncates to index 2.
        surface_texture_name = tNames[(int) (Math.random() * tNames.length)];

        surface_color1 = randomColor();
        surface_color2 = randomColor();
        surface_rim_color = randomColor();
        surface_reflection_color = randomColor();
        surface_light_rotation = (float) Math.random() * 360.0f;
        surface_light_pitch = (float) Math.random() * 90.0f;
        activateCurrentTheme(context);

    }

    /**
     * Rerolls only the shape group and then activates the theme, saving the result and firing the
     * trigger.
     */
    public void randomShape(Context context) {

        shape_noise_amplitude = (float) Math.random() * 0.3f;
        shape_noise_weight2 = (float) Math.random();
        shape_noise_stretch2 = (float) Math.random() * 5.0f;
        shape_noise_tiling1 = (float) Math.random() * 5.0f;
        shape_noise_tiling2 = (float) Math.random() * 5.0f;
        // Draws span [-0.3, 0.3) so noise can run in either direction; a draw of 0.25 gives 0.25 *
        // 0.6 - 0.3 = -0.15.
        shape_noise_speed1 = (float) Math.random() * 0.6f - 0.3f;
        shape_noise_speed2 = (float) Math.random() * 0.6f - 0.3f;
        // Offset by 1 so the scale falls in [1, 5) and never reaches zero.
        shape_overall_scale = (float) Math.random() * 4.0f + 1.0f;
        shape_medium_wave_amplitude = (float) Math.random() * 0.7f;
        shape_medium_wave_frequency = (float) Math.random() * 10.0f;
        shape_medium_wave_speed = (float) Math.random();
        shape_large_wave_amplitude = (float) Math.random() * 0.25f;
        shape_large_wave_speed = (float) Math.random();
        activateCurrentTheme(context);

    }

    /**
     * When the preference is missing, the list holds the single default name, which is also the
     * default texture read in readCurrentTheme.
     */
    public String[] getNormalMapNames(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String names = sharedPreferences.getString("normal_map_names", "brushed_x_NRM");
        // String.split drops trailing empty entries but keeps interior ones, so "a,,b" yields
        // three names including an empty string.
        String[] normalMapsList = names.split(",");

        return normalMapsList;
    }

    /**
     * Bound 256*256*256 covers every 24-bit value, 0 to 16777215.
     */
    private String randomColor() {
        int nextInt = new Random().nextInt(256*256*256);
        // Zero-padded to six lower-case hex digits, so 4095 becomes "#000fff".
        return String.format("#%06x", nextInt);
    }

    /**
     * Serialises every non-transient field, including post_processing_doCycleHue, logs the JSON,
     * and returns a second serialisation of the same object.
     */
    public String toJSON() {
        Gson gson = new GsonBuilder()
                .create();
        Log.i("SceneSetup.toJSON()",gson.toJson(this));
        return gson.toJson(this);
    }

    /**
     * Returns -1 when surface_texture_name is not in the current list, for example after the
     * "normal_map_names" preference has changed.
     */
    public int getNormalMapIndex(Context context) {
        return Arrays.asList(getNormalMapNames(context)).indexOf(surface_texture_name);
    }
}
