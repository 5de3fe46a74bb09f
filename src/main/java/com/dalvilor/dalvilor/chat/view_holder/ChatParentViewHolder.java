package com.dalvilor.dalvilor.chat.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;

/**
 * Base of every chat row: the send time, the day header and the load-more control that
 * MessageAdapter shows on the first row.
 */
public class ChatParentViewHolder extends RecyclerView.ViewHolder {
    public TextView mTime;
    public TextView mDate;
    public View loadMore;

    public ChatParentViewHolder(View itemView) {
        super(itemView);
        mTime = itemView.findViewById(R.id.txt_time);
        mDate = itemView.findViewById(R.id.txt_date);
        loadMore = itemView.findViewById(R.id.load_more);
    }
}
