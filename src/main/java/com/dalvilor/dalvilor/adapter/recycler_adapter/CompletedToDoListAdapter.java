package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.to_do.ToDo;

import java.util.List;

public class CompletedToDoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    private List<ToDo> mItemList;

    public CompletedToDoListAdapter(List<ToDo> mItemList) {
        this.mItemList = mItemList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_completed, parent, false);
        return new ViewHolderItemMain(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the title is bound. The holder is always ViewHolderItemMain because there is a
        // single view type.
        ToDo toDo = mItemList.get(position);
        ViewHolderItemMain viewHolderItem = (ViewHolderItemMain) holder;
        viewHolderItem.titleText.setText(toDo.getTitle());
    }


    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    private class ViewHolderItemMain extends RecyclerView.ViewHolder {

        TextView titleText;

        public ViewHolderItemMain(View view) {
            super(view);
            titleText = view.findViewById(R.id.title);
        }
    }

}
