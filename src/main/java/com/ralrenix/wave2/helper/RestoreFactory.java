/*
 * Rebuilds the built-in presets when the user taps the start button. The click handler reads
 * twenty raw JSON resources into _Theme wrappers and passes them to the createThemes AsyncTask.
 * That task saves each one through PresetManager off the UI thread. After each save it publishes
 * the index, so the UI can show the title, a rounded preview and the progress. When all are saved,
 * the current theme is read and activated, and the activity closes.
 */
package com.ralrenix.wave2.helper;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.R;

import java.io.IOException;

public class RestoreFactory extends AppCompatActivity {
    /**
     * These views are bound in onCreate and updated by createThemes' UI-thread callbacks, so they
     * must be set before the task starts.
     */
    ProgressBar progressBar;
    TextView textViewProgress;
    ImageView imageViewPreview;

    /**
     * This is the task's loop index, kept on the activity rather than inside the task. It runs
     * from 0 up to the number of presets passed to execute.
     */
    int count = 0;

    /**
    * Wrapper for the JSON files
    * */
    private class _Theme{
        /**
        * The JSON data
        * */
        private String json;

        /**
         * The DRAWABLE resource ID of the preview image
         * */
        private int imageResource;

        /**
         * The title of the preset
         * */
        private String title;

        /**
         * Constructor for the _Theme Wrapper class
         * @param json the JSON data
         * @param image the resource ID of the Drawable
         * @param title the title of the preset
         * */
        public _Theme(String json,int image, String title){
            this.json = json;
            this.imageResource = image;
            this.title = title;
        }
    }

    /**
     * The params are the presets to save, Integer is the index just saved, and String is the
     * completion message shown in onPostExecute.
     */
    class createThemes extends AsyncTask<_Theme,Integer,String>{
        _Theme themes[];
        @Override
        protected String doInBackground(_Theme... params) {
            // The array is kept so that onProgressUpdate, which receives only an index, can look
            // up that preset's title and image.
            themes = params.clone();

            // This test is the same as count < params.length, so with twenty presets the indexes 0
            // through 19 are saved in order.
            while (count <= params.length-1) {

                try {
                    // The preview is decoded from the drawable resource and saved with the JSON
                    // under the preset's title.
                    PresetManager.getInstance().savePreset( getApplicationContext(),
                        themes[count].title , themes[count].json,
                        BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                themes[count].imageResource));
                    // The 50 ms pause after each save makes the whole run last at least one second
                    // for twenty presets, so each progress row stays visible.
                    Thread.sleep(50);
                    publishProgress(count);
                } catch (InterruptedException e) {
                    // When interrupted, the preset is already saved but publishProgress is skipped
                    // for that index, and the loop still moves on.
                    e.printStackTrace();
                }
                count++;
            }
            // This string becomes the result argument of onPostExecute.
            return getString(R.string.all_created);
        }

        /**
         * Update the Progress with a row of information
         * @param values  The index of the preset that is being created
         * */
        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the index just saved, e.g. 3 for "Borealis". That index drives
            // the label, the preview image and the bar.
            textViewProgress.setText(getString(R.string.creating_preset) + themes[values[0]].title);

            RoundedBitmapDrawable dr =
                    RoundedBitmapDrawableFactory.create(getApplicationContext().getResources(),
                            BitmapFactory.decodeResource(getApplicationContext().getResources(),themes[values[0]].imageResource));
            // The corner radius is in pixels of the decoded bitmap.
            dr.setCornerRadius(32.0f);
            imageViewPreview.setImageDrawable(dr);

            // The bar receives the raw index, so the last update sets it to 19 for twenty presets.
            progressBar.setProgress(values[0]);
        }

        /**
        * Instantiate the AsyncTask by setting an intermediate text
        * */
        @Override
        protected void onPreExecute() {
            textViewProgress.setText(R.string.wait_finished);
        }

        /**
         * When finished, set the progressBar and the Preview Image to a normal state
         * and activate the loaded preset
         * @param result The completion message
         * */
        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.INVISIBLE);
            textViewProgress.setText(result);
            imageViewPreview.setImageResource(R.drawable.check);

            // This runs only after every preset has been saved. The new Theme is filled by
            // readCurrentTheme before activateCurrentTheme is called on it.
            Theme cTheme = new Theme();


            cTheme.readCurrentTheme(getApplicationContext());
            cTheme.activateCurrentTheme(getApplicationContext());
            // Closing the activity is the last step, so the user sees the check mark only briefly.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_factory);

        imageViewPreview = findViewById(R.id.iv_preview2);

        progressBar = findViewById(R.id.progressBar_restore);
        textViewProgress = findViewById(R.id.tv_restore_progress);
        final TextView  textViewAttentionRestore = findViewById(R.id.tv_attention_restore);

        // The button starts the whole restore; nothing is saved until it is tapped.
        Button buttonStart = (Button) findViewById(R.id.buttonRestorePresets);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    PresetManager.getInstance();

                    // Hiding the start button right away stops a second tap from starting another
                    // task.
                    progressBar.setVisibility(View.VISIBLE);
                    v.setVisibility(View.INVISIBLE);
                    textViewAttentionRestore.setVisibility(View.INVISIBLE);

                    // All twenty raw files are read on the UI thread before execute. An
                    // IOException from any of them skips execute completely, and the views hidden
                    // just above stay hidden.
                    new createThemes().execute(
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.abyss)),R.drawable.abyss,"Abyss"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.blacky)),R.drawable.blacky,"Blacky"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.blacky2)),R.drawable.blacky2,"Blacky 2"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.borealis)),R.drawable.borealis,"Borealis"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.golden_boy)),R.drawable.golden_boy,"Golden Boy"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.ice)),R.drawable.ice,"Ice"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.knot)),R.drawable.knot,"Knot"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.liquid_copper)),R.drawable.liquid_copper,"Liquid Copper"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.milk)),R.drawable.milk,"Milk"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.neon)),R.drawable.neon,"Neon"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.parrot_leather)),R.drawable.parrot_leather,"Parrot Leather"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.pink_leather)),R.drawable.pink_leather,"Pink Leather"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.purple_heart)),R.drawable.purple_heart,"Purple Heart"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.play_nation)),R.drawable.play_nation,"Play Nation"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.raspberry)),R.drawable.raspberry,"Raspberry"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.retro)),R.drawable.retro,"Retro"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.satin)),R.drawable.satin,"Satin"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.slate)),R.drawable.slate,"Slate"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.slime)),R.drawable.slime,"Slime"),
                            new _Theme(PresetManager.readPreset(getResources().openRawResource(R.raw.water)),R.drawable.water,"Water")
                    );

                } catch (IOException e) {
                    // If reading fails, nothing is saved, and the only trace is this stack trace.
                    e.printStackTrace();
                }
            }
        });
    }
}
