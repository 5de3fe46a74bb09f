/*
 * Shows a vertical list of settings entries read from a string array resource. onCreateView
 * inflates the shared recycler layout and looks up its RecyclerView. setupRecyclerView then builds
 * the list and passes it, together with this fragment, to SettingsListAdapter, which renders the
 * rows.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.SettingsListAdapter;
import com.dalvilor.dalvilor.fragment.BaseFragment;

import java.util.Arrays;
import java.util.List;

public class AllSettingsListFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private SettingsListAdapter recyclerAdapter;
    private List<String> itemList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_recycler_view, container, false);
        recyclerView=(RecyclerView) view.findViewById(R.id.recycler_view);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView(){
        // Arrays.asList returns a fixed-size list backed by the resource array, so the adapter can
        // read it, but adding or removing entries throws.
        itemList= Arrays.asList(getResources().getStringArray(R.array.settings));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerAdapter=new SettingsListAdapter(this, itemList);
        recyclerView.setAdapter(recyclerAdapter);
    }
}
