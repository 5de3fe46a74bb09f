/*
 * Shows a swipeable set of images from the "urls" string-list extra, with one FragmentImagePreview
 * per URL and dot tabs that track the current page. onCreate reads the extras, builds the pager
 * and then sets up the toolbar, whose back arrow finishes the activity. The optional "index" extra
 * picks the starting page, and the optional "title" extra sets the toolbar title.
 */
package com.dalvilor.dalvilor.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.FragmentImagePreview;

import java.util.ArrayList;

/**
 * Shows the images at the given URLs in a pager, each in a {@link FragmentImagePreview} fragment.
 */
public class ImagePreviewActivity extends BaseActivity {

    private ArrayList<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Read before init, because the adapter's getItem and getCount both use this list.
        imageUrls = getIntent().getStringArrayListExtra("urls");
        init();
        setToolBsr();
    }

    private void setToolBsr() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra("title"))
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public View getTopBar() {
        return findViewById(R.id.toolbar);
    }

    public View getBottomBar() {
        return findViewById(R.id.tabDots);
    }

    private void init() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabDots = findViewById(R.id.tabDots);
        // With autoRefresh true, the dots rebuild when the adapter set on the next line arrives,
        // so linking them first still gives one dot per image.
        tabDots.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts at the "index" extra, or 0 when it is absent; for example, index 2 with five URLs
        // opens on the third image.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    /**
     * A simple pager adapter that represents {@link FragmentImagePreview} objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        ScreenSlidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * FragmentStatePagerAdapter calls this for each page it must build, including pages whose
         * fragment it destroyed earlier. The URL travels in the arguments, so a recreated fragment
         * still receives it.
         */
        @Override
        public Fragment getItem(final int position) {
            Bundle bundle = new Bundle();
            bundle.putString("url", imageUrls.get(position));
            Fragment fragment = new FragmentImagePreview();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }

}
