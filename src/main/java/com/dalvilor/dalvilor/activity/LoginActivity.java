package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.FragmentSignIn;
import com.dalvilor.dalvilor.utils.KeyboardUtil;

/**
 * Hosts sign-in, sign-up, password reset and onboarding. Sign-in is the first screen; each step is
 * added on top of it with the back stack.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FragmentSignIn()).commit();
    }

    public void addFragment(Fragment fragment) {
        KeyboardUtil.hideKeyboard(this);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.hundred_to_zero_x_axis, 0, 0, R.anim.zero_to_hunder_x_axis)
                .replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Ends a flow: the steps before it are dropped, so Back leaves the activity.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Back to the sign-in screen.
     */
    public void clearToTop() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Google's sign-in (request 5) and Facebook's login report here; the screen that started them
     * handles the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
