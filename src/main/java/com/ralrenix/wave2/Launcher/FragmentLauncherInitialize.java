/*
 * First-run step that imports twenty bundled theme presets into the preset store. The start button
 * reads each raw JSON resource on the UI thread into a _Theme with its preview drawable and title,
 * then hands all of them to the createThemes task. The task saves them one by one in the
 * background and publishes each index, which drives the status text, a rounded preview image and
 * the progress bar. When it finishes, it shows a check mark, reveals the Next button and activates
 * the "Slate" preset as the current theme. Next replaces this screen with LauncherFinishFragment.
 */
package com.ralrenix.wave2.Launcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrenix.wave2.DB.PresetListEntry;
import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.R;
import com.ralrenix.wave2.helper.Theme;
import com.ralrenix.wave2.helper.ThemeHelper;

import java.io.IOException;

public class FragmentLauncherInitialize extends Fragment {
    /**
     * Index of the next preset to save; it lives on the fragment and the background loop advances
     * it.
     */
    int count = 0;
    ProgressBar progressBar;
    TextView textViewProgress;
    TextView textViewIntro;
    ImageView imageViewPreview;
    Button buttonNext;

    public static FragmentLauncherInitialize newInstance() {
        FragmentLauncherInitialize fragment = new FragmentLauncherInitialize();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View myView = inflater.inflate(R.layout.fragment_step2_initialize, container, false);
        imageViewPreview = (ImageView)myView.findViewById(R.id.iv_preview);
        buttonNext = (Button)myView.findViewById(R.id.button_next);
        // Hidden until onPostExecute shows it after the import.
        buttonNext.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar)myView.findViewById(R.id.progressBar_import);
        textViewProgress = (TextView)myView.findViewById(R.id.tv_initialize_progress);
        textViewIntro = (TextView)myView.findViewById(R.id.textViewIntro);

        Button buttonStart = (Button)myView.findViewById(R.id.buttonInitialize);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PresetManager.getInstance();
                    progressBar.setVisibility(View.VISIBLE);
                    // v is the start button itself; hiding it keeps the import from being started
                    // again from this view.
                    v.setVisibility(View.INVISIBLE);
                    textViewIntro.setVisibility(View.INVISIBLE);

                    // Every raw file is read here, synchronously, before the task starts; if any
                    // read throws IOException the task is never started, and the button and intro
                    // stay hidden. The order of the arguments sets the order of import and the
                    // index shown in progress updates.
                    new createThemes().execute(new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.abyss)), R.drawable.abyss, "Abyss"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.blacky)), R.drawable.blacky, "Blacky"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.blacky2)), R.drawable.blacky2, "Blacky 2"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.borealis)), R.drawable.borealis, "Borealis"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.golden_boy)), R.drawable.golden_boy, "Golden Boy"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.ice)), R.drawable.ice, "Ice"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.knot)), R.drawable.knot, "Knot"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.liquid_copper)), R.drawable.liquid_copper, "Liquid Copper"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.milk)), R.drawable.milk, "Milk"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.neon)), R.drawable.neon, "Neon"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.parrot_leather)), R.drawable.parrot_leather, "Parrot Leather"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.pink_leather)), R.drawable.pink_leather, "Pink Leather"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.purple_heart)), R.drawable.purple_heart, "Purple Heart"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.play_nation)), R.drawable.play_nation, "Play Nation"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.raspberry)), R.drawable.raspberry, "Raspberry"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.retro)), R.drawable.retro, "Retro"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.satin)), R.drawable.satin, "Satin"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.slate)), R.drawable.slate, "Slate"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.slime)), R.drawable.slime, "Slime"),
                            new _Theme(PresetManager.readPreset(getContext().getResources().openRawResource(R.raw.water)), R.drawable.water, "Water"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                Fragment fragmentFinish = LauncherFinishFragment.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                // replace swaps out this fragment without adding it to the back stack.
                ft.replace(R.id.fragment_content, fragmentFinish, "finish");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            }
        });

        return myView;
    }

    /**
     * Takes the presets as parameters, reports progress as an Integer index into them, and returns
     * a status message for onPostExecute.
     */
    class createThemes extends AsyncTask<_Theme, Integer, String> {
        /**
         * Kept so onProgressUpdate, on the UI thread, can look up the title and image for the
         * published index.
         */
        _Theme[] themes;
        // Taken while the fragment is attached, so the import still finishes if the screen goes
        // away meanwhile.
        final Context context = getContext().getApplicationContext();
        @Override
        protected String doInBackground(_Theme... params) {
            try {
                // Pauses one second before the first save; an interrupt only prints the trace, and
                // the import continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            themes = params.clone();
            // Walks from the current count to the last index: with twenty presets, indexes 0 to
            // 19.
            while (count <= params.length-1){
                try {
                    // Stores the preset under its display title with its raw JSON and its preview
                    // decoded from the drawable resource.
                    PresetManager.getInstance().savePreset(context, themes[count].title, themes[count].json, BitmapFactory.decodeResource(context.getResources(), themes[count].imageResource));
                    Thread.sleep(50);
                    // Published after the save, so each update reports a preset that has already
                    // been stored.
                    publishProgress(count);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Advanced outside the try, so an interrupted sleep still moves on to the next
                // preset instead of repeating it.
                count++;
            }
            return context.getString(R.string.all_created);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.INVISIBLE);
            textViewProgress.setText(result);
            imageViewPreview.setImageResource(R.drawable.check);
            buttonNext.setEnabled(true);
            buttonNext.setVisibility(View.VISIBLE);

            // Looked up by the display title given to it in the import list, so the two strings
            // must match; its stored JSON is turned into a Theme and made current.
            PresetListEntry preset = PresetManager.getInstance().getPreset(context, "Slate");
            Theme currentTheme = ThemeHelper.getInstance().createFromJSON(preset._data);
            currentTheme.activateCurrentTheme(context);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            textViewProgress.setText(R.string.wait_finished);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the index published in doInBackground; the preset's title is appended
            // to the localized prefix.
            textViewProgress.setText(context.getString(R.string.creating_preset) + themes[values[0]].title);
            // The preview is decoded again here on the UI thread and wrapped with a 32-pixel
            // corner radius.
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), BitmapFactory.decodeResource(context.getResources(), themes[values[0]].imageResource));
            dr.setCornerRadius(32f);
            imageViewPreview.setImageDrawable(dr);
            // The bar gets the zero-based index, so it reads 19 during the twentieth preset.
            progressBar.setProgress(values[0]);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Holds one bundled preset: its JSON text, its preview drawable id and its display title; as a
     * nested class its private fields are readable by the task.
     */
    private class _Theme
    {
        public _Theme(String json, int imageResource, String title)
        {
            this.json = json;
            this.imageResource = imageResource;
            this.title = title;
        }
        private String json;
        private int imageResource;
        private String title;
    }
}
