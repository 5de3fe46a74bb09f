/*
 * Lists friends with a checkbox each, for picking several assignees, using
 * item_contact_multi_select. Each bind sets the name, resets the box to unchecked and loads the
 * thumbnail. Toggling the box reports the checked state and the friend's id to
 * OnCheckChangedListener. The adapter keeps no record of what is checked, so any selection lives
 * with the listener.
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
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.List;

public class AssigneeMultiSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<TableFriend> mItemList;
    /**
     * It is final and called without a null check, so a non-null listener is required.
     */
    private final OnCheckChangedListener onCheckChangedListener;


    public AssigneeMultiSelectionAdapter(Context context, List<TableFriend> itemList,
                                         OnCheckChangedListener onCheckChangedListener) {

        this.context = context;
        mItemList = itemList;
        this.onCheckChangedListener = onCheckChangedListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext())
                .inflate(R.layout.item_contact_multi_select, parent, false);

        return new ViewHolderContact(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolderContact contactHolder = (ViewHolderContact) holder;

        final TableFriend contact = mItemList.get(position);

        contactHolder.nameCheckBox.setText(contact.getFullName());
        // Every bind shows the row unchecked. The previous bind's listener is detached first, so on
        // a recycled row nothing is reported for the earlier friend.
        contactHolder.nameCheckBox.setOnCheckedChangeListener(null);
        contactHolder.nameCheckBox.setChecked(false);

        // The thumbnail is passed straight to GlideImageLoadingUtil with no empty check, together
        // with the default icon resource.
        GlideImageLoadingUtil.loadImage(context, contact.getImageThumbnail(),
                contactHolder.userImage, R.drawable.user_default_icon);

        contactHolder.nameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The id is read from the list by the bound position when the change happens.
                // Binding row 2 and then checking it reports (true, the id of mItemList.get(2)).
                onCheckChangedListener.onCheckChanged(isChecked, mItemList.get(position).get_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItemList == null ? 0 : mItemList.size();
    }

    private class ViewHolderContact extends RecyclerView.ViewHolder {
        CheckBox nameCheckBox;
        ImageView userImage;

        public ViewHolderContact(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.img_user);
            nameCheckBox = itemView.findViewById(R.id.name_checkable);
        }
    }
}
