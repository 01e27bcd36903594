package com.ralrenix.wave2.Launcher;

import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.Editor.EditorActivity;
import com.ralrenix.wave2.LiveWallpaperService;
import com.ralrenix.wave2.R;
import com.ralrenix.wave2.helper.Theme;
import com.ralrenix.wave2.helper.ThemeHelper;

public class LauncherFinishFragment extends Fragment {
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LauncherFinishFragment.
     */
    public static LauncherFinishFragment newInstance() {
        return new LauncherFinishFragment();
    }

    public LauncherFinishFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_launcher_finish, container, false);

        // Reads the preset stored under the exact title "Slate" and activates it as the current
        // theme each time this view is created. The lookup depends on that title existing in the
        // preset store, as written by the factory restore.
        Theme cTheme = ThemeHelper.getInstance().createFromJSON(PresetManager.getInstance().getPreset(getContext(), "Slate")._data);
        cTheme.activateCurrentTheme(getContext());

        Button buttonSetWallpaper= (Button)myView.findViewById(R.id.button_finish_set);
        buttonSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

            /* Select the Live WallPaper */
                try {
                    // A missing change screen throws ActivityNotFoundException here, and the catch
                    // below falls back to the chooser.
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    ComponentName componentName = new ComponentName
                            (getContext(), LiveWallpaperService.class);
                    // Passes the component so the system preview opens directly on this app's live
                    // wallpaper instead of the generic chooser.
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
                    startActivity(intent);
                    getActivity().finish();
                    return;
                } catch (ActivityNotFoundException anfe) {
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }

            /* Start the LiveWallPaperPreview Activity */
                try {
                    // Any failure to start the chooser is caught, and a short toast is shown
                    // instead of crashing.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(),R.string.error_wp_not_set,Toast.LENGTH_SHORT).show();
                }
                // The host activity is finished whether or not the picker started, so the launcher
                // flow always closes after this button.
                getActivity().finish();
            }
        });

        Button buttonLaunchEditor = (Button)myView.findViewById(R.id.button_launch_editor);
        buttonLaunchEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor and then finishes the host activity, so Back from the editor
                // does not return to this screen.
                Intent intent = new Intent(getContext(), EditorActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        return myView;
    }
}
