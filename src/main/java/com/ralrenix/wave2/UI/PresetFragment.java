/*
 * Shows the stored presets in a RecyclerView, as a vertical list for one column or a grid for
 * more. The list is filled once in onCreateView from PresetManager's getAllPresets. The host
 * activity must implement the listener interface: onAttach captures it and hands it to the
 * adapter, and onDetach drops it. addPreset and removePreset change the adapter's list and send
 * the matching notify call, so they need onCreateView to have run first, because mAdapter is only
 * set there.
 */
package com.ralrenix.wave2.UI;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrenix.wave2.DB.PresetListEntry;
import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.R;

/**
 * The list of stored presets; a tap on one is handed to the host activity's
 * {@link OnListFragmentInteractionListener}.
 */
public class PresetFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when no arguments are set; newInstance stores the wanted count in the arguments, and
     * onCreate reads it back.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private MyPresetRecyclerViewAdapter mAdapter;

    public PresetFragment() {
        // Required empty public constructor
    }

    public static PresetFragment newInstance(int columnCount) {
        PresetFragment fragment = new PresetFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preset_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Zero or negative counts also get the linear layout, since GridLayoutManager needs a span
        // count of at least one.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }
        // onAttach runs before onCreateView, so mListener is already set when it is passed to the
        // adapter here.
        mAdapter = new MyPresetRecyclerViewAdapter(PresetManager.getInstance().getAllPresets(getContext()), mListener);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Fails at attach time, so a host without the interface is caught at once rather than
            // at the first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows a newly saved preset; a title already in the list is left as it is.
     */
    public void addPreset(PresetListEntry entry) {
        // addItem returns -1 when nothing was added, and otherwise the new item count, so the new
        // row sits at count - 1. For example, three items plus one gives 4, and position 3 is
        // notified.
        int count = mAdapter.addItem(entry);
        if (count != -1) {
            mAdapter.notifyItemInserted(count - 1);
        }
    }

    /**
     * Takes a deleted preset out of the list.
     */
    public void removePreset(String presetName) {
        // deleteItem returns the position it removed, or -1 when no item had that name, in which
        // case no notify call is made.
        int index = mAdapter.deleteItem(presetName);
        if (index != -1) {
            mAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(MyPresetRecyclerViewAdapter.ViewHolder holder, PresetListEntry item);
    }
}
