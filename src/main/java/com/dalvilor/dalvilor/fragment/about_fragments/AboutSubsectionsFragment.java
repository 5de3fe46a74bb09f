/*
 * Shows a vertical list of about-section entries read from a string array resource, with the app
 * version string added as the last row. The list is built once when the view is created and handed
 * to an adapter that also receives this fragment.
 */
package com.dalvilor.dalvilor.fragment.about_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.AboutSubSectionsAdapter;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.utils.BuildConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AboutSubsectionsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AboutSubSectionsAdapter recyclerAdapter;
    private ArrayList<String> itemList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        // The copy into a new ArrayList is needed because Arrays.asList returns a fixed-size list,
        // and the add on the next line would throw UnsupportedOperationException on it.
        itemList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.about_subsections)));
        itemList.add(BuildConfigUtil.getVersion());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerAdapter = new AboutSubSectionsAdapter(this, itemList);
        recyclerView.setAdapter(recyclerAdapter);
    }
}
