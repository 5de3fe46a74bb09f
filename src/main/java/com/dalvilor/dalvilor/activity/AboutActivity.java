package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.about_fragments.AboutSubsectionsFragment;

public class AboutActivity extends FragmentHostActivity {

    public AboutActivity() {
        super(R.string.about_title, AboutSubsectionsFragment.class);
    }
}
