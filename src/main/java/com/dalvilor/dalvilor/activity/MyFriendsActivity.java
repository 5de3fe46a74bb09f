package com.dalvilor.dalvilor.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.my_friends_fragments.MyFriendListFragment;
import com.dalvilor.dalvilor.fragment.my_friends_fragments.PendingFriendtFragment;
import com.dalvilor.dalvilor.utils.ViewUtil;

/**
 * The user's friends and the friend requests waiting for an answer, as two tabs. The requests tab
 * carries a dot while requests are pending.
 */
public class MyFriendsActivity extends BaseActivity {

    private View badgeDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MyFriendListFragment() : new PendingFriendtFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.friends);
        tabLayout.getTabAt(1).setCustomView(R.layout.tab_requests);
        badgeDot = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.badge_dot);
    }

    public void showBadgeDot() {
        ViewUtil.showView(badgeDot);
    }

    public void hideBadgeDot() {
        ViewUtil.hideView(badgeDot);
    }
}
