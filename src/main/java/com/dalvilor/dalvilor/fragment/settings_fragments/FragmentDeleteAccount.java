/*
 * Deletes the account once the user enters a password and confirms in a dialog.
 * ApiRequester.deleteAccount reports back to this fragment. On success it sets the Firebase status
 * to 0, passes this device's id to removeToken, and wipes preferences and the local database. It
 * then opens LoginActivity in a fresh task. On failure it shows the server's message.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DeviceIdentifierUtils;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FragmentDeleteAccount extends BaseFragment implements ResponseListener {

    private EditText edtPassword;
    private TextInputLayout inputLayoutPassword;
    private FirebaseManager mFirebaseManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.delete_account, container, false);
        // Fetched before init, because onSuccess relies on it.
        mFirebaseManager = DalviLor.getApplicationComponent().firebaseManager();
        init(rootView);
        return rootView;

    }

    private void init(final View view) {
        edtPassword = (EditText) view.findViewById(R.id.password);
        inputLayoutPassword = (TextInputLayout) view.findViewById(R.id.input_layout_password);
        view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtil.isEmpty(edtPassword)) {
                    inputLayoutPassword.setError(getString(R.string.error_field_required));
                    inputLayoutPassword.requestFocus();
                } else {
                    // The request is sent only from the dialog's confirm listener, so deletion
                    // takes two taps.
                    DialogHelper.showActionDialogWithTilteAndBody(getContext(), R.string.delete_account,
                            R.string.delete_account_warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showLoading();
                                    // The password is read when the dialog is confirmed, not at
                                    // the first click.
                                    ApiRequester.getInstance().deleteAccount(getActivity(), edtPassword.getText().toString(), FragmentDeleteAccount.this);
                                }
                            });
                }
            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This watcher sets the error again whenever the field becomes empty, and it
                // clears the error as soon as text returns.
                if (TextUtils.isEmpty(edtPassword.getText())) {
                    inputLayoutPassword.setError(getString(R.string.error_field_required));
                    edtPassword.requestFocus();
                } else {
                    inputLayoutPassword.setErrorEnabled(false);
                    inputLayoutPassword.setError(null);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object o) {
        // Fire-and-forget: it subscribes without handlers, and nothing waits for it to finish.
        mFirebaseManager.updateMyStatus(0L).subscribeOn(Schedulers.io()).subscribe();
        HashMap<String, Object> tokenMap = new HashMap<>();
        // The map pairs this device's id with a null value, and that map is what removeToken
        // receives.
        tokenMap.put(DeviceIdentifierUtils.getDeviceId(getActivity()), null);
        mFirebaseManager.removeToken(tokenMap);
        // The loader stays up through clearData and is hidden only once the database wipe
        // succeeds.
        clearData();
    }

    private void clearData() {
        // Preferences are cleared right away on the calling thread. The database is wiped
        // afterwards on the io scheduler.
        MySharedPreference.getInstance(getActivity()).clear();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                Dao.getInstance(getActivity()).clearData();
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void activityIdList) {
                        hideLoading();
                        // Written after the clear, so this first-time flag is the only preference
                        // that survives.
                        MySharedPreference.getInstance(getActivity()).setFirstTime(false);
                        // These flags clear the task's back stack, so Back cannot return to
                        // screens of the deleted account.
                        startActivity(new Intent(getActivity(), LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed wipe is only logged. The loader stays visible and no navigation
                        // happens.
                        Log.e(DalviLor.TAG, throwable.getMessage());
                    }
                });
    }

    @Override
    public void onFailure(String s) {
        hideLoading();
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
