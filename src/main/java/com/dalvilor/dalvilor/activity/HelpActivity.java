package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.HelpFragment;

public class HelpActivity extends FragmentHostActivity {

    public HelpActivity() {
        super(R.string.help_title, HelpFragment.class);
    }
}
