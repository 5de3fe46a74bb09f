/*
 * Lists notes so that one of them can be picked. Selection is kept as a flag on the Note objects
 * themselves, so it is shared with whoever owns the list. Each row shows the title (marked as
 * imported when the note has a parent id), its tags or a placeholder, and its date. Uploaded notes
 * that have files also get a thumbnail and a "+N" count of extra files. Tapping a row toggles its
 * flag, clears the other notes, redraws every row and reports the position to the listener. getIds
 * then reads back whatever is flagged.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class ShareNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Note> mItemList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    private static final int TYPE_ITEM2 = 1;

    public ShareNotesAdapter(Context context, ArrayList<Note> itemList, OnItemClickListener mOnItemClickListener) {
        this.mItemList = itemList;
        this.mContext = context;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Collects the ids of flagged notes in list order, and returns an empty list when nothing is
     * selected.
     */
    public ArrayList<String> getIds() {
        ArrayList<String> noteIds = new ArrayList<>();
        for (Note note : mItemList) {
            if (note.isSelected()) {
                noteIds.add(note.getId());
            }
        }
        return noteIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_list, parent, false);
        return new ViewHolderShareNotes(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderShareNotes) {
            final Note note = mItemList.get(position);
            final ViewHolderShareNotes viewHolder = (ViewHolderShareNotes) holder;
            // TextUtils.isEmpty covers both null and "", so a missing parent id shows the plain
            // title.
            if (TextUtils.isEmpty(note.getParentId())) {
                viewHolder.titleText.setText(note.getTitle());
            } else {
                viewHolder.titleText.setText(note.getTitle() + " (imported note)");
            }
            if (TextUtils.isEmpty(note.getTags())) {
                viewHolder.tagText.setText(R.string.no_tag);
            } else {
                viewHolder.tagText.setText(note.getTags());
            }
            viewHolder.dateText.setText(note.getDate());
            // The thumbnail and count are hidden for any note that is not of the uploaded type,
            // and for any note without files.
            if (!note.getNoteType().equals(NoteType.UPLOADED.getLabel()) || ValidationUtil.isEmptyOrNull(note.getFiles())) {
                ViewUtil.hideView(viewHolder.countLayout, viewHolder.thumbnailImage);
            } else if (note.getFiles().size() == 1) {
                GlideImageLoadingUtil.loadThumbnail(mContext, ((File) note.getFiles().get(0)).getOriginal(),
                        viewHolder.thumbnailImage);
                ViewUtil.showView(viewHolder.thumbnailImage);
                ViewUtil.hideView(viewHolder.countLayout);
            } else {
                // The count shows files beyond the first, so a note with 3 files shows "+2" next
                // to the first file's image.
                viewHolder.countText.setText(
                        "+" + (note.getFiles().size() - 1));
                GlideImageLoadingUtil.loadThumbnail(mContext, ((File) note.getFiles().get(0)).getOriginal(),
                        viewHolder.thumbnailImage);
                ViewUtil.showView(viewHolder.countLayout, viewHolder.thumbnailImage);
            }

            // The background is set on every bind so that recycled rows do not keep another note's
            // selection colour.
            viewHolder.itemContainer.setBackgroundColor(note.isSelected() ? Color.LTGRAY : Color.WHITE);
            // For any note with files, this loads the first file's thumbnail field into the same
            // ImageView, after the original-based load above.
            if(!ValidationUtil.isEmptyOrNull(note.getFiles()))
            GlideImageLoadingUtil.loadImage(mContext, ((File) note.getFiles().get(0)).getThumbnail(),
                    viewHolder.thumbnailImage);
            viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an already selected note deselects it.
                    note.setSelected(!note.isSelected());
                    for (Note noteTemp : mItemList) {
                        // Every other note is cleared, keeping the selection to the tapped note.
                        if (noteTemp.getId() != note.getId()) {
                            noteTemp.setSelected(false);
                        }
                    }
                    viewHolder.itemContainer.setBackgroundColor(note.isSelected() ? Color.LTGRAY : Color.WHITE);
                    // Rebinding all rows repaints the backgrounds of the notes that were just
                    // cleared.
                    notifyDataSetChanged();
                    // getAdapterPosition reports the holder's current position rather than the one
                    // captured at bind time.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so every position uses the note layout.
        return TYPE_ITEM2;
    }

    private class ViewHolderShareNotes extends RecyclerView.ViewHolder {
        View itemContainer;
        TextView titleText, tagText, dateText, countText;
        ImageView thumbnailImage;
        RelativeLayout countLayout;

        public ViewHolderShareNotes(View v) {
            super(v);
            itemContainer = v.findViewById(R.id.itemView);
            titleText = v.findViewById(R.id.txt_title);
            tagText = v.findViewById(R.id.txt_tag);
            dateText = v.findViewById(R.id.txt_date);
            countText = v.findViewById(R.id.txt_count);
            thumbnailImage = v.findViewById(R.id.thumbnail);
            countLayout = v.findViewById(R.id.rl);
        }
    }
}
