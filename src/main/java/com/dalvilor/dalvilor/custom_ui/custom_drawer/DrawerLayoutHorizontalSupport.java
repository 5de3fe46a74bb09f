/*
 * Changes when the drawer takes over touches: while the start drawer is open and a touch lands
 * inside the visible bounds of the registered list, it does not intercept, so the list receives
 * the gesture. set must be called with both views before this takes effect. Until then, and for
 * touches elsewhere, the normal drawer handling applies.
 */
package com.dalvilor.dalvilor.custom_ui.custom_drawer;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A drawer that leaves touches on the given horizontal list to the list while the drawer is open,
 * so the list scrolls instead of the drawer closing.
 */
public class DrawerLayoutHorizontalSupport extends DrawerLayout {

    private NavigationView navigationView;
    private RecyclerView recyclerView;

    public DrawerLayoutHorizontalSupport(Context context) {
        super(context);
    }

    public DrawerLayoutHorizontalSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayoutHorizontalSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void set(NavigationView navigationView, RecyclerView recyclerView) {
        this.navigationView = navigationView;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The navigation view is only checked for null; whether the drawer is open comes from the
        // START gravity.
        if (recyclerView != null && navigationView != null && isDrawerOpen(GravityCompat.START)) {
            Rect rect = new Rect();
            // The list's visible bounds are measured again on every touch, so scrolling or
            // resizing is followed, and they are compared with the raw touch coordinates.
            recyclerView.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // Returning false hands the event to the children, so the list scrolls and the
                // drawer neither drags nor closes.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
