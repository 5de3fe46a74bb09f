/*
 * Shared base for the app's activities: onCreate injects firebaseManager through the application
 * component, onResume and onPause push an online or offline status for a logged-in user on an io
 * scheduler, and finish adds a slide-out transition. It also owns one progress dialog that
 * showLoading replaces and hideLoading closes. Subclasses need super.onCreate to run before
 * anything uses firebaseManager.
 */
package com.dalvilor.dalvilor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.custom_ui.proress_bar.CustomProgressDialog;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.preference.MySharedPreference;

import javax.inject.Inject;

import rx.schedulers.Schedulers;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nhunder_to_zero_x_axis,R.anim.zero_to_hunder_x_axis);
    }

    @Inject
    protected FirebaseManager firebaseManager;
    private CustomProgressDialog mProgressDialog;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills firebaseManager, which onResume and onPause depend on.
        DalviLor.getApplicationComponent().inject(this);

    }

    public void showLoading(){
        // Closing any current dialog first means a second showLoading never leaves an earlier
        // dialog on screen with no reference left to close it.
        hideLoading();
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(MySharedPreference.getInstance(this).islogin(false)){
            // 1 marks the user as online
            firebaseManager.updateMyStatus(1L).subscribeOn(Schedulers.io()).subscribe();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(MySharedPreference.getInstance(this).islogin(false)){
            // 0 marks the user as offline
            firebaseManager.updateMyStatus(0L).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public void hideLoading(){
        // Does nothing if showLoading was never called or the dialog is already gone, so callers
        // may call it without checking.
        if(mProgressDialog!=null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
        }
    }
}
