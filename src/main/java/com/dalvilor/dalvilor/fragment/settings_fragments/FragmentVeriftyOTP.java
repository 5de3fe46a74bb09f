/*
 * Checks the SMS code sent to a new mobile number and, on success, saves that number locally and
 * sends SettingsActivity back to its first screen. onCreateView reads the number, country code,
 * email and a display string from the arguments, builds the Mobile that will be saved, and starts
 * a five-second timer that keeps the resend link disabled. onClick handles three views: submit
 * verifies the code along with the device's Firebase token, resend asks for a new code and
 * restarts the timer, and back is handed to the activity. The fragment is the listener only for
 * verification; resend uses its own anonymous listener.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.SettingsActivity;
import com.dalvilor.dalvilor.custom_ui.typeface.CustomFontTextView;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.user.Mobile;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.google.firebase.iid.FirebaseInstanceId;

public class FragmentVeriftyOTP extends BaseFragment implements View.OnClickListener, ResponseListener {

    private final String TAG = "FragmentVeriftyOTP";
    private EditText edtOTP;
    private String id;
    private String email;
    private FirebaseManager mFirebaseManager;
    private TextView txtResentOtp;
    /**
     * Built from the country_code and mobile arguments; this object, not the display string, is
     * what gets stored on success.
     */
    private Mobile mobile;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_otp, container, false);
        // Hides the layout's skip and back views.
        view.findViewById(R.id.skip).setVisibility(View.GONE);
        view.findViewById(R.id.back).setVisibility(View.GONE);
        mobile = new Mobile();
        mobile.setCountryCode(getArguments().getString("country_code"));
        mobile.setMobileNumber(getArguments().getString("mobile"));
        email = getArguments().getString("email");
        id = getArguments().getString("id");

        view.findViewById(R.id.btn_otp).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.txtReSendOTP).setOnClickListener(this);
        txtResentOtp = (TextView) view.findViewById(R.id.txtReSendOTP);
        ((CustomFontTextView) view.findViewById(R.id.txt_header)).setText(R.string.otp_title);
        edtOTP = (EditText) view.findViewById(R.id.username);
        // This local variable shadows the mobile field and is used only to format the header text
        // from the number argument.
        String mobile = getArguments().getString("number");
        String string = String.format(getString(R.string.we_have_sent), mobile);
        ((TextView) view.findViewById(R.id.name)).setText(string);
        mFirebaseManager = DalviLor.getApplicationComponent().firebaseManager();
        // Touching the scroll area hides the keyboard; returning false passes the touch on, so
        // scrolling still works.
        view.findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                KeyboardUtil.hideKeyboard(getContext());
                return false;
            }
        });
        // Runs for 5000 ms with a tick every 1000 ms. Each tick keeps the resend link disabled and
        // showing code_sent, so after about five seconds onFinish changes the label back and
        // enables the link.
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
        countDownTimer.start();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_otp) {
            // An empty code does nothing and shows no message.
            if (!ViewUtil.isEmpty(edtOTP)) {
                KeyboardUtil.hideKeyboard(getActivity());
                showLoading();
                // The device's Firebase registration token is sent with the email and the code in
                // the verify request.
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                ApiRequester.getInstance().verifyTopNew(getActivity(), refreshedToken, email,
                        edtOTP.getText().toString(), this);
            }
        } else if (view.getId() ==R.id.txtReSendOTP) {
            showLoading();
            ApiRequester.getInstance().resendOTPNew(getActivity(), mobile.getMobileNumber(), mobile.getCountryCode()
            ,new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    hideLoading();
                    txtResentOtp.setText(R.string.code_sent);
                }

                @Override
                public void onFailure(String message) {
                    hideLoading();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
            // The timer restarts as soon as the request is sent, not when it succeeds, so the link
            // stays disabled during the request and for about five seconds after.
            countDownTimer.start();
        } else if (view.getId() == R.id.back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSuccess(Object response) {
        hideLoading();
        Toast.makeText(getActivity(), "Mobile number changed successfully",Toast.LENGTH_SHORT).show();
        // Saves the Mobile built from the arguments; the cast below requires SettingsActivity as
        // the host.
        MySharedPreference.getInstance(getActivity().getApplicationContext()).updateMobile(mobile);
        ((SettingsActivity) getActivity()).clearToTop();
    }


    @Override
    public void onFailure(String message) {
        hideLoading();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so its callbacks no longer change the text view after the fragment is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
