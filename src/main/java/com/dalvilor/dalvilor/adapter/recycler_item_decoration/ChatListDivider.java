/*
 * Draws a divider drawable over a RecyclerView, placing it under each attached row. The divider is
 * inset from the left by the dp10 dimension and reaches the parent's right padding edge.
 */
package com.dalvilor.dalvilor.adapter.recycler_item_decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvilor.dalvilor.R;

public class ChatListDivider extends RecyclerView.ItemDecoration {

    int leftInset;
    private Drawable mDivider;

    public ChatListDivider(Context context) {

        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        leftInset =(int) context.getResources().getDimension(R.dimen.dp10);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int right  = parent.getWidth() - parent.getPaddingRight();
        // Set to one less than the child count, so the last attached child gets no divider; for
        // example, five children get four dividers.
        int childCount = parent.getChildCount()-1;

        for (int i = 0; i < childCount; i++) {

            View child = parent .getChildAt(i);

            RecyclerView.LayoutParams params =(RecyclerView.LayoutParams)child.getLayoutParams();
            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(leftInset, top, right, bottom);
            mDivider.draw(c);

        }


    }
}
