/*
 * Binds a chat message that carries a shared object, shown as a note without a sender name. The
 * constructor caches the title, button and object container views. bindItem gives the floating
 * action button the fixed note icon and colour, then fills the title from the object's name and
 * the inherited mTime view from the creation time.
 */
package com.dalvilor.dalvilor.chat.view_holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.chat.ChatMessage;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class ViewHolderNotesByMe extends ChatParentViewHolder {
      private TextView mTitle;

        public FloatingActionButton button;
        public View timpliObject;

        public ViewHolderNotesByMe(View view) {
            super(view);
            timpliObject = view.findViewById(R.id.timpli_object);
            mTitle =  view.findViewById(R.id.title);

            button = view.findViewById(R.id.button);

        }

    /**
     * Both getTimpliObject() and getCreatedOn() must return non-null values, or binding throws
     * NullPointerException.
     */
    public void bindItem(Context mContext, final ChatMessage chatMessage){

        ViewHolderNotesByMe holder = this;
        holder.button.setIconDrawable(ContextCompat.getDrawable(mContext,
                R.drawable.write_note));
        holder.button.setColorNormalResId(R.color.write_note_color_primary);

        holder.mTitle.setText(chatMessage.getTimpliObject().getObjectName());
        // mTime is declared in ChatParentViewHolder; the getTime() value of the created-on field
        // is passed to DateUtil.getTime for display.
        holder.mTime.setText(DateUtil.getTime(chatMessage.getCreatedOn().getTime()));
    }
}
