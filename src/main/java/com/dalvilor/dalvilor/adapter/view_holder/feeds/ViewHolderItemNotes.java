/*
 * Binds one note to a feed row: title, an optional message, its tags or a no-tag label, its date,
 * and, for uploaded notes that have files, the first file's thumbnail plus a "+N" count of the
 * remaining files. A click on the row asks the local Dao whether the note id counts as mine. If it
 * does, the row opens a read-only screen; if not, it opens an import screen. Either way it passes
 * the note id and description.
 */
package com.dalvilor.dalvilor.adapter.view_holder.feeds;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.NotesImportActivity;
import com.dalvilor.dalvilor.activity.NotesReadOnlyActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class ViewHolderItemNotes extends ParentViewHolder {
    public TextView txtTitle;
    public TextView txtDate;
    public View notesItem;
    public ImageView thumbnail;
    public TextView txtTag;
    public TextView txtCount;
    RelativeLayout thumbnailContainer;

    public ViewHolderItemNotes(View itemView) {
        super(itemView);
        txtTitle = itemView.findViewById(R.id.txt_title);
        txtTag = itemView.findViewById(R.id.txt_tag);
        txtDate = itemView.findViewById(R.id.txt_date);
        txtCount = itemView.findViewById(R.id.txt_count);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        thumbnailContainer=itemView.findViewById(R.id.rl);
        notesItem = itemView.findViewById(R.id.notes);
    }

    /**
     * Every visibility is set in both branches because holders are recycled, so a hidden message
     * or thumbnail left over from an earlier row would otherwise linger. An empty or null message
     * hides the message view inherited from ParentViewHolder.
     */
    public void bindItem(final Context context, final NotePopulated note, String message) {
        txtTitle.setText(note.getTitle());

        if (TextUtils.isEmpty(message)){
            ViewUtil.hideView(this.message);
        }else {
            ViewUtil.showView(this.message);
            this.message.setText(message);
        }

        if (ValidationUtil.isEmptyOrNull(note.getTags())) {
            txtTag.setText(R.string.no_tag);
        } else {
            txtTag.setText(note.getTagAsString());
        }

        txtDate.setText(note.getDate());

        // getNoteType() must not be null here, or equals throws. A note with three files shows its
        // first thumbnail and "+2"; a note with one file shows the thumbnail without the count
        // container.
        if (note.getNoteType().equals(NoteType.UPLOADED.getLabel()) && !ValidationUtil.isEmptyOrNull(note.getFiles())) {
            if (note.getFiles().size() == 1) {
                GlideImageLoadingUtil.loadThumbnail(context, ((File) note.getFiles().get(0)).getThumbnail(), thumbnail);
                ViewUtil.showView(thumbnail);
                ViewUtil.hideView(thumbnailContainer);
            } else {
                txtCount.setText("+" + (note.getFiles().size() - 1));
                GlideImageLoadingUtil.loadThumbnail(context, ((File) note.getFiles().get(0)).getThumbnail(), thumbnail);
                ViewUtil.showView(thumbnailContainer, thumbnail);
            }
        } else {
            ViewUtil.hideView(thumbnailContainer, thumbnail);
        }
        notesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Ownership is looked up when the row is clicked, not when it is bound, so it
                // reflects the database at click time.
                if (Dao.getInstance(context).isNoteIsMine(note.getId())) {
                    intent = new Intent(context, NotesReadOnlyActivity.class);
                } else {
                    intent = new Intent(context, NotesImportActivity.class);
                }
                intent.putExtra("_id", note.getId());
                intent.putExtra("desc", note.getDescription());
                context.startActivity(intent);
                ((AppCompatActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
            }
        });
    }
}
