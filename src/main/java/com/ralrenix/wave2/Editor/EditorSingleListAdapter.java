/*
 * Fills a list with EditorSingleListEntry rows, each showing a text and an icon inflated from
 * layout_single_list_item. The entries come from the caller's list, not from ArrayAdapter's own
 * storage, so getCount reports that list's size.
 */
package com.ralrenix.wave2.Editor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenix.wave2.R;

import java.util.ArrayList;

public class EditorSingleListAdapter extends ArrayAdapter<EditorSingleListEntry> {

    private ArrayList<EditorSingleListEntry> entries;
    private Context context;


    public EditorSingleListAdapter(@NonNull Context context, ArrayList<EditorSingleListEntry> objects) {
        // No objects go to the superclass, so ArrayAdapter's own list stays empty and rows come
        // only from entries.
        super(context, R.layout.layout_single_list_item);
        // The list is kept by reference; getCount and getView read it directly.
        this.entries = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return entries.size();
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row view is reused and only inflated when none is given.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = li.inflate(R.layout.layout_single_list_item, parent, false);
        }


        TextView tv = (TextView) convertView.findViewById(R.id.textView_text);

        tv.setText(entries.get(position).getPrimary());
        // Marked selected on every bind because a TextView's marquee ellipsizing only scrolls
        // while the view is selected.
        tv.setSelected(true);

        ImageView iv = (ImageView) convertView.findViewById(R.id.imageView_icon);
        iv.setImageDrawable(entries.get(position).getIcon());

        return convertView;
    }
}
