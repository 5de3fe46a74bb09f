/*
 * Binds a chat message that carries a shared object, shown as a note together with the sender's
 * name. The constructor caches the object container, sender name, button and title views. bindItem
 * sets the same fixed note icon and colour on the button whatever the object's type, then fills
 * the title, the inherited mTime view and the sender name from the message.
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

public class ViewHolderNotesByOther extends ChatParentViewHolder {
        private TextView mTitle,mSenderName;

        public FloatingActionButton button;
    public View timpliObject;

        public ViewHolderNotesByOther(View view) {
            super(view);
            timpliObject = view.findViewById(R.id.timpli_object);
            mSenderName = view.findViewById(R.id.txt_sender_name);
            button = view.findViewById(R.id.button);
            mTitle =  view.findViewById(R.id.title);
        }

        /**
         * The message must carry a non-null object and creation time; the sender name is written
         * as returned, so a null clears the text view.
         */
        public void bindItem(Context mContext, final ChatMessage chatMessage){

            ViewHolderNotesByOther holder = this;
            holder.mTitle.setText(chatMessage.getTimpliObject().getObjectName());
            holder.button.setIconDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.write_note));
            holder.button.setColorNormalResId(R.color.write_note_color_primary);
            holder.mTime.setText(DateUtil.getTime(chatMessage.getCreatedOn().getTime()));
            holder.mSenderName.setText(chatMessage.getSenderName());
        }
}
