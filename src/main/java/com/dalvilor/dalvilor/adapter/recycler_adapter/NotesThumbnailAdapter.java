/*
 * Shows the files attached to one note as numbered thumbnails, one row per file in the list taken
 * from the note when the adapter is built. Binding a row labels it with its 1-based position and
 * starts an animated image load whose callback always hides that row's progress bar. Tapping a
 * thumbnail opens ImagePreviewActivity with every file's original URL, the note title and the
 * tapped index. The context is used both to start that activity and, cast to AppCompatActivity, to
 * set the transition, so it has to be an AppCompatActivity.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.ImagePreviewActivity;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class NotesThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private List<File> notes;
    private Context mContext;
    private Note note;
    public NotesThumbnailAdapter(Context mContext, Note note) {
        this.mContext = mContext;
        this.note = note;
        // The file list is read from the note once here; the row count, the per-row image and the
        // preview URL list all come from it.
        this.notes = this.note.getFiles();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.note_thumbnail, parent, false);
        return new ViewHolderItem(v1);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolderItem) {
            final ViewHolderItem holder = (ViewHolderItem) viewHolder;
            // Labels are 1-based, so the row at position 0 shows "1" and the last of n rows shows
            // n.
            holder.imageNumber.setText(String.valueOf(position + 1));
            // The progress bar is hidden in both callbacks, so it stops even when the load fails;
            // a failure also shows a short toast.
            GlideImageLoadingUtil.loadImageWithCallbackAndAnimation(mContext, getItem(position).getOriginal(), holder.thumbnail, new GlideImageLoadingUtil.ImageLoadingCallback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }
                @Override
                public void onError() {
                    Toast.makeText(mContext, R.string.error_loading_image, Toast.LENGTH_SHORT).show();
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, R.anim.image_animation);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    // The URL list is rebuilt from the whole file list on each tap, in list order,
                    // so the "index" extra points at the tapped file's URL.
                    ArrayList<String> urls = new ArrayList<>();
                    for (File file : notes) {
                        urls.add(file.getOriginal());
                    }
                    intent.putExtra("title", note.getTitle());
                    intent.putExtra("urls", urls);
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it matches the row's current place in the adapter.
                    intent.putExtra("index", holder.getAdapterPosition());
                    // After starting the preview, the context is cast to AppCompatActivity to
                    // override the transition; any other context type throws ClassCastException
                    // here.
                    mContext.startActivity(intent);
                    ((AppCompatActivity)mContext).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                }
            });
        }
    }
    private File getItem(int position) {
        return notes.get(position);
    }
    @Override
    public int getItemCount() {
        return notes.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so onCreateViewHolder ignores viewType.
        return TYPE_ITEM;
    }
    /**
     * Looks up the thumbnail, progress bar and number views once for each inflated row, so binding
     * does not search the layout again.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;
        TextView imageNumber;
        ViewHolderItem(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            imageNumber = (TextView) v.findViewById(R.id.image_number);
        }
    }
}
