/*
 * Lists picked or already uploaded images with a 1-based order number and a remove button. Paths
 * that are https URLs load as remote images, and any other path is read as a local file with
 * Glide's caching switched off. Removing an image edits the caller's list in place. Removing a
 * remote image also records its id, so getRemovedIdsAsString can later report every removed remote
 * image as one comma-separated string.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.camera.Image;
import com.dalvilor.dalvilor.utils.FileUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Image> images;
    private Context mContext;
    /**
     * Ids in the order the images were removed; only https images are recorded, so removing a
     * local file leaves nothing here.
     */
    private ArrayList<String> removedIds = new ArrayList<>();

    public ImageAdapter(Context mContext, ArrayList<Image> images) {
        this.mContext = mContext;
        this.images = images;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            final ViewHolderItem viewHolder = ((ViewHolderItem) holder);
            final Image item = getItem(position);
            // Numbers start at 1, so position 0 shows "1".
            viewHolder.imageNumber.setText(String.valueOf((position + 1)));
            if (FileUtil.isHttpsUrl(item.path)) {
                Glide.with(mContext).load(item.path).into((viewHolder).image);
            } else {
                // Local files may be rewritten in place, so skip caching them
                Glide.with(mContext)
                        .load(new File(item.path))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into((viewHolder).image);
            }
            viewHolder.cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap while the row is being removed has no position any more.
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (FileUtil.isHttpsUrl(item.path)) {
                        removedIds.add(item.id);
                    }
                    // The position read at tap time is used rather than the bound one, because
                    // earlier removals shift rows without rebinding them.
                    images.remove(position);
                    notifyItemRemoved(position);
                    // The rows after it move up and are numbered again.
                    notifyItemRangeChanged(position, images.size() - position);

                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView imageNumber;
        public ImageView image;
        public ImageView cross;

        ViewHolderItem(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            cross = itemView.findViewById(R.id.cross);
            imageNumber = itemView.findViewById(R.id.image_number);

        }
    }

    private Image getItem(int position) {
        return images.get(position);
    }

    /**
     * With ids a, b and c the builder holds "a,b,c," and the substring up to the last comma gives
     * "a,b,c". The early return for no ids keeps lastIndexOf from yielding -1.
     */
    public String getRemovedIdsAsString() {
        if (removedIds.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String id : removedIds) {
            sb.append(id).append(",");
        }
        String value = sb.substring(0, sb.lastIndexOf(","));
        return value;
    }
}
