/*
 * Shows note search results in a RecyclerView, one row per NotesSearch hit, reading the note from
 * each hit's source. getItemViewType reports the notes type for every position, so
 * onCreateViewHolder inflates item_search_notes rows. onBindViewHolder fills each row with the
 * title, the tags, a date-and-creator line and, for uploaded notes, a thumbnail of the first file.
 * Tapping a row opens NotesDetailsActivity for that note. The list passed to the constructor is
 * stored as given, and its size drives getItemCount.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter.search_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.NotesDetailsActivity;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.search.NotesSearch;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public  class NotesSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM_PEOPLE = 0;
    private static final int TYPE_ITEM_NOTES  = 1;
    /**
     * Used for string resources, thumbnail loading and starting activities; the row click casts it
     * to AppCompatActivity, so it must be one.
     */
    private final Context mContext;
    private ArrayList<NotesSearch> mItemList;

    public NotesSearchAdapter(Context context,ArrayList<NotesSearch> itemList) {
        mItemList = itemList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == TYPE_ITEM_NOTES){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_notes, parent, false);
            return new ViewHolderItemNotes(view);
        }
        // Reached only for view types other than the notes type, and getItemViewType never returns
        // another type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {

        if(baseViewHolder instanceof ViewHolderItemNotes){

            final NotePopulated note = mItemList.get(position).getSource();
            final ViewHolderItemNotes holder =(ViewHolderItemNotes) baseViewHolder;
            holder.title.setText(note.getTitle());
            // Notes without tags show the no_tag string instead of a blank line.
            if(ValidationUtil.isEmptyOrNull(note.getTags())){
                holder.tag.setText(R.string.no_tag);
            }else{
                holder.tag.setText(note.getTagAsString());
            }
            holder.date.setText(getDateAndName(note));

            // Every branch sets the visibility of both thumbnail views, because a recycled holder
            // keeps whatever the previous note left. Only notes whose type equals the UPLOADED
            // label and that have files get a preview.
            if (note.getNoteType().equals(NoteType.UPLOADED.getLabel()) &&
                    !ValidationUtil.isEmptyOrNull(note.getFiles())) {
               // With exactly one file, only the image is shown and the counter container is
               // hidden.
               if(note.getFiles().size() == 1) {
                   GlideImageLoadingUtil.loadThumbnail(mContext, note.getFiles().get(0).getOriginal(), holder.thumbnail);
                   ViewUtil.showView(holder.thumbnail);
                   ViewUtil.hideView(holder.thumbnailContainer);
               }

                else {
                    // The counter shows how many files follow the first one; for example, three
                    // files give "+2" beside the first file's thumbnail.
                    holder.count.setText("+" + (note.getFiles().size() - 1));
                    GlideImageLoadingUtil.loadThumbnail(mContext, note.getFiles().get(0).getOriginal(), holder.thumbnail);
                    ViewUtil.showView(holder.thumbnailContainer,holder.thumbnail);

                }
            }
            else {
                ViewUtil.hideView(holder.thumbnailContainer,holder.thumbnail);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The final note captured here is the one bound at this moment. The detail
                    // screen receives its id under "_id" and its description under "desc".
                    Intent intent = new Intent(mContext, NotesDetailsActivity.class);
                    intent.putExtra("_id", note.getId());
                    intent.putExtra("desc", note.getDescription());
                    mContext.startActivity(intent);
                    ((AppCompatActivity)mContext).overridePendingTransition(R.anim.hundred_to_zero_x_axis,R.anim.zero_to_nhunder_x_axis);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return this.mItemList.size();
    }

    /**
     * Fills the date_by_name format with the note's date as the first argument and the creator
     * name as the second, so the resource must expect them in that order.
     */
    private String getDateAndName(NotePopulated notePopulated){

        return String.format(mContext.getString(R.string.date_by_name), notePopulated.getDate(),
                notePopulated.getCreatorName());
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM_NOTES;
    }



    private class ViewHolderItemNotes extends RecyclerView.ViewHolder{


        TextView title;
        TextView tag;
        TextView date;
        View rootView;
        TextView count;
        ImageView thumbnail;
        RelativeLayout thumbnailContainer;

        public ViewHolderItemNotes(View itemView) {
            super(itemView);
            rootView = itemView;
            title =(TextView) itemView.findViewById(R.id.txt_title);
            tag =(TextView) itemView.findViewById(R.id.txt_tag);
            date =(TextView) itemView.findViewById(R.id.txt_date);
            count = (TextView) itemView.findViewById(R.id.txt_count);
            thumbnail =(ImageView) itemView.findViewById(R.id.thumbnail);
            thumbnailContainer =(RelativeLayout) itemView.findViewById(R.id.rl);

        }
    }
}
