/*
 * Shows notes as rows with a title, the tags or a no_tag placeholder, a date and, for uploaded
 * notes that have files, a thumbnail of the first file. Taps and long taps go to an optional
 * OnNoteClickListener with the row's current adapter position; the adapter itself neither opens
 * nor changes notes. The list belongs to the caller, so the caller must notify this adapter after
 * changing it.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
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
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class NotesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Note> noteList;
    private Context context;
    private OnItemsEmptyListener emptyListener;
    /**
     * May be null; both click handlers check for it before calling.
     */
    private OnNoteClickListener onNoteClickListener;

    public NotesListAdapter(Context context, ArrayList<Note> noteList, OnNoteClickListener listener) {
        this.noteList = noteList;
        this.context = context;

        this.onNoteClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_list, parent, false);
        return new ViewHolderEventItem(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderEventItem) {
            final Note note = noteList.get(position);
            final ViewHolderEventItem viewHolder = ((ViewHolderEventItem) holder);
            if (TextUtils.isEmpty(note.getParentId())) {
                viewHolder.titleText.setText(note.getTitle());

            } else {
                viewHolder.titleText.setText(note.getTitle());
            }
            // TextUtils.isEmpty treats null and "" alike, so either one shows the placeholder.
            if (TextUtils.isEmpty(note.getTags())) {
                viewHolder.tagText.setText(R.string.no_tag);
            } else {
                viewHolder.tagText.setText(note.getTags());

            }
            viewHolder.dateText.setText(note.getDate());
            // A thumbnail appears only for notes whose type equals the label of NoteType.UPLOADED
            // and that have at least one file.
            if (note.getNoteType().equals(NoteType.UPLOADED.getLabel()) && !ValidationUtil.isEmptyOrNull(note.getFiles())) {
                // A single file shows the thumbnail alone, with the count badge hidden.
                if (note.getFiles().size() == 1) {
                    GlideImageLoadingUtil.loadThumbnail(context, note.getFiles().get(0).getThumbnail(), viewHolder.thumbnail);
                    ViewUtil.showView(viewHolder.thumbnail);
                    ViewUtil.hideView(viewHolder.relativeLayout);

                } else {
                    // Show the first thumbnail with a count of the remaining files
                    viewHolder.countText.setText("+" + (note.getFiles().size() - 1));
                    GlideImageLoadingUtil.loadThumbnail(context, note.getFiles().get(0).getThumbnail(), viewHolder.thumbnail);
                    // With three files the badge reads "+2". Both views are shown explicitly
                    // because a recycled row may have hidden them.
                    ViewUtil.showView(viewHolder.relativeLayout, viewHolder.thumbnail);

                }

            } else {
                // Hiding both views clears any thumbnail and badge left from a recycled row.
                ViewUtil.hideView(viewHolder.relativeLayout, viewHolder.thumbnail);

            }
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onNoteClickListener != null) {
                        // The position is read at tap time so it stays correct after insertions or
                        // removals; during a removal it can be RecyclerView.NO_POSITION, and the
                        // listener receives that value unchanged.
                        onNoteClickListener.onNoteClick(viewHolder.getAdapterPosition());

                    }

                }
            });
            viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onNoteClickListener != null) {
                        onNoteClickListener.onNoteLongClick(viewHolder.getAdapterPosition());

                    }
                    // Returning true consumes the long press, so an ordinary click does not also
                    // fire.
                    return true;

                }
            });


        }

    }

    @Override
    public int getItemCount() {
        return noteList.size();
    }

    /**
     * Caches the row's child views so each bind only sets values and listeners.
     */
    private class ViewHolderEventItem extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleText;
        TextView tagText;
        TextView countText;
        TextView dateText;
        ImageView thumbnail;
        RelativeLayout relativeLayout;

        public ViewHolderEventItem(View itemView) {
            super(itemView);
            // The whole item view takes the taps, so the entire row responds, not only its text.
            rootView = itemView;
            titleText = itemView.findViewById(R.id.txt_title);
            tagText = itemView.findViewById(R.id.txt_tag);
            dateText = itemView.findViewById(R.id.txt_date);
            countText = itemView.findViewById(R.id.txt_count);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            relativeLayout = itemView.findViewById(R.id.rl);

        }
    }

    /**
     * Both methods receive the adapter position at the moment of the tap, which the caller uses to
     * index its own note list.
     */
    public interface OnNoteClickListener {
        void onNoteClick(int adapterPosition);

        void onNoteLongClick(int adapterPosition);
    }
}
