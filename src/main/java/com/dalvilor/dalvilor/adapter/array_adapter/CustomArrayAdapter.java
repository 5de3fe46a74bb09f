/*
 * Serves as a spinner-style adapter that shows each PlaceModel's name in the R.id.title TextView
 * of the given layout. The list handed to the constructor goes to ArrayAdapter, which sizes the
 * list from it, and is also kept as items for reading names, so both sides see the same entries.
 * The collapsed view and the drop-down views are built by one shared helper.
 */
package com.dalvilor.dalvilor.adapter.array_adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.country.PlaceModel;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<PlaceModel> items;
    private final int mResource;
    private final LayoutInflater mInflater;

    public CustomArrayAdapter(@NonNull Context context, @LayoutRes int resource,
                              @NonNull List objects) {
        super(context, resource, 0, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        this.items = objects;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        return createItemView(position, parent);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, parent);
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no row is reused. The layout
     * must contain R.id.title, or findViewById returns null.
     */
    private View createItemView(int position, ViewGroup parent) {
        final View view = mInflater.inflate(mResource, parent, false);
        TextView offTypeTV = view.findViewById(R.id.title);
        offTypeTV.setText(items.get(position).getName());
        return view;
    }
}
