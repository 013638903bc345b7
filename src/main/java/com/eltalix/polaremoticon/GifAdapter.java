/*
 * Binds a list of Gif entries to an adapter view and shows each entry's regular drawable as an
 * animated GIF. The ArrayAdapter parent and the gifList field receive the same list, so getCount
 * and getItem both read one backing list. Callers change that list and then call
 * notifyDataSetChanged.
 */
package com.eltalix.polaremoticon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifAdapter extends ArrayAdapter<Gif> {

    private List<Gif> gifList;
    private Context context;

    public GifAdapter(Context context, ArrayList<Gif> gifList){
        super(context, 0, gifList);
        this.gifList=gifList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return gifList.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Gif gif = getItem(position);
        ViewHolder viewHolder;

        // With no recycled row, a row is inflated and its image view is cached in the tag, so
        // later reuses skip the lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.gif_item, parent, false);
            viewHolder.gif = convertView.findViewById(R.id.gif);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Populate the data into the template view using the data object

        if(gif!=null)
        {
            try {
                // A new GifDrawable is decoded on every bind, and a loop count of 0 makes it
                // repeat without end.
                GifDrawable gifDrawable= new GifDrawable(context.getResources(),gif.getDrawable());
                gifDrawable.setLoopCount(0);
                viewHolder.gif.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                // If decoding fails, the row is returned without a new drawable being set.
                e.printStackTrace();
            }

        }

        // Return the completed view to render on screen
        return convertView;
    }

    private static class ViewHolder {
        GifImageView gif;
    }

}
