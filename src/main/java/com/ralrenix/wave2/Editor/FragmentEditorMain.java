/*
 * Shows the editor's top menu: a list of four entries, each with a title and an icon. The clicked
 * position picks which editor fragment replaces this one in the fragment_Editor container. Each
 * case opens its fragment with an open transition and adds it to the back stack under its tag. The
 * child screen's back button then calls popBackStack to return here. Only the list position links
 * an entry to its switch case, so their orders must match.
 */
package com.ralrenix.wave2.Editor;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenix.wave2.R;

import java.util.ArrayList;

public class FragmentEditorMain extends Fragment {


    /**
     * Adapter built on each onCreateView call from the entry list below.
     */
    private EditorSingleListAdapter settingsListAdapter;

    /**
     * Unlike FragmentBackground.newInstance, this sets no argument bundle.
     */
    public static FragmentEditorMain newInstance() {
        FragmentEditorMain fragment = new FragmentEditorMain();
        return fragment;
    }

    //Constructor
    public FragmentEditorMain(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Bind layout
        final View myView = inflater.inflate(R.layout.fragment_editor_main, container, false);

        //Object setup
        ListView listSettings = (ListView)myView.findViewById(R.id.ListView_EditorMain);
        // Entry order fixes the click positions 0 to 3 handled in the switch below. Adding or
        // reordering entries means changing the switch to match.
        final ArrayList<EditorSingleListEntry> editorMainList= new ArrayList<EditorSingleListEntry>();

        //list entries
        editorMainList.add(new EditorSingleListEntry(getResources().getString(R.string.headline_shape),
                getResources().getDrawable(R.drawable.ic_show_chart_black_24dp)));

        editorMainList.add(new EditorSingleListEntry(getResources().getString(R.string.headline_surface),
                getResources().getDrawable(R.drawable.ic_palette_black_24dp)));

        editorMainList.add(new EditorSingleListEntry(getResources().getString(R.string.headline_background),
                getResources().getDrawable(R.drawable.ic_image_black_24dp)));

        editorMainList.add(new EditorSingleListEntry(getResources().getString(R.string.headline_post_processing),
                getResources().getDrawable(R.drawable.ic_camera_black_24dp, null)));

        settingsListAdapter = new EditorSingleListAdapter(getContext(), editorMainList);

        //back button
        ImageButton imageButtonBack = (ImageButton)myView.findViewById(R.id.imageButton_back);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Action: go back
                getFragmentManager().popBackStack();
            }
        });

        //Headline
        TextView textViewHeader = myView.findViewById(R.id.tv_fragment_header);
        textViewHeader.setText(R.string.headline_editor);

        listSettings.setAdapter(settingsListAdapter);
        listSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Transactions go through the activity's fragment manager, while the back button
                // above uses getFragmentManager.
                android.app.FragmentManager fm = getActivity().getFragmentManager();

                String tag = "";

                switch (position)
                {
                    case 0:

                        android.app.Fragment fragmentForm = FragmentForm.newInstance();

                        tag = "form";

                        android.app.FragmentTransaction ft = fm.beginTransaction();
                        // replace removes the fragment now in fragment_Editor, including this
                        // menu. Adding the transaction to the back stack lets popBackStack bring
                        // the menu back.
                        ft.replace(R.id.fragment_Editor, fragmentForm, tag);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.addToBackStack(tag);
                        // Start the animated transition.
                        ft.commit();

                        break;
                    case 1:

                        android.app.Fragment fragmentSurface = FragmentSurface.newInstance();

                        tag = "surface";

                        // Switch cases share one scope, so the transaction variable declared in
                        // case 0 is reused here. Each case still begins its own new transaction.
                        ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_Editor, fragmentSurface, tag);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.addToBackStack(tag);
                        // Start the animated transition.
                        ft.commit();

                        break;
                    case 2:

                        android.app.Fragment fragmentBackground = FragmentBackground.newInstance();

                        tag = "background";

                        ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_Editor, fragmentBackground, tag);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.addToBackStack(tag);
                        // Start the animated transition.
                        ft.commit();

                        break;
                    case 3:

                        android.app.Fragment fragmentPostProcessing = FragmentPostProcessing.newInstance();
                        tag = "post_processing";

                        ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_Editor, fragmentPostProcessing, tag);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.addToBackStack(tag);
                        // Start the animated transition.
                        ft.commit();

                        break;

                    // Positions beyond the four entries open nothing.
                    default:

                        break;
                }
            }
        });

        return myView;
    }
}
