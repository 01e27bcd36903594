/*
 * Shows a list of saved presets as rows, each with a thumbnail and a title, and reports row taps
 * to a listener. The adapter keeps the list it was given rather than a copy, so any change the
 * caller makes to that list shows up here. addItem and deleteItem change the list but do not
 * notify the RecyclerView. The caller must use their return values to report the change.
 */
package com.ralrenix.wave2.UI;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrenix.wave2.DB.PresetListEntry;
import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PresetListEntry} and makes a call to the
 * specified {@link PresetFragment.OnListFragmentInteractionListener}.
 */
public class MyPresetRecyclerViewAdapter extends RecyclerView.Adapter<MyPresetRecyclerViewAdapter.ViewHolder> {

    private final List<PresetListEntry> mValues;
    private final PresetFragment.OnListFragmentInteractionListener mListener;

    /**
     * The list passed in becomes the backing list directly, so the caller and the adapter share
     * one list.
     */
    public MyPresetRecyclerViewAdapter(ArrayList<PresetListEntry> items, PresetFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_preset, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);


        // The thumbnail bytes come from PresetManager, looked up by the entry's title, and Glide
        // decodes them into the row's image view.
        Glide.with(holder.mView.getContext())
                .load(PresetManager.getInstance().getImageFromDbAsByte(holder.mView.getContext(),mValues.get(position)._title))
                .into(holder.mThumbnailView);

        holder.mTextThemeName.setText(holder.mItem._title);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap do nothing.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder, holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Removes the first entry whose title equals presetName and returns the index it had, or -1 if
     * there is no match. For example, deleting "Ice" from [Abyss, Ice, Neon] returns 1.
     */
    public int deleteItem(String presetName){
        int size = getItemCount();

        for(int i = 0; i< size;i++){
            if(presetName.equals(mValues.get(i)._title)){
                mValues.remove(i);
                return i;
            }
        }

        return -1;
    }

    /**
     * Titles act as unique keys, so a duplicate title is rejected with -1. Otherwise the item is
     * appended and the new count is returned, one past the new item's index. For example, adding
     * to three items returns 4, with the item at index 3.
     */
    public int addItem(PresetListEntry item){
        for (int i = 0; i <  getItemCount();i++){
            if(item._title.equals(mValues.get(i)._title)) {
                return -1;
            }
        }


        mValues.add(item);
        return getItemCount();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        public final View mView;
        public final TextView mTextThemeName;
        public final ImageView mThumbnailView;

        public PresetListEntry mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTextThemeName = (TextView) view.findViewById(R.id.tv_theme_name);
            mThumbnailView = (ImageView) view.findViewById(R.id.imageViewThumbnail);
        }

        @Override
        public String toString() {

            return super.toString();
        }
    }
}
