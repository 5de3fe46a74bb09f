package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.settings_fragments.AllSettingsListFragment;

public class SettingsActivity extends FragmentHostActivity {

    public SettingsActivity() {
        super(R.string.settings_title, AllSettingsListFragment.class);
    }
}
