/*
 * Inflates item_message_tab rows, lets MessageTabViewHolder.bindItem fill them, and routes taps
 * and long presses to the listener. The owner changes the shared list itself and must then call a
 * notify method, because getItemCount reads the list's live size.
 */
package com.dalvilor.dalvilor.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvilor.dalvilor.R;

import java.util.List;

/**
 * Rows of the chat list. The list is kept by reference; a tap or long press reports the row's
 * position and its picture.
 */
public class MessageTabAdapter extends RecyclerView.Adapter<MessageTabViewHolder> {

    private final Context mContext;
    private final OnChatItemClickListener mListener;
    private final List<MessageTabListItem> mChatList;

    public MessageTabAdapter(Context context, OnChatItemClickListener listener, List<MessageTabListItem> chatList) {
        this.mContext = context;
        this.mListener = listener;
        this.mChatList = chatList;
    }

    @Override
    public MessageTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_tab, parent, false);
        return new MessageTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageTabViewHolder holder, int position) {
        // Listeners are attached again on every bind, so a recycled holder never reports a stale
        // row.
        holder.bindItem(mContext, mChatList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the tap happens rather than the bound one, because rows
                // move after the owner re-sorts. NO_POSITION means the row's data changed and no
                // layout has run yet, so the tap is dropped.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                mListener.onChatItemClicked(holder.getAdapterPosition(), holder.thumbnailImage);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLongClicked(holder.getAdapterPosition(), holder.thumbnailImage);
                // Returning true consumes the long press, so no plain click fires after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }

    /**
     * Both callbacks receive the adapter position and the row's thumbnail view, which can serve as
     * a shared element in a screen transition.
     */
    public interface OnChatItemClickListener {
        void onChatItemClicked(int pos, View sharedElement);

        void onLongClicked(int pos, View sharedElement);
    }
}
