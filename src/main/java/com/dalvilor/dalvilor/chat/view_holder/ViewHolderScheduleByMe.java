/*
 * Binds a chat message that carries a scheduled object, shown without a sender name. bindItem
 * reads the object's type string and passes it to two private switch helpers: one picks the
 * button's icon drawable and the other its colour resource. It then fills the title from the
 * object name and the inherited mTime view from the creation time.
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

public class ViewHolderScheduleByMe extends ChatParentViewHolder {
        private TextView mTitle;
        public FloatingActionButton button;
        public View timpliObject;

        public ViewHolderScheduleByMe(View view) {
            super(view);
            timpliObject = view.findViewById(R.id.timpli_object);
            mTitle =  view.findViewById(R.id.title);

            button = view.findViewById(R.id.button);

        }

    /**
     * A Java switch on a null String throws NullPointerException, so the object and its type must
     * both be non-null here.
     */
    public void bindItem(final Context mContext, final ChatMessage chatMessage){
        ViewHolderScheduleByMe holder = this;
        holder.button.setIconDrawable(getEventDrawable(mContext,chatMessage.getTimpliObject().getObjectType()));
        holder.button.setColorNormalResId(getColor(chatMessage.getTimpliObject().getObjectType()));

        holder.mTitle.setText(chatMessage.getTimpliObject().getObjectName());
        holder.mTime.setText(DateUtil.getTime(chatMessage.getCreatedOn().getTime()));
    }


    /**
     * Returns a colour resource id rather than a resolved colour, which is what
     * setColorNormalResId takes. For example, "class_schedule" maps to class_color_primary, while
     * any type not listed here, such as "project", falls back to colorPrimary.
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
