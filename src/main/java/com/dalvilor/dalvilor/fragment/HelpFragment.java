/*
 * Shows the help page in a WebView: it fetches the help JSON through a Retrofit service, loads the
 * Android help URL from it, and stores the JSON in shared preferences. If the reply is an HTTP
 * error or the call fails, it loads the URL from the cached copy instead. The spinner started in
 * onCreateView is hidden when a reply arrives and again when the page finishes loading.
 */
package com.dalvilor.dalvilor.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.help.ResponseHelp;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiClient;
import com.dalvilor.dalvilor.rest.BackendHost;
import com.dalvilor.dalvilor.utils.NetworkUtil;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HelpFragment extends BaseFragment {

    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.webview_layout, container, false);
        mWebView = root.findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW; this setting exists only from API 21.
            webSettings.setMixedContentMode(0);
        }
        showLoading();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        callApi();
        return root;
    }

    private void callApi() {
        // A new Retrofit client is built on every call, with its base URL supplied by BackendHost.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BackendHost.of(ApiClient.HELP_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService reviewService = retrofit.create(ApiService.class);
        Call<ResponseHelp> call = reviewService.getJsonContent();
        call.enqueue(new Callback<ResponseHelp>() {
            @Override
            public void onResponse(Call<ResponseHelp> call, Response<ResponseHelp> response) {
                // A reply that arrives after the fragment is detached is ignored, because the
                // later steps need a context.
                if (getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    hideLoading();
                    final ResponseHelp body = response.body();
                    mWebView.loadUrl(body.getHelpURL().getAndroid());
                    MySharedPreference instance = MySharedPreference.getInstance(getContext().getApplicationContext());
                    Gson gson = new Gson();
                    // Saves the fresh response for offline use; FragmentSignUp reads the same JSON
                    // for its sign-up conditions.
                    instance.setHelpJson(gson.toJson(body));
                } else {
                    hideLoading();
                    loadCachedHelp();
                }
            }

            @Override
            public void onFailure(Call<ResponseHelp> call, Throwable t) {
                if (getContext() == null) {
                    return;
                }
                hideLoading();
                // Shows the no-internet message when offline, and otherwise the exception's own
                // message.
                if (!NetworkUtil.isOnline(getContext())) {
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loadCachedHelp();
            }
        });
    }

    /**
     * Falls back to the last saved help response; it needs an attached context, which both callers
     * check first.
     */
    private void loadCachedHelp() {
        MySharedPreference instance = MySharedPreference.getInstance(getContext().getApplicationContext());
        String json = instance.getHelpJson("");
        Gson gson = new Gson();
        ResponseHelp body = gson.fromJson(json, ResponseHelp.class);
        // Nothing cached yet (e.g. first launch while offline)
        if (body != null) {
            mWebView.loadUrl(body.getHelpURL().getAndroid());
        }
    }
}
