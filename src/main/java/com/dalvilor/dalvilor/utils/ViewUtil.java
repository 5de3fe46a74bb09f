/*
 * Static helpers that change visibility and enabled state of views, passed either as View objects
 * or as ids looked up in an Activity. They also test TextViews for empty text, set text that
 * depends on a count, and collapse or restore CardViews through their layout params.
 */
package com.dalvilor.dalvilor.utils;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewUtil {

    public static boolean isVisibilityVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static boolean isVisiblityGone(View view) {
        return view.getVisibility() == View.GONE;
    }

    /**
     * A null varargs array is ignored. Each view is set to GONE, so it also stops taking layout
     * space.
     */
    public static void hideView(View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    public static void disableView(View... views) {
        for (View v : views) {
            v.setEnabled(false);
        }
    }

    public static void enableView(View... views) {
        for (View v : views) {
            v.setEnabled(true);
        }
    }

    /**
     * INVISIBLE hides the views but keeps their layout space, unlike hideView.
     */
    public static void invisibleView(View... views) {
        for (View v : views) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public static void showView(View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void showView(Activity activity, int... ids) {
        for (int id : ids) {
            // Each id is looked up in the Activity's current content view.
            activity.findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).setVisibility(View.GONE);
        }
    }

    public static boolean isEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText());
    }

    /**
     * Returns true if any TextView has empty text, and false only when all of them have text.
     */
    public static boolean isEmpty(TextView... textViews) {
        for (TextView textView : textViews) {
            if (TextUtils.isEmpty(textView.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A positive count uses the plurals resource with the count as its format argument. For
     * example, 3 calls getQuantityString(idPlurals, 3, 3). Zero or a negative count shows the
     * fixed string resource id instead. Here textView is a view id resolved in the Activity.
     */
    public static void setPlurals(Activity activity, int plurals, int idPlurals, int id, int textView) {
        if (plurals > 0) {
            String str = activity.getResources().getQuantityString(idPlurals, plurals, plurals);
            TextView textView1 = activity.findViewById(textView);
            textView1.setText(str);
        } else {
            TextView textView1 = activity.findViewById(textView);
            textView1.setText(id);
        }
    }

    /**
     * Same count rule as the id-based overload, applied to a TextView that is passed in directly.
     */
    public static void setPlurals(Activity activity, int plurals, int idPlurals, int id, TextView textView) {
        if (plurals > 0) {
            String str = activity.getResources().getQuantityString(idPlurals, plurals, plurals);
            textView.setText(str);
        } else {
            textView.setText(id);
        }
    }

    public static void hideCardView(CardView cardView) {
        // Shrinks the card to 1×1 with no margins as well as setting GONE, so the card does not
        // hold onto its old size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        params.setMargins(0, 0, 0, 0);
        cardView.setLayoutParams(params);
        cardView.setVisibility(View.GONE);
    }

    public static void showCardView(CardView cardView) {
        // Restores wrap-content size with zero margins, undoing the collapse done by hideCardView.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        cardView.setLayoutParams(params);
        cardView.setVisibility(View.VISIBLE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
