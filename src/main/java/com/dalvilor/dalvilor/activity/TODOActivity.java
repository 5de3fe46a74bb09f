/*
 * Hosts the to-do screens in one fragment container. The "add_todo" intent action starts on the
 * add form, and any other action starts on the list. addFragment stacks further screens with a
 * slide animation, and back resets the title to the list's. An empty ResponseTodo is posted on
 * EventBus whenever the activity is destroyed.
 */
package com.dalvilor.dalvilor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.to_do_fragments.FragmentAddTodo;
import com.dalvilor.dalvilor.fragment.to_do_fragments.MyToDoListFragment;
import com.dalvilor.dalvilor.pojo.response.to_do.ResponseTodo;
import com.dalvilor.dalvilor.utils.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

public class TODOActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        setToolbar();
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            if (getIntent().getAction() != null && getIntent().getAction().equals("add_todo")) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FragmentAddTodo()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MyToDoListFragment()).commit();
            }
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void addFragment(Fragment fragment) {
        // Adds over the current fragment and records the step, so back pops the added screen and
        // shows the one below.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.hundred_to_zero_x_axis, 0, 0, R.anim.zero_to_hunder_x_axis).add(R.id.fragment_container, fragment).addToBackStack(null).commit();
        setTitle(R.string.add_my_todo);
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(this);
        setTitle(R.string.my_todos);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, including one caused by recreation.
        EventBus.getDefault().post(new ResponseTodo());
        super.onDestroy();
    }
}
