package com.dalvilor.dalvilor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import com.dalvilor.dalvilor.R;

/**
 * A toolbar over one fragment container. The first screen is given by the subclass, or by the
 * starting intent's EXTRA_FRAGMENT (a fragment class name; the other extras its starter put on the
 * intent, if any, are its arguments). Each added screen goes on the back stack under its title.
 */
public abstract class FragmentHostActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment";

    private final int titleRes;
    private final Class<? extends Fragment> firstFragment;

    protected FragmentHostActivity(int titleRes, Class<? extends Fragment> firstFragment) {
        this.titleRes = titleRes;
        this.firstFragment = firstFragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, where the Facebook SDK adds its own extra to the intent.
        Bundle args = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(titleRes);
        final FragmentManager manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = manager.getBackStackEntryCount();
                setTitle(count == 0 ? getString(titleRes) : manager.getBackStackEntryAt(count - 1).getName());
            }
        });
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            if (args != null) {
                args.remove(EXTRA_FRAGMENT);
            }
            Fragment fragment = Fragment.instantiate(this, name == null ? firstFragment.getName() : name,
                    args == null || args.isEmpty() ? null : args);
            manager.beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    public void addFragment(Fragment fragment, String title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(title).commit();
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, getString(titleRes));
    }

    /**
     * Goes back to the first screen.
     */
    public void clearToTop() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
