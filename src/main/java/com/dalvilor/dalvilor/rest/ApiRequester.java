/*
 * Wraps each server endpoint the app uses in a method that builds a Retrofit call from
 * ApiInterface, runs it asynchronously with enqueue, and reports the outcome to a
 * ResponseListener. Callers get the one shared instance from getInstance and pass a Context, the
 * request data and a listener; the class keeps no per-request state, so each call carries
 * everything it needs. A 2xx reply goes to onSuccess, usually as the parsed body. Any other status
 * has its error body read and reduced to one message by getMessageFromJson. A transport failure
 * passes the Throwable's message to onFailure. A few methods vary this pattern in what they
 * deliver or how they report errors, and those are noted where they occur.
 */
package com.dalvilor.dalvilor.rest;

import android.content.Context;
import android.util.Log;

import com.dalvilor.dalvilor.fragment.webview_fragments.ResponseTOS;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.request.InviteRequest;
import com.dalvilor.dalvilor.pojo.request.RequestProject;
import com.dalvilor.dalvilor.pojo.response.DeleteCommentResponse;
import com.dalvilor.dalvilor.pojo.response.InviteResponse;
import com.dalvilor.dalvilor.pojo.response.ResponseEmailVerification;
import com.dalvilor.dalvilor.pojo.response.ResponseTodoList;
import com.dalvilor.dalvilor.pojo.response.chat.ResponseChatFileUpload;
import com.dalvilor.dalvilor.pojo.response.country.ResponseCities;
import com.dalvilor.dalvilor.pojo.response.country.ResponseCountries;
import com.dalvilor.dalvilor.pojo.response.country.ResponseStates;
import com.dalvilor.dalvilor.pojo.response.course.ResponseAllCourses;
import com.dalvilor.dalvilor.pojo.response.course.ResponseCourse;
import com.dalvilor.dalvilor.pojo.response.course.ResponseCourseList;
import com.dalvilor.dalvilor.pojo.response.course.ResponseSubscribedCourseList;
import com.dalvilor.dalvilor.pojo.response.event.EventListResponse;
import com.dalvilor.dalvilor.pojo.response.event.ResponseEvent;
import com.dalvilor.dalvilor.pojo.response.feeds.CommentResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeCommentResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.ResponseFeed;
import com.dalvilor.dalvilor.pojo.response.feeds.ResponseFeeds;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseFriendList;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseUser;
import com.dalvilor.dalvilor.pojo.response.group.ResponseGroup;
import com.dalvilor.dalvilor.pojo.response.group.ResponseGroupList;
import com.dalvilor.dalvilor.pojo.response.institution.ResponseInstitute;
import com.dalvilor.dalvilor.pojo.response.institution.ResponseInstitutionList;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNote;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNoteList;
import com.dalvilor.dalvilor.pojo.response.notifications.NotificationsResponse;
import com.dalvilor.dalvilor.pojo.response.notifications.ResponseNotificationStatus;
import com.dalvilor.dalvilor.pojo.response.profile_image.ResponseProfileImage;
import com.dalvilor.dalvilor.pojo.response.project.ResponseDeliverable;
import com.dalvilor.dalvilor.pojo.response.project.ResponseProject;
import com.dalvilor.dalvilor.pojo.response.project.ResponseProjectList;
import com.dalvilor.dalvilor.pojo.response.search.SearchResponse;
import com.dalvilor.dalvilor.pojo.response.social.SocialLogin;
import com.dalvilor.dalvilor.pojo.response.to_do.ResponseTodo;
import com.dalvilor.dalvilor.pojo.response.user.ResponseBlockedUsers;
import com.dalvilor.dalvilor.pojo.response.user.ResponseLogin;
import com.dalvilor.dalvilor.pojo.response.user.ResponseRegister;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.PartMap;

/**
 * Apart from the lazily created shared instance, the class has no fields that change. Every
 * request method builds its own service proxy, Call and anonymous Callback, so two screens calling
 * the same method get separate requests and separate listeners.
 */
public class ApiRequester {

    /**
     * Log tag for the IOException messages written from the callbacks; getSimpleName gives the
     * bare class name without the package.
     */
    private static final String TAG = ApiRequester.class.getSimpleName();

    /**
     * Null until the first getInstance call, then holds the single object for the rest of the
     * process.
     */
    private static ApiRequester mInstance;

    /**
     * Static accessor used from inside the anonymous Callback classes to reach TAG. It is
     * package-private, so other classes in this rest package can log under the same tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Private so that instances can come only from getInstance.
     */
    private ApiRequester() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * class has no fields of its own for the instance to carry, so the methods behave the same
     * whichever reference is used.
     */
    public static ApiRequester getInstance() {
        if (mInstance == null) {
            mInstance = new ApiRequester();
        }
        return mInstance;
    }

    /**
     * Fallback text given to onFailure whenever no readable server message can be obtained: the
     * error body could not be read, was not JSON, or had no message key. It is public, so code
     * outside this class can show or check the same wording.
     */
    public static final String ERROR_SOMETHING_WENT_WRONG = "Something went wrong. Please try later.";

