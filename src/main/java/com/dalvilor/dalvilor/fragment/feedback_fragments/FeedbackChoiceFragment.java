/*
 * Offers three feedback choices. Each click builds a FeedbackSubmitFragment whose arguments carry
 * a prompt string and an action keyword, then asks the host activity to add it. Every click casts
 * the host to SendFeedbackActivity, so this fragment must be placed inside that activity. The
 * three handlers differ only in the prompt resource and the enum value they pass.
 */
package com.dalvilor.dalvilor.fragment.feedback_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.SendFeedbackActivity;

public class FeedbackChoiceFragment extends Fragment {

    /**
     * Keyword sent with the feedback. toString returns the lowercase value ("love", "hate" or
     * "other"), which is stored under "action" and later becomes the "action" request parameter.
     */
    enum FeedbackAction {
        LOVE("love"),
        HATE("hate"),
        OTHER("other");

        private String action;

        FeedbackAction(String action) {
            this.action = action;
        }

        @Override
        public String toString() {
            return action;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedbak_list, container, false);
        view.findViewById(R.id.happy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys "content" and "action" must match the ones read in
                // FeedbackSubmitFragment.onCreateView. That method reads getArguments() without a
                // null check, so the bundle has to be set before the fragment is added.
                Fragment fragment = new FeedbackSubmitFragment();
                Bundle bundle = new Bundle();
                bundle.putString("content", getString(R.string.feedback_content1));
                bundle.putString("action", FeedbackAction.LOVE.toString());
                fragment.setArguments(bundle);
                ((SendFeedbackActivity) getActivity()).addFragment(fragment);
            }
        });

        // Same steps as the happy choice, but with the second prompt and HATE.
        view.findViewById(R.id.sad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new FeedbackSubmitFragment();
                Bundle bundle = new Bundle();
                bundle.putString("content", getString(R.string.feedback_content2));
                bundle.putString("action", FeedbackAction.HATE.toString());
                fragment.setArguments(bundle);
                ((SendFeedbackActivity) getActivity()).addFragment(fragment);
            }
        });

        // Same steps again, with the third prompt and OTHER.
        view.findViewById(R.id.suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new FeedbackSubmitFragment();
                Bundle bundle = new Bundle();
                bundle.putString("content", getString(R.string.feedback_content3));
                bundle.putString("action", FeedbackAction.OTHER.toString());
                fragment.setArguments(bundle);
                ((SendFeedbackActivity) getActivity()).addFragment(fragment);
            }
        });

        return view;
    }
}
