/*
 * Runs the sign-in screen, offering email and password login plus Facebook and Google social
 * login, each of which ends in a backend request whose result comes back to onSuccess or onFailure
 * here. onAttach gets the preference store and sets up the Facebook callback and the Google API
 * client before the view exists, so the click handlers and onActivityResult can rely on them. A
 * backend login response either opens a one-time-password screen or is exchanged for a Firebase
 * sign-in. Only when the Firebase user id matches the backend user id are the session values saved
 * and HomeActivity started on a cleared task. Loading is shown before each backend call and hidden
 * again in the response callbacks.
 */
package com.dalvilor.dalvilor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.social.SocialLogin;
import com.dalvilor.dalvilor.pojo.response.user.ResponseLogin;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DeviceIdentifierUtils;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FragmentSignIn extends BaseFragment implements View.OnClickListener, ResponseListener, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "FragmentSignIn";
    /**
     * Request code for the Google sign-in intent; onActivityResult sends every other request code
     * to the Facebook callback manager.
     */
    private static final int REQ_GOOGLE = 5;
    /**
     * Read permissions requested from Facebook when the Facebook image is tapped.
     */
    private final List<String> PERMISSIONS = Arrays.asList("public_profile", "email", "user_about_me",
            "user_birthday", "user_photos", "user_friends");
    private EditText mEditTextUsername;
    private EditText mEditTextPassword;
    private CallbackManager callbackManager;
    private GoogleApiClient mGoogleApiClient;
    private TextInputLayout inputLayoutUsername;
    private TextInputLayout inputLayoutPassword;
    private MySharedPreference mSharedPref;
    /**
     * Taken from the application component when the fragment instance is constructed, so it is set
     * before onAttach runs.
     */
    private FirebaseManager mFirebaseManager = DalviLor.getApplicationComponent().firebaseManager();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_in, container, false);
        init(view);
        return view;
    }

    /**
     * Wires the back button, the show-password switch and the input fields. The edit texts must be
     * found before initListener runs, because the listeners it registers read them directly.
     */
    private void init(View view) {
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ((Switch)view.findViewById(R.id.switch_password)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method moves the cursor, so setSelection puts it
                // back at the end of the text; with "secret" typed, the caret goes to position 6
                // in both modes.
                if (isChecked){
                    mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEditTextPassword.setSelection(mEditTextPassword.length());
                }else {
                    mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEditTextPassword.setSelection(mEditTextPassword.length());
                }
            }
        });

        inputLayoutUsername = view.findViewById(R.id.input_layout_username);
        inputLayoutPassword = view.findViewById(R.id.input_layout_password);
        mEditTextUsername = view.findViewById(R.id.email);
        mEditTextPassword = view.findViewById(R.id.password);
        initListener(view);
    }

    /**
     * Builds a Google client that asks for the email on top of the default sign-in scopes.
     * enableAutoManage ties connecting and disconnecting to the host activity's lifecycle and
     * reports connection failures to onConnectionFailed in this fragment.
     */
    private void initGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Creates a new CallbackManager on each call and registers the login callback with it. Results
     * only reach the callback when onActivityResult forwards them to this manager.
     */
    private void initFacebook() {
        // Facebook
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // After a successful Facebook login, a Graph "me" request fetches the fields set
                // below and turns them into a SocialLogin tagged "facebook".
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Reads the JSON from the GraphResponse instead of the object argument.
                        JSONObject jsonObject = response.getJSONObject();
                        SocialLogin socialLogin = new SocialLogin("facebook");

                        // Keys are read in the order id, email, name. getString throws on the
                        // first missing key, which skips the later setters, and the partly filled
                        // SocialLogin is still passed to callSocialLogin.
                        try {
                            socialLogin.setFacebookId(jsonObject.getString("id"));
                            socialLogin.setEmail(jsonObject.getString("email"));
                            socialLogin.setFullName(jsonObject.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callSocialLogin(socialLogin);
                    }
                });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancel and error show the same toast. No loading indicator has been shown at
                // this point, so there is nothing to hide.
                Toast.makeText(getActivity(), R.string.error_sign_in, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getActivity(), R.string.error_sign_in, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initListener(View view) {
        view.findViewById(R.id.btn_sign_in).setOnClickListener(this);
        view.findViewById(R.id.btn_sign_up).setOnClickListener(this);
        view.findViewById(R.id.txt_forgot_password).setOnClickListener(this);
        view.findViewById(R.id.img_fb).setOnClickListener(this);
        view.findViewById(R.id.img_google).setOnClickListener(this);

        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The listener is registered only on the password field, so the id test matches.
                // Every editor action from that field runs attemptLogin and is consumed by
                // returning true.
                if (textView.getId() == R.id.password || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mEditTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Live check: clearing the field shows the required-field error and refocuses it.
                // Typing any character turns the error display off and clears the message.
                if(TextUtils.isEmpty(mEditTextUsername.getText())) {
                    inputLayoutUsername.setError(getString(R.string.error_field_required));
                    mEditTextUsername.requestFocus();
                }else {
                    inputLayoutUsername.setErrorEnabled(false);
                    inputLayoutUsername.setError(null);
                }
            }
        });

        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same live required-field check as for the username, applied to the password
                // field.
                if(TextUtils.isEmpty(mEditTextPassword.getText())) {
                    inputLayoutPassword.setError(getString(R.string.error_field_required));
                    mEditTextPassword.requestFocus();
                }else {
                    inputLayoutPassword.setErrorEnabled(false);
                    inputLayoutPassword.setError(null);
                }
            }
        });
    }

    /**
     * Shows loading and hands the social profile to ApiRequester with this fragment as the
     * listener. The outcome therefore arrives in onSuccess or onFailure, the same as a password
     * login.
     */
    private void callSocialLogin(SocialLogin socialLogin) {
        showLoading();
        ApiRequester.getInstance().socialLogin(getActivity().getApplicationContext(), socialLogin, FragmentSignIn.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google Sign Result
        if (requestCode == REQ_GOOGLE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            // Facebook Sign Result
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the intent through the activity rather than the fragment, so the activity receives
     * the result under REQ_GOOGLE.
     */
    private void signInGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        getActivity().startActivityForResult(signInIntent, REQ_GOOGLE);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the failure; the screen is left unchanged.
        Log.d("Google Error", connectionResult.getErrorMessage());
    }

    /**
     * On success, the display name, email and id are mapped into a SocialLogin tagged "googleplus"
     * and sent to the backend. On failure, a toast is shown and no request is made.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            SocialLogin socialLogin = new SocialLogin("googleplus");
            // Get name, email & id
            socialLogin.setFullName(account.getDisplayName());
            socialLogin.setEmail(account.getEmail());
            socialLogin.setGoogleplusId(account.getId());

            callSocialLogin(socialLogin);

        } else {
            Toast.makeText(getActivity(), "invalid credentials", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in a fixed order: empty username, empty password, then the password rule. The
     * first failing check sets its field error, focuses that field and returns before loading is
     * shown, so one tap reports at most one problem.
     */
    private void attemptLogin() {
        String userEmail = mEditTextUsername.getText().toString();
        String userPassword = mEditTextPassword.getText().toString();

        // Check for a non-empty username.
        if (TextUtils.isEmpty(userEmail)) {
            inputLayoutUsername.setError(getString(R.string.error_field_required));
            mEditTextUsername.requestFocus();
            return;
        }

        // Check for a valid password.
        if (TextUtils.isEmpty(userPassword)) {
            inputLayoutPassword.setError(getString(R.string.error_field_required));
            mEditTextPassword.requestFocus();
            return;
        }

        // A non-empty password rejected by ValidationUtil.isValidPassword gets both a length toast
        // and a field error.
        if (!ValidationUtil.isValidPassword(userPassword)) {
            Toast.makeText(getContext(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
            inputLayoutPassword.setError(getString(R.string.error_password));
            mEditTextPassword.requestFocus();
            return;
        }

        // The Firebase Instance ID token is read synchronously here and sent with the request as
        // mobileToken.
        String mobileToken = FirebaseInstanceId.getInstance().getToken();
        showLoading();

        ApiRequester
                .getInstance()
                .login(
                        getContext(),
                        prepareRequest(userEmail, userPassword, mobileToken),
                        FragmentSignIn.this
                );
    }

    /**
     * Builds the form map for the login call. "username" carries whatever was typed in the email
     * field, osName is always "Android", and deviceId comes from DeviceIdentifierUtils.
     */
    private Map<String, String> prepareRequest(String userEmail, String userPassword,
                                               String mobileToken) {

        Map<String, String> mapRequestLogin = new HashMap<>();

        mapRequestLogin.put("username", userEmail);
        mapRequestLogin.put("password", userPassword);
        mapRequestLogin.put("mobileToken", mobileToken);
        mapRequestLogin.put("osName", "Android");
        mapRequestLogin.put("deviceId", DeviceIdentifierUtils.getDeviceId(getActivity()));

        return mapRequestLogin;
    }

    @Override
    public void onSuccess(final Object response) {

        // The OTP check comes first. An smsOTP of 1 routes to the OTP screen and returns before
        // anything is stored or sent to Firebase. A value of 0 or less continues to the Firebase
        // sign-in.
        if (isOTPNotVerified(response)) {
            replaceOTPFragment((ResponseLogin) response);
            hideLoading();
            return;
        }

        // Values are copied into finals so the Rx callbacks can use them. The user id is written
        // to preferences before the Firebase sign-in, so it stays stored even if that step fails,
        // and it is written again on success.
        final String firebaseToken = ((ResponseLogin) response).getFirebaseToken();
        final String loginToken = ((ResponseLogin) response).getToken();
        final String userId = ((ResponseLogin) response).getUser().getId();
        final boolean isCourse = ((ResponseLogin) response).getUser().getInfo().getOnboarding().isCourse();
        final boolean isClosed = ((ResponseLogin) response).getUser().getInfo().getOnboarding().isOnBoardingClosed();
        final boolean isProfile = ((ResponseLogin) response).getUser().getInfo().getOnboarding().isProfile();

        // Store user id
        mSharedPref.setUserId(userId);

        // Sign in with Firebase
        mFirebaseManager
                .signInWithToken(firebaseToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AuthResult>() {
                    // Receives the result of signInWithToken with the backend's Firebase token.
                    // The result is subscribed on the io scheduler and delivered on the main
                    // thread so views can be touched.
                    @Override
                    public void call(AuthResult authResult) {
                        hideLoading();

                        // The fragment may have been detached while the sign-in ran. Loading is
                        // hidden first, then nothing else happens.
                        if (getActivity() == null) {
                            return;
                        }

                        // Login counts only if Firebase returns a user whose uid equals the
                        // backend user id. For example, uid "a1" with id "a1" proceeds, while a
                        // null user or a different uid shows the sign-in error toast.
                        if (authResult.getUser() != null && TextUtils.equals(authResult.getUser().getUid()
                                , userId)) {

                            // Session state stored for later screens: login flag, API token, user
                            // id and the three onboarding flags.
                            mSharedPref.setLogin(true);
                            mSharedPref.setToken(loginToken);
                            mSharedPref.setUserId(userId);
                            mSharedPref.setCourseAdded(isCourse);
                            mSharedPref.setClosed(isClosed);


                            mSharedPref.setProfileCompleted(isProfile);

                            // Stores the whole User object as a Gson JSON string.
                            mSharedPref.setUser(new Gson().toJson(((ResponseLogin) response).getUser()));
                            // Sends the Instance ID token under this device's id through addToken,
                            // giving each device its own entry.
                            String token = FirebaseInstanceId.getInstance().getToken();
                            HashMap<String, Object> childUpdates = new HashMap<>();
                            childUpdates.put(DeviceIdentifierUtils.getDeviceId(getActivity()), token);
                            mFirebaseManager.addToken(childUpdates);

                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the login screens from the
                            // back stack, so Back from HomeActivity does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(intent);

                            // Applies the app's horizontal slide animations to the move to
                            // HomeActivity.
                            getActivity().overridePendingTransition(R.anim.hundred_to_zero_x_axis,
                                    R.anim.zero_to_nhunder_x_axis);
                        } else {
                            // Show error message
                            Toast.makeText(
                                    getContext(),
                                    R.string.error_sign_in,
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();

                        // Checks the context before showing the toast, because the fragment may be
                        // detached by the time the Firebase error arrives.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.error_sign_in, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Passes the user's email, mobile number and id to FragmentOTP under the keys "email",
     * "number" and "id". The host activity is cast to LoginActivity to push the new fragment.
     */
    private void replaceOTPFragment(ResponseLogin response) {

        User user = (response).getUser();

        Fragment fragment = new FragmentOTP();
        Bundle args = new Bundle();
        args.putString("email", user.getPersonal().getEmail());
        args.putString("number", user.getPersonal().getMobile());
        args.putString("id", user.getId());
        fragment.setArguments(args);

        ((LoginActivity) getActivity()).addFragment(fragment);
    }

    /**
     * True when the user's smsOTP count is above zero, which onSuccess treats as a pending OTP
     * verification.
     */
    private boolean isOTPNotVerified(Object response){
        return ((ResponseLogin) response).getUser().getSmsOTP() > 0;
    }

    @Override
    public void onFailure(String message) {
        // Shows the backend's failure message as it is and removes the loading indicator.
        hideLoading();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Handles the five views registered in initListener.
        switch (view.getId()) {
            case R.id.btn_sign_in:
                // The keyboard is hidden only on the button path; the IME action path calls
                // attemptLogin directly.
                KeyboardUtil.hideKeyboard(getContext());
                attemptLogin();
                break;

            case R.id.btn_sign_up:
                ((LoginActivity) getActivity()).addFragment(new FragmentSignUp());
                break;

            case R.id.img_fb:
                // The Facebook result comes back through onActivityResult to callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), PERMISSIONS);
                break;

            case R.id.img_google:
                signInGoogle();
                break;

            case R.id.txt_forgot_password:
                ((LoginActivity) getActivity()).addFragment(new FragmentForgotPassword());
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (mSharedPref == null) {
            mSharedPref = MySharedPreference.getInstance(context.getApplicationContext());
        }
        initFacebook();
        initGoogle();
    }
}
