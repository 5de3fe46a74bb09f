/*
 * Binds notes to rows that show a title, tags, a date and, for uploaded notes that carry files, a
 * thumbnail of the first file with a "+N" badge for the rest. Taps report the bound position to an
 * optional OnItemClickListener. Every bind sets the visibility of both the thumbnail and the badge
 * layout, so recycled rows do not keep views from an earlier note.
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
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class SelectNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Note> noteList;
    private OnItemClickListener mOnItemClickListener;

    public SelectNotesAdapter(Context context, ArrayList<Note> noteArrayList,OnItemClickListener onItemClickListener) {
        this.noteList = noteArrayList;
        this.context = context;
        this.mOnItemClickListener=onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_list, parent, false);
        return new ViewHolderEventItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderEventItem) {
            final Note item = noteList.get(position);
            ViewHolderEventItem viewHolder = (ViewHolderEventItem) holder;

            viewHolder.titleText.setText(item.getTitle());
            // Null or empty tags both show the no_tag placeholder text.
            if (TextUtils.isEmpty(item.getTags()))
                viewHolder.tagText.setText(R.string.no_tag);
            else
                viewHolder.tagText.setText(item.getTags());

            viewHolder.dateText.setText(item.getDate());

            // Both conditions are needed for a thumbnail: the note type must match the UPLOADED
            // label and the file list must be non-empty. getNoteType is called directly, so it
            // must not be null.
            if (item.getNoteType().equals(NoteType.UPLOADED.getLabel()) && !ValidationUtil.isEmptyOrNull(item.getFiles())) {
                // With a single file there is nothing extra to count, so the badge layout is
                // hidden.
                if (item.getFiles().size() == 1) {
                    // Elements of getFiles are cast to File, so the list must hold only File
                    // objects. The thumbnail is loaded from the file's original URL.
                    GlideImageLoadingUtil.loadThumbnail(context, ((File) item.getFiles().get(0)).getOriginal(), viewHolder.thumbnail);
                    ViewUtil.showView(viewHolder.thumbnail);
                    ViewUtil.hideView(viewHolder.relativeLayout);
                } else {
                    // The badge counts files beyond the one shown. Example: 4 files show the first
                    // and "+3".
                    viewHolder.countText.setText("+" + (item.getFiles().size() - 1));
                    GlideImageLoadingUtil.loadThumbnail(context, ((File) item.getFiles().get(0)).getOriginal(), viewHolder.thumbnail);
                    ViewUtil.showView(viewHolder.relativeLayout, viewHolder.thumbnail);
                }
            } else {
                ViewUtil.hideView(viewHolder.relativeLayout, viewHolder.thumbnail);
            }
            // Uses the position captured at bind time, and a null listener makes the tap do
            // nothing.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return noteList.size();
    }

    private class ViewHolderEventItem extends RecyclerView.ViewHolder {

        View rootView;
        RelativeLayout relativeLayout;
        TextView titleText, tagText, dateText, countText;
        ImageView thumbnail;

        public ViewHolderEventItem(View itemView) {
            super(itemView);

            this.rootView = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.txt_title);
            this.tagText = (TextView) itemView.findViewById(R.id.txt_tag);
            this.dateText = (TextView) itemView.findViewById(R.id.txt_date);
            this.countText = (TextView) itemView.findViewById(R.id.txt_count);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }
}
