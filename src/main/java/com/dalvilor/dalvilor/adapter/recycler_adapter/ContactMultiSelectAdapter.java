/*
 * Lets the user tick several friends from a list of TableFriend rows. The checked state is kept in
 * the ids map, keyed by friend id, rather than in the rows, so it survives view recycling. The map
 * is seeded from the current user's id, read from MySharedPreference, and from the existing ids
 * passed in. Each toggle is reported to OnCheckChangedListener and then recorded in the map, and
 * getIds hands the whole map to the caller.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.listener.tag_listener.OnCheckChangedListener;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.HashMap;
import java.util.List;

public class ContactMultiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final OnCheckChangedListener onCheckChangedListener;
    private String mUserId;
    private List<TableFriend> mItemList;
    /**
     * Maps a friend id to its checked state, and an id missing from the map counts as unchecked.
     * The map can hold false entries as well as true ones, so callers have to look at the values,
     * not just the keys.
     */
    private HashMap<String, Boolean> ids;
    private boolean mAutoCheckUser;

    public ContactMultiSelectAdapter(Context context, List<TableFriend> mItemList, OnCheckChangedListener onCheckChangedListener, boolean autoCheckUser, String[] existingIds) {
        this.context = context;
        this.mItemList = mItemList;
        this.onCheckChangedListener = onCheckChangedListener;
        this.mUserId = MySharedPreference.getInstance(context).getUserId("");
        this.ids = new HashMap<>();
        this.mAutoCheckUser = autoCheckUser;
        // The current user always gets an entry: true when auto-check is on and false otherwise.
        // The existing ids are written afterwards, so if the current user's id is among them it
        // ends up true in either case.
        if(mAutoCheckUser) {
            ids.put(mUserId, true);
        } else {
            ids.put(mUserId, false);
        }
        // existingIds must not be null. An empty array leaves only the current user's entry.
        for(int i=0; i < existingIds.length; i++) {
            ids.put(existingIds[i], true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_multi_select, parent, false);
        return new ViewHolderContact(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolderContact viewHolderItem = (ViewHolderContact) holder;
        TableFriend data = mItemList.get(position);
        viewHolderItem.checkBox.setText(data.getFullName());
        // Unboxing the map value directly would throw for an id that was never stored, hence the
        // null check that falls back to false.
        boolean isChecked = ids.get(data.get_id()) == null ? false : ids.get(data.get_id());
        // The old listener is detached before setChecked, so restoring a recycled row's state
        // doesn't report a change for the item the holder showed before.
        viewHolderItem.checkBox.setOnCheckedChangeListener(null);
        viewHolderItem.checkBox.setChecked(isChecked);
        // With auto-check on, the current user stays checked and can't be changed
        if(mUserId.equals(data.get_id()) && mAutoCheckUser) {
            ViewUtil.disableView(viewHolderItem.checkBox);
        } else {
            ViewUtil.enableView(viewHolderItem.checkBox);
        }
        GlideImageLoadingUtil.loadImage(context, data.getImageThumbnail(), viewHolderItem.avatarImage, R.drawable.user_default_icon);
        viewHolderItem.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The id is taken from the holder's current adapter position rather than from the
                // bound data, so it follows rows that moved after binding. The listener is told
                // about the change before the map is updated.
                onCheckChangedListener.onCheckChanged(b, mItemList.get(viewHolderItem.getAdapterPosition()).get_id());
                ids.put(mItemList.get(viewHolderItem.getAdapterPosition()).get_id(), b);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItemList == null ? 0:mItemList.size();
    }

    private class ViewHolderContact extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        CheckBox checkBox;

        public ViewHolderContact(View view) {
            super(view);
            avatarImage = view.findViewById(R.id.img_user);
            checkBox = view.findViewById(R.id.name_checkable);
        }
    }

    /**
     * Returns the live map, not a copy, so any change the caller makes affects what rows show on
     * their next bind.
     */
    public HashMap<String, Boolean> getIds() {
        return ids;
    }
}
