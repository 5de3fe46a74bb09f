package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.preference.MySharedPreference;

/**
 * Intro for logged-out users. It is shown until the user gets past it once; after that (and after a
 * logout, which clears the flag too) it goes straight on to LoginActivity.
 */
public class ActivityAppIntro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MySharedPreference.getInstance(this).isFirstTime(true)) {
            openLogin();
            return;
        }
        setContentView(R.layout.activity_app_intro);
        findViewById(R.id.btn_get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreference.getInstance(ActivityAppIntro.this).setFirstTime(false);
                openLogin();
            }
        });
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
