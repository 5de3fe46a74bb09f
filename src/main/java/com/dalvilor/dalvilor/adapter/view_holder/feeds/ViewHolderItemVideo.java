/*
 * View holder for a video row: a preview image, a share view and a play button, with the image
 * height taken from the screen width.
 */
package com.dalvilor.dalvilor.adapter.view_holder.feeds;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;

public class ViewHolderItemVideo extends ParentViewHolder {
    public ImageView imgStatus;
    public TextView share;
    public ImageView playButton;
    public ViewHolderItemVideo(View itemView) {
        super(itemView);
        imgStatus = itemView.findViewById(R.id.img_status);
        share=itemView.findViewById(R.id.share);
        playButton=itemView.findViewById(R.id.btn_play);
    }
    /**
     * Same sizing as the status row: display width minus the dp40 dimension, for example 720 px
     * minus 80 px gives 640 px. It casts the context to AppCompatActivity and edits the image's
     * layout params in place.
     */
    public void setImageHeight(Context context){
        Display display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height=width-((int)context.getResources().getDimension(R.dimen.dp40));
        imgStatus.getLayoutParams().height=height;
    }
}
