/*
 * Shows each Institution's name in a school_item row of a ListView. getView reuses convertView
 * when one is given and otherwise inflates a new row. It then looks up R.id.school_name and sets
 * the name on every call, with no ViewHolder cache.
 */
package com.dalvilor.dalvilor.adapter.list_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.institution.Institution;

import java.util.ArrayList;

/**
 *
 * This Adapter is used to show the list of School.
 */

public class SchoolListAdapter extends BaseAdapter {
    private final ArrayList<Institution> institutionList;
    private final LayoutInflater inflater;
    private Context mContext;

    public SchoolListAdapter(Context context, ArrayList<Institution> institutionList) {
        mContext = context;
        this.institutionList = institutionList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return institutionList.size();
    }

    @Override
    public Institution getItem(int position) {
        return institutionList.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Because the parent passed is null, the layout_ attributes on the XML root are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.school_item, null);
        }
        TextView schoolNameTv = convertView.findViewById(R.id.school_name);
        schoolNameTv.setText(institutionList.get(position).getInstituteName());
        return convertView;
    }
}
