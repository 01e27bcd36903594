/*
 * Builds the entry screen from fragment_entry and wires its two buttons: one starts EditorActivity
 * and then finishes the host activity, the other starts StartWallpaperPreviewActivity and leaves
 * the host running.
 */
package com.ralrenix.wave2.Launcher;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrenix.wave2.Editor.EditorActivity;
import com.ralrenix.wave2.R;
import com.ralrenix.wave2.StartWallpaperPreviewActivity;

/**
 * Entry screen for launches after the first: opens the editor or the wallpaper preview.
 */
public class EntryFragment extends Fragment {

    public static EntryFragment newInstance() {
        return new EntryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_entry, container, false);

        Button buttonEditor = (Button) myView.findViewById(R.id.button_entry_editor);
        buttonEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), EditorActivity.class));
                // Finishing the host means back from the editor does not return to this screen;
                // the preview button below does not finish, so back from the preview comes here
                // again.
                getActivity().finish();
            }
        });

        Button buttonPreview = (Button) myView.findViewById(R.id.button_entry_preview);
        buttonPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), StartWallpaperPreviewActivity.class));
            }
        });

        return myView;
    }
}
