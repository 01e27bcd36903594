package com.ralrenix.wave2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrenix.wave2.Editor.FragmentEditorMain;
import com.ralrenix.wave2.UI.PresetFragment;
import com.ralrenix.wave2.helper.Theme;

/**
 * Home screen of the settings UI; opens the editor, preset list and general settings fragments
 * into R.id.fragment_Editor, and edits the hue of the active theme directly.
 */
public class FragmentHome extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the listener interface declares no methods, so this
     * only enforces that the host activity implements it.
     */
    private OnFragmentInteractionListener mListener;

    // Current theme settings which are shown in the GUI
    private Theme currentTheme;
    private TextView textViewCurrentTheme;
    private SeekBar seekBarHue;


    public FragmentHome() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentHome.
     */

    public static FragmentHome newInstance() {
        FragmentHome fragment = new FragmentHome();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Remove all views of the container
        if (container != null) {
            // Clears any views already in the container before this layout is inflated into it.
            container.removeAllViews();
        }

        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_home, container, false);

        // Set the text fields
        textViewCurrentTheme = (TextView) myView.findViewById(R.id.tv_theme_name);

        // Captured once here because the seek bar listener below calls back into the theme with
        // this context later.
        final Context context = getContext();
        currentTheme = new Theme();
        currentTheme.readCurrentTheme(context);
        textViewCurrentTheme.setText(currentTheme.name);


        // The theme editor icon
        ImageView imageViewThemeEditor = (ImageView) myView.findViewById(R.id.iv_editor);
        // Each icon replaces whatever is in R.id.fragment_Editor and adds the change to the back
        // stack under the same name as the tag, so the back button returns here.
        imageViewThemeEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();

                Fragment fragmentEditor = FragmentEditorMain.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_Editor, fragmentEditor, "editor");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("editor");
                ft.commit();
            }
        });


        // The preset list icon
        ImageView imageViewPresetList = (ImageView) myView.findViewById(R.id.iv_themes);
        imageViewPresetList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();

                // Pass the ID of the saved list as argument
                Fragment fragmentThemeList = PresetFragment.newInstance(2);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_Editor, fragmentThemeList, "preset_list");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("preset_list");
                ft.commit();
            }
        });


        // The general settings icon
        ImageView imageViewGeneralSettings = (ImageView) myView.findViewById(R.id.iv_settings);
        imageViewGeneralSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();

                Fragment fragmentGeneralSettings = GeneralSettingsFragment.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_Editor, fragmentGeneralSettings, "general_settings");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("general_settings");
                ft.commit();
            }
        });


        // The set wallpaper button
        Button buttonSetWallpaper = (Button) myView.findViewById(R.id.buttonSetWallpaper);
        buttonSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeLiveWallpaperActivity();
            }
        });

        // The hue
        seekBarHue = (SeekBar) myView.findViewById(R.id.seekBarHue);
        // Hue is stored as a float and the seek bar as an int scaled by 100, so a hue of 0.35
        // shows as progress 35; the cast truncates, so 0.357 becomes 35.
        seekBarHue.setProgress((int) (currentTheme.post_processing_hue*100));
        // Only changes made by the user are written back, so the setProgress calls here and in
        // onFragmentResume do not activate the theme again.
        seekBarHue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Apply the new hue to the current theme
                if (fromUser) {
                    // Progress 35 becomes hue 0.35; the seek bar's maximum, set by the layout,
                    // bounds the hue.
                    currentTheme.post_processing_hue = seekBar.getProgress() / 100f;
                    currentTheme.activateCurrentTheme(context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        return myView;
    }



    /**
     * Throws if the host does not implement OnFragmentInteractionListener, so this fragment can
     * only live inside such an activity.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Rereads the theme from storage and activates it, so changes made in the other fragments show
     * in the name field and hue bar; it needs the views from onCreateView, so it must run after
     * it.
     */
    public void onFragmentResume() {
        currentTheme.readCurrentTheme(getContext());
        currentTheme.activateCurrentTheme(getContext());

        textViewCurrentTheme.setText(currentTheme.name);
        seekBarHue.setProgress((int) (currentTheme.post_processing_hue*100));
    }

    private void showChangeLiveWallpaperActivity() {
        Intent intent = new Intent();

        try {
            // First, try to open the preview of the specific Live Wallpaper
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            ComponentName componentName = new ComponentName(getContext(), LiveWallpaperService.class);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
            startActivity(intent);
            return;
        } catch (final ActivityNotFoundException e) {
            // On some devices, opening the preview of the specific Live Wallpaper is not possible so totally generic chooser is opened
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }

        // Any failure to start the chooser is logged and reported with a toast instead
        // of crashing the settings screen.
        try {
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Wallpaper could not be set!", Toast.LENGTH_SHORT).show();
        }
    }
}
