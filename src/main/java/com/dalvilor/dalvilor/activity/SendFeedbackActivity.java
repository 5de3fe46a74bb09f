package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.feedback_fragments.FeedbackChoiceFragment;

public class SendFeedbackActivity extends FragmentHostActivity {

    public SendFeedbackActivity() {
        super(R.string.feedback_title, FeedbackChoiceFragment.class);
    }
}
