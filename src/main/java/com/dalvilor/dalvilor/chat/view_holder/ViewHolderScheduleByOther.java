/*
 * Binds a chat message that carries a scheduled object, shown with the sender's name. As in
 * ViewHolderScheduleByMe, the object's type string drives two private switch helpers that choose
 * the button's icon and colour resource. bindItem also fills the title, the inherited mTime view
 * and the sender name.
 */
package com.dalvilor.dalvilor.chat.view_holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.constant.MessageType.TimpliObjectType;
import com.dalvilor.dalvilor.pojo.response.chat.ChatMessage;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class ViewHolderScheduleByOther extends ChatParentViewHolder {
        private TextView mTitle,mSenderName;

        public FloatingActionButton button;
    public View timpliObject;

        public ViewHolderScheduleByOther(View view) {
            super(view);
            timpliObject = view.findViewById(R.id.timpli_object);
            mSenderName = view.findViewById(R.id.txt_sender_name);
            button = view.findViewById(R.id.button);
            mTitle =  view.findViewById(R.id.title);
        }

        /**
         * The object and its type string must be non-null: the type is switched on twice, and a
         * null String there throws NullPointerException.
         */
        public void bindItem(final Context mContext, final ChatMessage chatMessage){

            ViewHolderScheduleByOther holder = this;
            holder.mTitle.setText(chatMessage.getTimpliObject().getObjectName());
            holder.button.setIconDrawable(getEventDrawable(mContext,chatMessage.getTimpliObject().getObjectType()));
            holder.button.setColorNormalResId(getColor(chatMessage.getTimpliObject().getObjectType()));
            holder.mTime.setText(DateUtil.getTime(chatMessage.getCreatedOn().getTime()));
            holder.mSenderName.setText(chatMessage.getSenderName());

        }


    /**
     * This is the same type-to-colour mapping as ViewHolderScheduleByMe, kept as a separate copy,
     * so a new type has to be added to both classes. Unlisted types get colorPrimary.
     */
    private int getColor(String timpliObjectType) {
        switch (timpliObjectType) {
            case TimpliObjectType.EVENT:
                return R.color.event_color_primary;
            case TimpliObjectType.CLASS:
                return R.color.class_color_primary;
            case TimpliObjectType.ASSIGNMENT:
                return R.color.assignment_color_primary;
            default:
                return R.color.colorPrimary;
        }
    }
    private Drawable getEventDrawable(Context mContext,String eventType) {

        switch (eventType) {
            case TimpliObjectType.EVENT:
                return ContextCompat.getDrawable(mContext,
                        R.drawable.calander_fab);

            case TimpliObjectType.CLASS:
                return ContextCompat.getDrawable(mContext,
                        R.drawable.class_fab);

            case TimpliObjectType.ASSIGNMENT:
                return ContextCompat.getDrawable(mContext,
                        R.drawable.assignment);
            default:
                return ContextCompat.getDrawable(mContext,
                        R.drawable.todo_home);
        }
    }
}