    /**
     * Sends the login form fields in params and, on a 2xx reply, passes the parsed ResponseLogin
     * to onSuccess. The Context only reaches ApiClient.getClient. A new service proxy and Call are
     * built on every invocation, which matters because a Retrofit Call can be enqueued only once
     * and could not be reused for a second attempt.
     */
    public void login(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseLogin> responseCall = service.login(params);
        // enqueue returns at once; the result arrives later in exactly one of the two callback
        // methods, so the listener is told once per request, either success or failure.
        responseCall.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                // isSuccessful is true only for HTTP status 200 through 299; a 401 for a wrong
                // password or a 500 from the server both go to the else branch, not to
                // onFailure(Call, Throwable).
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        // string() reads and consumes the whole error body, so it is called only
                        // once. getMessageFromJson then pulls out the message field; for example
                        // {"message":"Wrong password"} becomes "Wrong password" for the listener.
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            // Retrofit calls this instead of onResponse when no HTTP response was obtained or the
            // reply could not be converted to ResponseLogin, for example no network, a timeout or
            // malformed JSON in a 2xx body.
            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                // Throwable.getMessage can return null, so the listener may receive a null message
                // on this path and has to cope with it.
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Same flow as login, but the request is a SocialLogin object rather than a field map; the
     * reply is also a ResponseLogin, so a caller can handle both sign-in paths with the same
     * success code.
     */
    public void socialLogin(Context context, SocialLogin params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseLogin> responseCall = service.socialLogin(params);
        responseCall.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Asks the server to resend a one-time code to mobNumber. onSuccess receives the raw
     * ResponseBody unread; a caller that needs its content must read it itself, and only once,
     * since the stream is consumed by the first read.
     */
    public void resendOTP(Context context, String mobNumber, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.resendOtp(mobNumber);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Variant of resendOTP that sends countryCode alongside the number as a separate value;
     * success and error handling match resendOTP exactly.
     */
    public void resendOTPNew(Context context, String mobNumber, String countryCode, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.resendOtpNew(mobNumber, countryCode);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Requests another message to the given email address. Only the status code decides which
     * listener method runs; the unread ResponseBody is what onSuccess receives.
     */
    public void resendEmail(Context context, String email, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.resendEmail(email);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Picks between two endpoints from the date argument. A positive date is a time in
     * milliseconds that DateUtil turns into an ISO string, and the recurring-event endpoint
     * receives it together with the id. Zero or a negative value deletes by id alone.
     */
    public void deleteEvent(Context context, String eventId, long date, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> call;
        // Example: date = 0 takes the else branch and calls deleteEvent(eventId); any value above
        // zero, such as a start time in milliseconds, goes to deleteRecurringEvent with the
        // converted timestamp instead.
        if (date > 0) {
            call = service.deleteRecurringEvent(eventId, DateUtil.getIsoFromMillis(date));
        } else {
            call = service.deleteEvent(eventId);
        }
        // Inside onResponse and onFailure the callback parameter named call hides the local
        // variable call; both refer to the same request, so nothing changes in behaviour.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * The id in the parameter named eventId goes straight to service.deleteNote; the reply is
     * passed on as an unread ResponseBody.
     */
    public void deleteNote(Context context, String eventId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.deleteNote(eventId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Unlike most methods here, the call is typed as a raw ResponseBody, and the success JSON is
     * turned into a ResponseRegister by hand with Gson before onSuccess is called, so the listener
     * still receives a typed object.
     */
    public void signUp(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.register(params);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // One try block covers both branches, because reading the success body and reading
                // the error body can each throw IOException, and either way the listener gets the
                // fallback text.
                try {
                    if (response.isSuccessful()) {
                        // body().string() consumes the success stream; a new Gson instance then
                        // maps the JSON fields onto ResponseRegister by field name.
                        ResponseRegister responseRegister = new Gson().fromJson(response.body().string(), ResponseRegister.class);
                        listener.onSuccess(responseRegister);
                    } else {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    }
                } catch (final IOException e) {
                    // Covers a failed read of either body; a read failure on the success path is
                    // reported as a failure even though the server answered 2xx.
                    listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    Log.e(getTag(), e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Submits the code-verification fields in params; the reply is a ResponseLogin, the same type
     * login returns, so a successful verification gives the caller the same kind of object as a
     * successful login.
     */
    public void verifyOTP(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseLogin> responseCall = service.verifyOtp(params);
        responseCall.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends the params map to the map overload of service.changeMobileNumber; changeMobile later
     * in this class uses the overload that takes number and country code as two separate values.
     */
    public void updateMobileNumberbeforeLoagin(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.changeMobileNumber(params);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Returns the string form of the top-level message field of errorJson, or the fallback text
     * when the input is not a JSON object or lacks that key, because JSONObject.get throws
     * JSONException for a missing name. Examples: {"message":"User not found"} gives "User not
     * found"; {"message":404} gives "404"; an HTML error page or {"error":"x"} gives
     * ERROR_SOMETHING_WENT_WRONG.
     */
    public static String getMessageFromJson(String errorJson) {
        // Preset so that any JSONException below leaves the fallback as the result.
        String message = ERROR_SOMETHING_WENT_WRONG;
        try {
            JSONObject jsonObject = new JSONObject(errorJson);
            // toString is used because message may hold a number or a nested object; a JSON null
            // here gives the four-letter text null.
            message = jsonObject.get("message").toString();
        } catch (JSONException e1) {
            // Only JSONException is caught; the trace goes to standard error rather than through
            // TAG, and the caller sees only the fallback text.
            e1.printStackTrace();
        }

        return message;
    }

    /**
     * Sends number, country code and the entered code as three separate values, unlike verifyOTP
     * which takes a map. onSuccess gets the unread ResponseBody rather than a ResponseLogin, so a
     * caller wanting login data must parse it itself.
     */
    public void verifyTopNew(Context context, String mobNumber, String countryCode, String otp, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.verifyOtpNew(mobNumber, countryCode, otp);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Passes filePath to service.importEvent exactly as given; this method neither reads nor
     * checks the file. The reply is an EventListResponse handed to onSuccess.
     */
    public void importEvent(Context context, String filePath, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<EventListResponse> responseCall = service.importEvent(filePath);
        responseCall.enqueue(new Callback<EventListResponse>() {
            @Override
            public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<EventListResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Counterpart of importEvent for notes: filePath is passed through unchanged, and the reply is
     * a single ResponseNote rather than a list type.
     */
    public void importNote(Context context, String filePath, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseNote> responseCall = service.importNote(filePath);
        responseCall.enqueue(new Callback<ResponseNote>() {
            @Override
            public void onResponse(Call<ResponseNote> call, Response<ResponseNote> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNote> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Joins the group with groupId; onSuccess gets the ResponseGroup the server returns, and a
     * non-2xx reply such as a refused join arrives as the server's message text.
     */
    public void joinGroup(Context context, String groupId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseGroup> responseCall = service.joinGroup(groupId);
        responseCall.enqueue(new Callback<ResponseGroup>() {
            @Override
            public void onResponse(Call<ResponseGroup> call, Response<ResponseGroup> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGroup> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends a like for feedId and hands the LikeResponse to onSuccess unchanged; this method keeps
     * no record of whether the item was already liked.
     */
    public void like(Context context, String feedId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<LikeResponse> responseCall = service.like(feedId);
        responseCall.enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Shares the feed item with feedId; the reply is passed on as an unread ResponseBody, and the
     * variable name lordiesResponseCall is only a local name for the Call.
     */
    public void shareFeed(Context context, String feedId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> lordiesResponseCall = service.shareFeed(feedId);
        lordiesResponseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Hides the feed item with feedId; unHideFeed undoes it through a separate endpoint taking the
     * same id, and both return an unread ResponseBody.
     */
    public void hideFeed(Context context, String feedId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> lordiesResponseCall = service.hideFeed(feedId);
        lordiesResponseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Reverses hideFeed for the same feedId. The two calls are independent requests, so if both
     * are in flight the order the server handles them in decides the final state.
     */
    public void unHideFeed(Context context, String feedId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> lordiesResponseCall = service.unHideFeed(feedId);
        lordiesResponseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Calls removeFromFriendSuggestion with userId; the method name and the service method name
     * differ, but this is the only request it makes.
     */
    public void hideFriendSuggestion(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> lordiesResponseCall = service.removeFromFriendSuggestion(userId);
        lordiesResponseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Takes no request data beyond what ApiClient adds; it tells the server onboarding was closed
     * and passes the unread ResponseBody to onSuccess.
     */
    public void onBoardingClosed(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> lordiesResponseCall = service.onBoardingClosed();
        lordiesResponseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Like onBoardingClosed, sends no parameters and reports through the same success and error
     * path; it hits the separate profile-completed endpoint.
     */
    public void onBoardingProfileCompleted(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> lordiesResponseCall = service.onBoardingProfileCompleted();
        lordiesResponseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Posts message as a comment on the item identified by commentId and passes the
     * CommentResponse to onSuccess. Inside onResponse a local variable also named message hides
     * this parameter, so within that block message means the extracted error text, not the
     * comment.
     */
    public void comment(Context context, String commentId, String message, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<CommentResponse> commentResponseCall = service.comment(commentId, message);
        commentResponseCall.enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        // This message is the error text from getMessageFromJson; the comment text
                        // passed into the method cannot be reached from this block because of the
                        // hiding.
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Needs both ids: feedId for the post and commentId for the comment within it. The reply is a
     * LikeCommentResponse passed through unchanged.
     */
    public void likeComment(Context context, String feedId, String commentId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<LikeCommentResponse> responseCall = service.likeComment(feedId, commentId);
        responseCall.enqueue(new Callback<LikeCommentResponse>() {
            @Override
            public void onResponse(Call<LikeCommentResponse> call, Response<LikeCommentResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeCommentResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Deletes commentId from the post identified by postId; the server's DeleteCommentResponse
     * goes to onSuccess, and errors take the usual message-extraction path.
     */
    public void deleteComment(Context context, String postId, String commentId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<DeleteCommentResponse> responseCall = service.deleteComment(postId, commentId);
        responseCall.enqueue(new Callback<DeleteCommentResponse>() {
            @Override
            public void onResponse(Call<DeleteCommentResponse> call, Response<DeleteCommentResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<DeleteCommentResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * isOpen chooses between the createOpenGroup and createGroup endpoints. Both take the same
     * three multipart pieces, the name, the type and one file part, and both reply with a
     * ResponseGroup, so the callback is shared.
     */
    public void callCreateGroupAPI(boolean isOpen, Context context, RequestBody name_part, RequestBody type_part,
                                   MultipartBody.Part body, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        // Example: isOpen true builds createOpenGroup(name_part, type_part, body); false builds
        // createGroup with the same arguments. Only the endpoint differs, never the data sent.
        Call<ResponseGroup> responseCall = isOpen ? service.createOpenGroup(name_part, type_part, body) : service.createGroup(name_part, type_part, body);
        responseCall.enqueue(new Callback<ResponseGroup>() {
            @Override
            public void onResponse(Call<ResponseGroup> call, Response<ResponseGroup> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGroup> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends params, whose values are plain Objects rather than strings, to service.shareNotes; how
     * each value is encoded is decided by ApiInterface and its converter.
     */
    public void shareNotes(Context context, Map<String, Object> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.shareNotes(params);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends the edited profile fields in params; the reply is a ResponseUser, so onSuccess gets
     * the user as the server now stores it.
     */
    public void callEditProfile(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseUser> responseCall = service.editProfile(params);
        responseCall.enqueue(new Callback<ResponseUser>() {
            @Override
            public void onResponse(Call<ResponseUser> call, Response<ResponseUser> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUser> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * All request data comes from params; no separate id argument is passed. The reply is an
     * unread ResponseBody, so the listener learns success or failure but gets no parsed project.
     */
    public void editProject(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.editProject(params);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Forwards params to service.postRegistration and hands the resulting ResponseUser to
     * onSuccess; error handling is the shared message-extraction path.
     */
    public void postRegirtration(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseUser> responseCall = service.postRegistration(params);
        responseCall.enqueue(new Callback<ResponseUser>() {
            @Override
            public void onResponse(Call<ResponseUser> call, Response<ResponseUser> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUser> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends a RequestProject object as the request body instead of a field map; the reply is a
     * ResponseProject, the same type getProjectById delivers.
     */
    public void createProject(Context context, RequestProject requestProject, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseProject> responseCall = service.createProject(requestProject);
        responseCall.enqueue(new Callback<ResponseProject>() {
            @Override
            public void onResponse(Call<ResponseProject> call, Response<ResponseProject> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseProject> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches one project by projectId; a 2xx reply yields a ResponseProject, and a non-2xx reply
     * such as a missing project yields the server's message text.
     */
    public void getProjectById(Context context, String projectId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseProject> responseCall = service.getProjectById(projectId);
        responseCall.enqueue(new Callback<ResponseProject>() {
            @Override
            public void onResponse(Call<ResponseProject> call, Response<ResponseProject> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseProject> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Adds a deliverable to projectId; params maps field names to RequestBody values that are
     * passed through unchanged. The created item comes back as a ResponseDeliverable.
     */
    public void addDeliverable(Context context, String projectId, @PartMap Map<String, RequestBody> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseDeliverable> responseCall = service.addDeliverable(projectId, params);
        responseCall.enqueue(new Callback<ResponseDeliverable>() {
            @Override
            public void onResponse(Call<ResponseDeliverable> call, Response<ResponseDeliverable> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseDeliverable> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Edits deliverableId inside projectId with the same kind of RequestBody map addDeliverable
     * uses, and also receives a ResponseDeliverable.
     */
    public void editDeliverable(Context context, String projectId, String deliverableId, @PartMap Map<String, RequestBody> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseDeliverable> responseCall = service.editDeliverable(projectId, deliverableId, params);
        responseCall.enqueue(new Callback<ResponseDeliverable>() {
            @Override
            public void onResponse(Call<ResponseDeliverable> call, Response<ResponseDeliverable> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseDeliverable> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * isComplete is passed to the service as the int it is, with no conversion or range check
     * here; the reply is an unread ResponseBody.
     */
    public void completeDeliverable(Context context, String projectId, String deliverableId, int isComplete, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.completeDeliverable(projectId, deliverableId, isComplete);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Identifies the deliverable by projectId and deliverableId together, as deleteDeliverable and
     * completeDeliverable do, and reports through the plain ResponseBody path.
     */
    public void leaveDeliverable(Context context, String projectId, String deliverableId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.leaveDeliverable(projectId, deliverableId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches another user's profile by userId; onSuccess receives a ResponseUser, the same type
     * callEditProfile and acceptFriend return.
     */
    public void getUserById(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseUser> responseCall = service.getUserById(userId);
        responseCall.enqueue(new Callback<ResponseUser>() {
            @Override
            public void onResponse(Call<ResponseUser> call, Response<ResponseUser> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUser> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Uploads the single image part in body; the server replies with a ResponseUser, so the
     * listener gets the user record with its new image data.
     */
    public void callUploadProfileImage(Context context, MultipartBody.Part body, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseUser> responseCall = service.uploadImage(body);
        responseCall.enqueue(new Callback<ResponseUser>() {
            @Override
            public void onResponse(Call<ResponseUser> call, Response<ResponseUser> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUser> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Uploads one file part through service.uploadChatFile; the ResponseChatFileUpload reply is
     * handed on unchanged.
     */
    public void uploadFile(Context context, MultipartBody.Part body, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseChatFileUpload> responseCall = service.uploadChatFile(body);
        responseCall.enqueue(new Callback<ResponseChatFileUpload>() {
            @Override
            public void onResponse(Call<ResponseChatFileUpload> call, Response<ResponseChatFileUpload> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseChatFileUpload> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends requestParamMap and one file part together. On success the listener receives a String,
     * the HTTP reason text from the status line such as OK, not the body and not a parsed object.
     */
    public void callUploadStatus(Context context, @PartMap Map<String, RequestBody> requestParamMap, MultipartBody.Part body, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.uploadStatus(requestParamMap, body);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // response.message() is the reason phrase of the status line; the ResponseBody
                    // itself is never read on this path.
                    listener.onSuccess(response.message());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Takes no arguments beyond the context; the server's ResponseProfileImage after removal goes
     * to onSuccess.
     */
    public void removeProfileImage(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseProfileImage> responseCall = service.removeProfileImage();
        responseCall.enqueue(new Callback<ResponseProfileImage>() {
            @Override
            public void onResponse(Call<ResponseProfileImage> call, Response<ResponseProfileImage> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseProfileImage> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the current notes as a ResponseNoteList. Like many of the list fetches after it, a
     * failed read of the error body is reported with the fallback text but not logged.
     */
    public void getNotes(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseNoteList> call = service.getNotes();
        call.enqueue(new Callback<ResponseNoteList>() {
            @Override
            public void onResponse(Call<ResponseNoteList> call, Response<ResponseNoteList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        // No Log.e call here, so a failed error-body read leaves no trace apart
                        // from the fallback text the listener receives.
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNoteList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the event list with no parameters; the reply type is EventListResponse, the same
     * type createEvent, updateEvent and importEvent deliver.
     */
    public void getEvents(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<EventListResponse> call = service.getEvents();
        call.enqueue(new Callback<EventListResponse>() {
            @Override
            public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<EventListResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Passes type and flag through unchanged to service.getFeeds; what they select is defined by
     * the server, and the ResponseFeeds reply goes to onSuccess.
     */
    public void getFeeds(Context context, String type, boolean flag, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseFeeds> call = service.getFeeds(type, flag);
        call.enqueue(new Callback<ResponseFeeds>() {
            @Override
            public void onResponse(Call<ResponseFeeds> call, Response<ResponseFeeds> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseFeeds> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Two-argument form: feeds of userId with only flag, no type filter. The overload that follows
     * adds type and calls a different service overload.
     */
    public void getUserFeeds(Context context, String userId, boolean flag, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseFeeds> call = service.getUserFeeds(userId, flag);
        call.enqueue(new Callback<ResponseFeeds>() {
            @Override
            public void onResponse(Call<ResponseFeeds> call, Response<ResponseFeeds> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseFeeds> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Overload of getUserFeeds that also passes type; Java picks it when a caller supplies userId,
     * type and flag.
     */
    public void getUserFeeds(Context context, String userId, String type, boolean flag, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseFeeds> call = service.getUserFeeds(userId, type, flag);
        call.enqueue(new Callback<ResponseFeeds>() {
            @Override
            public void onResponse(Call<ResponseFeeds> call, Response<ResponseFeeds> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseFeeds> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the current user's friends with no parameters; the reply type ResponseFriendList is
     * shared with the pending, per-user and suggestion lists.
     */
    public void getFriendList(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseFriendList> call = service.getFriendList();
        call.enqueue(new Callback<ResponseFriendList>() {
            @Override
            public void onResponse(Call<ResponseFriendList> call, Response<ResponseFriendList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseFriendList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Calls service.getPendingList and delivers a ResponseFriendList, so the same list handling
     * can render pending requests and friends.
     */
    public void getPendingFriendList(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseFriendList> call = service.getPendingList();
        call.enqueue(new Callback<ResponseFriendList>() {
            @Override
            public void onResponse(Call<ResponseFriendList> call, Response<ResponseFriendList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseFriendList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the friend list of userId rather than of the current user; reply type and error
     * handling match getFriendList.
     */
    public void getUserFriendList(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseFriendList> call = service.getUserFriendList(userId);
        call.enqueue(new Callback<ResponseFriendList>() {
            @Override
            public void onResponse(Call<ResponseFriendList> call, Response<ResponseFriendList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseFriendList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches suggested friends as a ResponseFriendList; hideFriendSuggestion is the call that
     * removes one suggestion by user id.
     */
    public void getFriendSuggestions(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseFriendList> call = service.getFriendSuggestions();
        call.enqueue(new Callback<ResponseFriendList>() {
            @Override
            public void onResponse(Call<ResponseFriendList> call, Response<ResponseFriendList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseFriendList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches blocked users as a ResponseBlockedUsers; blockUser and unblockUser change this list
     * but return only unread bodies.
     */
    public void getBlockedUsers(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBlockedUsers> call = service.getBlockedUsers();
        call.enqueue(new Callback<ResponseBlockedUsers>() {
            @Override
            public void onResponse(Call<ResponseBlockedUsers> call, Response<ResponseBlockedUsers> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBlockedUsers> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the group list with no parameters; the ResponseGroupList reply goes to onSuccess.
     */
    public void getGroupList(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseGroupList> call = service.getGroupList();
        call.enqueue(new Callback<ResponseGroupList>() {
            @Override
            public void onResponse(Call<ResponseGroupList> call, Response<ResponseGroupList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGroupList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the project list with no parameters; getProjectById fetches one project in detail.
     */
    public void getProjectList(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseProjectList> call = service.getProjectList();
        call.enqueue(new Callback<ResponseProjectList>() {
            @Override
            public void onResponse(Call<ResponseProjectList> call, Response<ResponseProjectList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseProjectList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends userId to service.getCourseList; the reply type is ResponseSubscribedCourseList, which
     * differs from the ResponseCourseList that searchCourse returns.
     */
    public void getCourseList(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseSubscribedCourseList> call = service.getCourseList(userId);
        call.enqueue(new Callback<ResponseSubscribedCourseList>() {
            @Override
            public void onResponse(Call<ResponseSubscribedCourseList> call, Response<ResponseSubscribedCourseList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseSubscribedCourseList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * First step of a location lookup with no input; getStatesOfCountry and getCitiesOfState take
     * a countryId and a stateId respectively.
     */
    public void getCountries(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseCountries> call = service.getCountryList();
        call.enqueue(new Callback<ResponseCountries>() {
            @Override
            public void onResponse(Call<ResponseCountries> call, Response<ResponseCountries> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseCountries> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches states for countryId and hands on the ResponseStates reply; an unknown id ends in
     * the error branch only if the server answers with a non-2xx status.
     */
    public void getStatesOfCountry(Context context, String countryId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseStates> call = service.getStatesOfCountry(countryId);
        call.enqueue(new Callback<ResponseStates>() {
            @Override
            public void onResponse(Call<ResponseStates> call, Response<ResponseStates> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseStates> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches cities for stateId and hands on the ResponseCities reply; it has no link to
     * getStatesOfCountry beyond the id the caller passes.
     */
    public void getCitiesOfState(Context context, String stateId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseCities> call = service.getCitiesOfState(stateId);
        call.enqueue(new Callback<ResponseCities>() {
            @Override
            public void onResponse(Call<ResponseCities> call, Response<ResponseCities> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseCities> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends userId separately from the course fields in params to service.addNewCourse; the
     * created course comes back as a ResponseCourse.
     */
    public void addCourse(Context context, String userId, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseCourse> call = service.addNewCourse(userId, params);
        call.enqueue(new Callback<ResponseCourse>() {
            @Override
            public void onResponse(Call<ResponseCourse> call, Response<ResponseCourse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseCourse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches one group by groupId as a ResponseGroup, the same type joinGroup and
     * addMemeberToGroup return.
     */
    public void getGroupInfo(Context context, String groupId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseGroup> call = service.getGroupInfo(groupId);
        call.enqueue(new Callback<ResponseGroup>() {
            @Override
            public void onResponse(Call<ResponseGroup> call, Response<ResponseGroup> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGroup> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Sends groupId and userId to service.addMemberToGroup; the reply is a ResponseGroup, and a
     * refused add arrives as the server's message text.
     */
    public void addMemeberToGroup(Context context, String groupId, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseGroup> call = service.addMemberToGroup(groupId, userId);
        call.enqueue(new Callback<ResponseGroup>() {
            @Override
            public void onResponse(Call<ResponseGroup> call, Response<ResponseGroup> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGroup> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Removes userId from groupId. Unlike addMemeberToGroup, the reply stays an unread
     * ResponseBody and a failed error-body read is logged.
     */
    public void removeMember(Context context, String groupId, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.removeMemberFromGroup(groupId, userId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Passes the search text insName and the page number straight through; paging state is kept by
     * the caller, which must raise page itself for the next batch.
     */
    public void searchInstitute(Context context, String insName, int page, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseInstitutionList> call = service.searchInstitution(insName, page);
        call.enqueue(new Callback<ResponseInstitutionList>() {
            @Override
            public void onResponse(Call<ResponseInstitutionList> call, Response<ResponseInstitutionList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseInstitutionList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Passes q and courseUrl through unchanged; the reply is a ResponseCourseList, while
     * searchAllCourse uses a separate endpoint with a ResponseAllCourses reply.
     */
    public void searchCourse(Context context, String q, String courseUrl, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseCourseList> call = service.searchCourse(q, courseUrl);
        call.enqueue(new Callback<ResponseCourseList>() {
            @Override
            public void onResponse(Call<ResponseCourseList> call, Response<ResponseCourseList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseCourseList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Same arguments as searchCourse, but calls service.searchAllCourses and delivers a
     * ResponseAllCourses.
     */
    public void searchAllCourse(Context context, String q, String courseUrl, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseAllCourses> call = service.searchAllCourses(q, courseUrl);
        call.enqueue(new Callback<ResponseAllCourses>() {
            @Override
            public void onResponse(Call<ResponseAllCourses> call, Response<ResponseAllCourses> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAllCourses> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Fetches courseId on behalf of uId; both ids go to service.getCourseById in the order given,
     * and the ResponseCourse reply goes to onSuccess.
     */
    public void getCourse(Context context, String courseId, String uId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseCourse> call = service.getCourseById(courseId, uId);
        call.enqueue(new Callback<ResponseCourse>() {
            @Override
            public void onResponse(Call<ResponseCourse> call, Response<ResponseCourse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseCourse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Submits the new institution's fields in params; the server's ResponseInstitute goes to
     * onSuccess, and a failed error-body read is logged here.
     */
    public void addInstitute(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseInstitute> responseCall = service.addInstitute(params);
        responseCall.enqueue(new Callback<ResponseInstitute>() {
            @Override
            public void onResponse(Call<ResponseInstitute> call, Response<ResponseInstitute> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseInstitute> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Runs a keyword search and delivers a SearchResponse; keyword is sent as given, with no
     * trimming or length check here.
     */
    public void search(Context context, String keyword, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<SearchResponse> responseCall = service.search(keyword);
        responseCall.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches notifications as a NotificationsResponse; the local name searchResponseCall is only
     * a variable name for this Call.
     */
    public void getAllNotifications(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<NotificationsResponse> searchResponseCall = service.getNotifications();
        searchResponseCall.enqueue(new Callback<NotificationsResponse>() {
            @Override
            public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Marks one notification read by id through service.markNotficationRead; readAllNotifications
     * and markAllRead are the no-argument calls that affect every notification.
     */
    public void markNotificationRead(Context context, String notificationId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.markNotficationRead(notificationId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Deletes one notification by id; clearNotifications is the separate no-argument call to the
     * clear endpoint.
     */
    public void deleteNotification(Context context, String notificationId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.deleteNotification(notificationId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Marks every notification read through service.markAllRead; readAllNotifications further on
     * calls a different service method, readAllNotifictions, with the same empty input.
     */
    public void markAllRead(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.markAllRead();
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the on/off state of the notification channels as a ResponseNotificationStatus, the
     * same type enableDisableNotification returns after a change.
     */
    public void getNotificationStatus(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseNotificationStatus> responseCall = service.getNotificationStatus();
        responseCall.enqueue(new Callback<ResponseNotificationStatus>() {
            @Override
            public void onResponse(Call<ResponseNotificationStatus> call, Response<ResponseNotificationStatus> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNotificationStatus> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends note fields as a RequestBody map plus a list of file parts through
     * service.uploadNotes; the created note comes back as a ResponseNote.
     */
    public void createNotes(Context context, Map<String, RequestBody> params, List<MultipartBody.Part> body, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseNote> responseCall = service.uploadNotes(params, body);
        responseCall.enqueue(new Callback<ResponseNote>() {
            @Override
            public void onResponse(Call<ResponseNote> call, Response<ResponseNote> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNote> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Same payload shape as createNotes with noteId in front, sent to service.updateNotes; the
     * updated note returns as a ResponseNote.
     */
    public void updatedNotes(Context context, String noteId, Map<String, RequestBody> params,
                             List<MultipartBody.Part> body, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseNote> responseCall = service.updateNotes(noteId, params, body);
        responseCall.enqueue(new Callback<ResponseNote>() {
            @Override
            public void onResponse(Call<ResponseNote> call, Response<ResponseNote> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNote> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches one note by noteId; the reply type ResponseNote is shared with createNotes,
     * updatedNotes and importNote.
     */
    public void getNoteById(Context context, String noteId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseNote> responseCall = service.getNoteById(noteId);
        responseCall.enqueue(new Callback<ResponseNote>() {
            @Override
            public void onResponse(Call<ResponseNote> call, Response<ResponseNote> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNote> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the public notes of userId as a ResponseNoteList, the same list type getNotes
     * returns for the current user.
     */
    public void getPublicNotes(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseNoteList> responseCall = service.getPublicNotes(userId);
        responseCall.enqueue(new Callback<ResponseNoteList>() {
            @Override
            public void onResponse(Call<ResponseNoteList> call, Response<ResponseNoteList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNoteList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Takes a RequestBody map, while updateEvent takes a String map, so callers build different
     * parameter types for creating and updating an event; both reply with an EventListResponse.
     */
    public void createEvent(Context context, Map<String, RequestBody> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<EventListResponse> responseCall = service.createEvent(params);
        responseCall.enqueue(new Callback<EventListResponse>() {
            @Override
            public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<EventListResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends eventId with plain String fields to service.updateEvent; the reply is an
     * EventListResponse rather than the single ResponseEvent that getEventById returns.
     */
    public void updateEvent(Context context, String eventId, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<EventListResponse> responseCall = service.updateEvent(eventId, params);
        responseCall.enqueue(new Callback<EventListResponse>() {
            @Override
            public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<EventListResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * The id in the parameter named noteId is passed to service.getEventById; the result is a
     * single ResponseEvent.
     */
    public void getEventById(Context context, String noteId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseEvent> responseCall = service.getEventById(noteId);
        responseCall.enqueue(new Callback<ResponseEvent>() {
            @Override
            public void onResponse(Call<ResponseEvent> call, Response<ResponseEvent> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEvent> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends a friend request to userId; acceptFriend and rejectFriendRequest answer such requests,
     * each a separate single call.
     */
    public void sendFriendRequest(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.sendFriendRequest(userId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Accepts the request from userId through service.accept; unlike rejectFriendRequest, the
     * reply is parsed into a ResponseUser for the new friend.
     */
    public void acceptFriend(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseUser> responseCall = service.accept(userId);
        responseCall.enqueue(new Callback<ResponseUser>() {
            @Override
            public void onResponse(Call<ResponseUser> call, Response<ResponseUser> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUser> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Rejects the request from userId through service.reject; the reply stays an unread
     * ResponseBody.
     */
    public void rejectFriendRequest(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.reject(userId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Removes userId from friends; blockUser is the separate call that also lists the user in
     * getBlockedUsers.
     */
    public void unFriend(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.unFriend(userId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends the feedback fields in params; only the status code matters to the listener, which
     * receives the unread ResponseBody.
     */
    public void sendFeedback(Context context, Map<String, String> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.sendFeedback(params);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends an InviteRequest object as the body; the reply is an InviteResponse, the same type
     * getInvitees returns.
     */
    public void inviteFriends(Context context, InviteRequest inviteRequest, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<InviteResponse> responseCall = service.inviteFriends(inviteRequest);
        responseCall.enqueue(new Callback<InviteResponse>() {
            @Override
            public void onResponse(Call<InviteResponse> call, Response<InviteResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<InviteResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches earlier invitations as an InviteResponse with no parameters; reply handling matches
     * inviteFriends.
     */
    public void getInvitees(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<InviteResponse> responseCall = service.getInvitees();
        responseCall.enqueue(new Callback<InviteResponse>() {
            @Override
            public void onResponse(Call<InviteResponse> call, Response<InviteResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<InviteResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Unlike most methods, a 2xx reply is read into a String here, so onSuccess receives the body
     * text, not a ResponseBody or parsed object; the caller must interpret that text itself.
     */
    public void checkNameAllowance(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.checkNameChangeAllowance();
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Reading the success body can throw IOException, which is why this branch
                        // has its own try block; the failure becomes a fallback-text onFailure
                        // even though the server answered 2xx.
                        listener.onSuccess(response.body().string());
                    } catch (IOException e) {
                        // The trace goes to standard error rather than through TAG, unlike the
                        // error-branch catch below it.
                        e.printStackTrace();
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Same String-delivering success path as checkNameAllowance, aimed at service.checkHealth; a
     * 2xx reply gives the listener the raw body text.
     */
    public void checkHealth(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.checkHealth();
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // body().string() reads the entire reply into memory; the listener
                        // receives that text once, and the body cannot be read again afterwards.
                        listener.onSuccess(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                    }
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Creates a to-do item from title alone; the new item returns as a ResponseTodo, the same type
     * editTodo returns.
     */
    public void createTodo(Context context, String title, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseTodo> responseCall = service.createTodo(title);
        responseCall.enqueue(new Callback<ResponseTodo>() {
            @Override
            public void onResponse(Call<ResponseTodo> call, Response<ResponseTodo> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseTodo> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches to-do items as a ResponseTodoList with no parameters.
     */
    public void getTodos(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseTodoList> responseCall = service.getTodoList();
        responseCall.enqueue(new Callback<ResponseTodoList>() {
            @Override
            public void onResponse(Call<ResponseTodoList> call, Response<ResponseTodoList> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseTodoList> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    public void deleteTodo(Context context, String todoId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.deleteTodo(todoId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    public void editTodo(Context context, String todoId, Map<String, Object> params, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseTodo> responseCall = service.editTodo(todoId, params);
        responseCall.enqueue(new Callback<ResponseTodo>() {
            @Override
            public void onResponse(Call<ResponseTodo> call, Response<ResponseTodo> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseTodo> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Passes id, message, type and channelSId to service.reportSpam in that order, unchanged; the
     * reply is an unread ResponseBody.
     */
    public void reportSpam(Context context, String id, String message, String type, String channelSId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.reportSpam(id, message, type, channelSId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        // Named messageJson, so the report text parameter message keeps its own
                        // name in this block; despite its name it holds the extracted message, not
                        // raw JSON.
                        String messageJson = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(messageJson);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Differs in both failure paths: a non-2xx reply passes the whole raw error body to onFailure
     * instead of its message field, and a transport failure passes the fallback text instead of
     * the Throwable's message.
     */
    public void changeEmail(Context context, String email, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.changeEmail(email);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        // No getMessageFromJson here, so a reply such as {"message":"Email taken"}
                        // reaches the listener as that full JSON text and the caller must parse
                        // it.
                        listener.onFailure(response.errorBody().string());
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The Throwable is dropped, so the listener always gets the fallback text on this
                // path, never null.
                listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
            }
        });
    }

    /**
     * Blocks userId; the change shows up in getBlockedUsers, and the reply itself is passed on
     * unread.
     */
    public void blockUser(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.blockUser(userId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Reverses blockUser for the same userId through a separate endpoint; handling is identical.
     */
    public void unblockUser(Context context, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.unblockUser(userId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends the new username as given; checkNameAllowance is the separate call that reports
     * whether a change is allowed, and this method does not call it.
     */
    public void changeUsername(Context context, String username, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.changeUsername(username);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends oldPwd and newPwd as given, with no local comparison or validation; a rejected old
     * password comes back as the server's message through the error branch.
     */
    public void changePassword(Context context, String oldPwd, String newPwd, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.changePassword(oldPwd, newPwd);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends number and country code as separate values to the two-argument overload of
     * service.changeMobileNumber; updateMobileNumberbeforeLoagin uses the map overload instead.
     */
    public void changeMobile(Context context, String mobNum, String countryCode, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.changeMobileNumber(mobNum, countryCode);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends email, the one-time code and the new password together in one request; the code is
     * presumably the one forgotPassword triggers, but this method does not call that.
     */
    public void resetPassword(Context context, String email, String otp, String newPassword, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.resetPassword(email, otp, newPassword);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Passes reason and id to service.activateDactivate in that order; what the server does with
     * them is not decided here, and the reply is an unread ResponseBody.
     */
    public void activateOrDeactivate(Context context, String reason, String id, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.activateDactivate(reason, id);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends password with the request to service.deleteAccount; a 2xx reply reaches onSuccess as
     * the unread ResponseBody, and nothing is cleared locally by this method.
     */
    public void deleteAccount(Context context, String password, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.deleteAccount(password);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends one boolean for each of the mail, push and sms channels; the reply is the resulting
     * ResponseNotificationStatus, the same shape getNotificationStatus returns.
     */
    public void enableDisableNotification(Context context, boolean mail, boolean push, boolean sms, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseNotificationStatus> responseCall = service.enableDisableNotification(mail, push, sms);
        responseCall.enqueue(new Callback<ResponseNotificationStatus>() {
            @Override
            public void onResponse(Call<ResponseNotificationStatus> call, Response<ResponseNotificationStatus> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNotificationStatus> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches one feed item by feedId as a ResponseFeed, the single-item counterpart of the
     * ResponseFeeds lists.
     */
    public void getFeedById(Context context, String feedId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseFeed> responseCall = service.getFeedById(feedId);
        responseCall.enqueue(new Callback<ResponseFeed>() {
            @Override
            public void onResponse(Call<ResponseFeed> call, Response<ResponseFeed> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseFeed> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Deletes feedId; the reply is passed on unread, and the caller removes the item from any
     * shown list itself if needed.
     */
    public void deleteFeed(Context context, String feedId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.deleteFeed(feedId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Deletes deliverableId within projectId; the listener receives the unread ResponseBody.
     */
    public void deleteDeliverable(Context context, String projectId, String deliverableId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.deleteDeliverable(projectId, deliverableId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Passes courseId then userId to service.removeCourse in the same order as this method's own
     * parameters.
     */
    public void removeCourse(Context context, String courseId, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.removeCourse(courseId, userId);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * This method takes courseId before userId, but service.subscribeCourse receives userId first,
     * so the arguments are swapped on purpose to match that signature.
     */
    public void subscribeCourse(Context context, String courseId, String userId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        // Example: subscribeCourse(ctx, "c1", "u1", l) calls service.subscribeCourse("u1", "c1");
        // keeping this swap is what makes the ids land in the right places.
        Call<ResponseCourse> responseCall = service.subscribeCourse(userId, courseId);
        responseCall.enqueue(new Callback<ResponseCourse>() {
            @Override
            public void onResponse(Call<ResponseCourse> call, Response<ResponseCourse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseCourse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Calls service.getDeliverableById with projectId and deliveryId and hands the whole
     * ResponseDeliverable to onSuccess; it does not pick out an assignee list itself.
     */
    public void getAssignees(Context context, String projectId, String deliveryId, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseDeliverable> responseCall = service.getDeliverableById(projectId, deliveryId);
        responseCall.enqueue(new Callback<ResponseDeliverable>() {
            @Override
            public void onResponse(Call<ResponseDeliverable> call, Response<ResponseDeliverable> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseDeliverable> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Takes no arguments and hands the unread ResponseBody from the clear endpoint to onSuccess.
     */
    public void clearNotifications(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.clearNotifications();
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Asks whether the current user's email is verified; the answer comes as a
     * ResponseEmailVerification, and resendEmail is the separate call to send another message.
     */
    public void isMyEmailVerified(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseEmailVerification> responseCall = service.isMyEmailVerified();
        responseCall.enqueue(new Callback<ResponseEmailVerification>() {
            @Override
            public void onResponse(Call<ResponseEmailVerification> call, Response<ResponseEmailVerification> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEmailVerification> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Like changeEmail, passes the raw error body text to onFailure rather than its message field;
     * unlike changeEmail, transport failures still pass the Throwable's message.
     */
    public void forgotPassword(Context context, String email, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.forgotPassword(email);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        // The listener receives the full error body, JSON or not, so a JSON reply
                        // reaches the caller as unparsed text.
                        listener.onFailure(response.errorBody().string());
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches a ResponseTOS with no parameters; a non-2xx reply passes the raw error body text, as
     * forgotPassword does.
     */
    public void getTermsOfServices(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseTOS> responseCall = service.getTermsOfServices();
        responseCall.enqueue(new Callback<ResponseTOS>() {
            @Override
            public void onResponse(Call<ResponseTOS> call, Response<ResponseTOS> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        listener.onFailure(response.errorBody().string());
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseTOS> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Sends notificationToken with the logout request so the server can act on that token; local
     * session data is not touched by this method.
     */
    public void logout(Context context, String notificationToken, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.logout(notificationToken);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Calls service.readAllNotifictions, a different service method from the one markAllRead uses,
     * though both take no input and return an unread ResponseBody.
     */
    public void readAllNotifications(Context context, final ResponseListener listener) {
        ApiInterface service = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ResponseBody> responseCall = service.readAllNotifictions();
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        String message = getMessageFromJson(response.errorBody().string());
                        listener.onFailure(message);
                    } catch (final IOException e) {
                        listener.onFailure(ERROR_SOMETHING_WENT_WRONG);
                        Log.e(getTag(), e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

}
