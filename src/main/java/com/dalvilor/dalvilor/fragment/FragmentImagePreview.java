/*
 * Builds its view in code as a single ImageView, with no layout file. The view is scaled to fit
 * and filled from the "url" argument through GlideImageLoadingUtil. Taps reach back into the
 * hosting activity to toggle its bars together.
 */
package com.dalvilor.dalvilor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvilor.dalvilor.activity.ImagePreviewActivity;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

/**
 * One page of ImagePreviewActivity: the image at the "url" argument. A tap shows or hides the
 * activity's top and bottom bars.
 */
public class FragmentImagePreview extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Needs an arguments bundle holding "url"; getArguments() is used without a null check.
        GlideImageLoadingUtil.loadImage(getContext(), getArguments().getString("url"), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be an ImagePreviewActivity, because this cast runs on every tap.
                ImagePreviewActivity activity = (ImagePreviewActivity) getActivity();
                // Both bars follow the top bar's current state, so they stay in step: a visible
                // top bar hides both, otherwise both are shown. GONE also frees their layout
                // space.
                int visibility = activity.getTopBar().getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                activity.getTopBar().setVisibility(visibility);
                activity.getBottomBar().setVisibility(visibility);
            }
        });
        return imageView;
    }
}
