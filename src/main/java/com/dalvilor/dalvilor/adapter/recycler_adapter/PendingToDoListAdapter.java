/*
 * Shows pending to-dos as unchecked checkboxes followed by one trailing add-to-do row, so the item
 * count is the list size plus one and the last position is always the add row. Checking a box
 * reports that to-do and its current adapter position to the OnTodoCompletedListener. The adapter
 * does not change its list itself. Tapping the add row calls OnAddTodoListener.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnAddTodoListener;
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.pojo.response.to_do.ToDo;

import java.util.List;

public class PendingToDoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ToDo> mItemList;
    private OnItemsEmptyListener onItemsEmptyListener;
    private static final int TYPE_MAIN = 0;
    private static final int TYPE_ADD_TODO = 1;
    private Context mContext;
    private OnTodoCompletedListener mOnTodoCompletedListener;
    private OnAddTodoListener mOnAddTodoListener;
    public PendingToDoListAdapter(Context context, List<ToDo> itemList, OnItemsEmptyListener onItemsEmptyListener, OnTodoCompletedListener onTodoCompletedListener, OnAddTodoListener onAddTodoListener) {
        this.mItemList = itemList;
        this.onItemsEmptyListener = onItemsEmptyListener;
        mContext = context;
        mOnTodoCompletedListener = onTodoCompletedListener;
        mOnAddTodoListener = onAddTodoListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_MAIN gets the add-to-do layout, which only the last
        // position requests.
        if (viewType == TYPE_MAIN) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_checkbox, parent, false);
            return new ViewHolderItemMain(v1);
        }
        else {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_todo, parent, false);
            return new ViewHolderItemAddTodo(v1);
        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderItemMain) {
            final ToDo todo = mItemList.get(position);
            ViewHolderItemMain itemHolder = (ViewHolderItemMain) holder;
            itemHolder.nameCheckable.setText(todo.getTitle());
            // On a recycled holder the previous listener is still attached when this runs;
            // unchecking fires it with false, and that value is ignored. The new listener replaces
            // it on the next line.
            itemHolder.nameCheckable.setChecked(false);
            itemHolder.nameCheckable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean chk) {
                    if (chk) {
                        // Only a change to checked is reported. The to-do is the one captured at
                        // bind time, while the position is read when the box is checked.
                        mOnTodoCompletedListener.onTodoCompleted(todo, holder.getAdapterPosition());
                    }
                }
            });
        }
        else {
            ViewHolderItemAddTodo addTodoHolder = (ViewHolderItemAddTodo) holder;
            addTodoHolder.addTodoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is only forwarded; any new to-do is created by the listener's
                    // owner.
                    mOnAddTodoListener.onAddTodoClick();
                }
            });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the slot after the last to-do. For example, with 3
        // to-dos, positions 0 to 2 are checkboxes and 3 is the add row; with an empty list,
        // position 0 is the add row.
        if (position == mItemList.size()) {
            return TYPE_ADD_TODO;
        }
        return TYPE_MAIN;
    }
    @Override
    public int getItemCount() {
        return mItemList.size() + 1;
    }

    /**
     * Implemented by the owner to react when a to-do's checkbox becomes checked; the position
     * passed is the row's adapter position at that moment.
     */
    public interface OnTodoCompletedListener {
        void onTodoCompleted(ToDo todo, int adapterPosition);
    }

    private class ViewHolderItemMain extends RecyclerView.ViewHolder {
        CheckBox nameCheckable;
        ViewHolderItemMain(View itemView) {
            super(itemView);
            nameCheckable = (CheckBox) itemView.findViewById(R.id.name_checkable);
        }
    }
    private class ViewHolderItemAddTodo extends RecyclerView.ViewHolder {
        TextView addTodoText;
        ViewHolderItemAddTodo(View itemView) {
            super(itemView);
            addTodoText = (TextView) itemView.findViewById(R.id.add_todo);
        }
    }
}
