package com.dalvilor.dalvilor.fragment;

import android.support.v4.app.Fragment;

import com.dalvilor.dalvilor.custom_ui.proress_bar.CustomProgressDialog;

/**
 * Fragment counterpart of BaseActivity: shows and hides a progress dialog. Replies may arrive
 * after the fragment has left its activity, so both calls then do nothing harmful.
 */
public class BaseFragment extends Fragment {
    private CustomProgressDialog mProgressDialog;

    public void showLoading() {
        hideLoading();
        if (getActivity() == null)
            return;
        mProgressDialog = new CustomProgressDialog(getActivity());
        mProgressDialog.show();
    }

    public void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
