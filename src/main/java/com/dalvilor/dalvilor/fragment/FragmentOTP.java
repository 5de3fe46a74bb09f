/*
 * onCreateView reads the user id and number from the arguments, shows the number and starts a
 * timer that locks the resend link. Submitting the code sends verifyOTP with this fragment as the
 * listener. Its onSuccess exchanges the returned Firebase token for a Firebase sign-in on an io
 * thread, checks that the uid matches the backend user, saves the session and replaces the screen
 * with FragmentAwesome. Resending the code and changing the number both restart the same
 * countDownTimer. Every failure path goes through onFailure.
 */
package com.dalvilor.dalvilor.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.custom_ui.typeface.CustomFontTextView;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.listener.OnMobileDetailListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.user.ResponseLogin;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DeviceIdentifierUtils;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Confirms the mobile number of a new account (args "email", "number", "id") with the texted code.
 * A verified code signs the user in, as FragmentSignIn does, and onboarding goes on at
 * FragmentAwesome. Tapping the number lets the user correct it before signing in.
 */
public class FragmentOTP extends BaseFragment implements View.OnClickListener, ResponseListener, OnMobileDetailListener {

    private EditText edtOTP;
    private TextView txtNumber;
    private TextView txtResentOtp;
    private String id;
    private CountDownTimer countDownTimer;
    /**
     * Taken from the application component when the fragment is constructed, so that component
     * must already exist.
     */
    private FirebaseManager mFirebaseManager = DalviLor.getApplicationComponent().firebaseManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_otp, container, false);
        ViewUtil.hideView(view.findViewById(R.id.skip));
        // Backend user id shared by verify, resend and the number change; each request sends it as
        // "userId".
        id = getArguments().getString("id");
        ((CustomFontTextView) view.findViewById(R.id.txt_header)).setText(R.string.otp_title);
        edtOTP = (EditText) view.findViewById(R.id.username);
        txtNumber = (TextView) view.findViewById(R.id.name);
        showNumber(getArguments().getString("number"));
        txtResentOtp = (TextView) view.findViewById(R.id.txtReSendOTP);
        // The number text is clickable too; tapping it opens the change-number dialog.
        for (View v : new View[]{view.findViewById(R.id.back), view.findViewById(R.id.btn_otp), txtResentOtp, txtNumber})
            v.setOnClickListener(this);
        // Resend stays disabled for 5 s after each code sent.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                ViewUtil.disableView(txtResentOtp);
                txtResentOtp.setText(R.string.code_sent);
            }

            @Override
            public void onFinish() {
                txtResentOtp.setText(R.string.resend);
                ViewUtil.enableView(txtResentOtp);
            }
        };
        // The first lock window counts from when the screen opens.
        countDownTimer.start();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_otp) {
            // An empty code does nothing at all, with no message shown.
            if (ViewUtil.isEmpty(edtOTP))
                return;
            KeyboardUtil.hideKeyboard(getActivity());
            showLoading();
            Map<String, String> request = new HashMap<>();
            request.put("userId", id);
            request.put("otp", edtOTP.getText().toString());
            request.put("mobileToken", FirebaseInstanceId.getInstance().getToken());
            request.put("osName", "Android");
            request.put("deviceId", DeviceIdentifierUtils.getDeviceId(getActivity()));
            // Passes this as the listener, so the reply arrives in onSuccess or onFailure below.
            ApiRequester.getInstance().verifyOTP(getActivity(), request, this);
        } else if (view.getId() == R.id.txtReSendOTP) {
            showLoading();
            // A successful resend only hides the loading dialog; a failure reuses the fragment's
            // onFailure, which also shows a toast.
            ApiRequester.getInstance().resendOTP(getActivity(), id, new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    hideLoading();
                }

                @Override
                public void onFailure(String message) {
                    FragmentOTP.this.onFailure(message);
                }
            });
            // The lock restarts on the tap itself, before the server replies, so it applies even
            // when the resend fails.
            countDownTimer.start();
        } else if (view.getId() == R.id.name) {
            showChangeNumberDialog();
        } else if (view.getId() == R.id.back) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The number the code went to; tapping it offers to change it.
     */
    private void showNumber(String number) {
        // The number fills the we_have_sent format, and the change prompt goes on a second line,
        // which hints that the text can be tapped.
        txtNumber.setText(String.format(getString(R.string.we_have_sent), number) + "\n" + getString(R.string.otp_change_number));
    }

    private void showChangeNumberDialog() {
        final View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_mobile, null);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.otp_change_number)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "+" is stripped, so "+91" becomes "91". The rest must be digits only,
                        // and then both parts are checked together by ValidationUtil.
                        String countryCode = ((EditText) content.findViewById(R.id.country_code)).getText().toString().replace("+", "").trim();
                        String mobile = ((EditText) content.findViewById(R.id.mobile)).getText().toString().trim();
                        // Invalid input only shows a toast; the dialog still closes, because its
                        // positive button always closes it.
                        if (countryCode.matches("\\d+") && ValidationUtil.isValidPhoneNumber(countryCode, mobile))
                            onMobileDetailsEntered(mobile, countryCode);
                        else
                            Toast.makeText(getActivity(), R.string.error_mobile, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    /**
     * Also the OnMobileDetailListener callback. It sends the new number under the same userId, and
     * the id itself stays the same.
     */
    @Override
    public void onMobileDetailsEntered(final String mobile, final String countryCode) {
        showLoading();
        Map<String, String> request = new HashMap<>();
        request.put("userId", id);
        request.put("countryCode", countryCode);
        request.put("mobileNumber", mobile);
        ApiRequester.getInstance().updateMobileNumberbeforeLoagin(getActivity(), request, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                // The shown number is the country code and mobile joined with no "+" or space; for
                // example, "91" and "9876543210" show as "919876543210".
                showNumber(countryCode + mobile);
                Toast.makeText(getActivity(), R.string.otp_number_changed, Toast.LENGTH_SHORT).show();
                // The resend lock restarts, just as after a resend.
                countDownTimer.start();
            }

            @Override
            public void onFailure(String message) {
                FragmentOTP.this.onFailure(message);
            }
        });
    }

    @Override
    public void onSuccess(Object response) {
        // The cast relies on verifyOTP replying with a ResponseLogin.
        final ResponseLogin responseLogin = (ResponseLogin) response;
        final User user = responseLogin.getUser();
        // The sign-in runs on an io thread and its results come back on the main thread, so both
        // callbacks can touch views and start fragments.
        mFirebaseManager
                .signInWithToken(responseLogin.getFirebaseToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AuthResult>() {
                    @Override
                    public void call(AuthResult authResult) {
                        // Loading is hidden before the detach check, so the dialog is closed even
                        // when the fragment is no longer attached.
                        hideLoading();
                        if (getActivity() == null)
                            return;
                        // A missing Firebase user or a uid other than the backend user id is
                        // treated as a failed sign-in, and nothing is saved.
                        if (authResult.getUser() == null || !TextUtils.equals(authResult.getUser().getUid(), user.getId())) {
                            onFailure(getString(R.string.error_sign_in));
                            return;
                        }
                        // The session is kept as at sign-in; isLogin is set when onboarding ends.
                        MySharedPreference pref = MySharedPreference.getInstance(getActivity().getApplicationContext());
                        pref.setToken(responseLogin.getToken());
                        pref.setUserId(user.getId());
                        // The three onboarding flags are copied from user.info.onboarding; these
                        // nested objects are read without null checks.
                        pref.setCourseAdded(user.getInfo().getOnboarding().isCourse());
                        pref.setClosed(user.getInfo().getOnboarding().isOnBoardingClosed());
                        pref.setProfileCompleted(user.getInfo().getOnboarding().isProfile());
                        pref.setUser(new Gson().toJson(user));
                        HashMap<String, Object> childUpdates = new HashMap<>();
                        // The push token is keyed by device id, so each of the user's devices has
                        // its own entry.
                        childUpdates.put(DeviceIdentifierUtils.getDeviceId(getActivity()), FirebaseInstanceId.getInstance().getToken());
                        mFirebaseManager.addToken(childUpdates);

                        Fragment fragment = new FragmentAwesome();
                        Bundle args = new Bundle();
                        // The user's first name goes to FragmentAwesome as its "name" argument.
                        args.putString("name", user.getPersonal().getFirstName());
                        fragment.setArguments(args);
                        ((LoginActivity) getActivity()).replaceFragment(fragment);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error from the sign-in stream becomes the same generic sign-in
                        // message.
                        onFailure(getString(R.string.error_sign_in));
                    }
                });
    }

    @Override
    public void onFailure(String message) {
        // Shared failure path: it hides loading, and it shows the toast only while the fragment is
        // attached.
        hideLoading();
        if (getActivity() != null)
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer keeps onTick and onFinish from touching txtResentOtp after the
        // fragment is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
