/*
 * Shows the policy text in a WebView. A copy cached in shared preferences is shown first when one
 * exists, so the screen fills without waiting for the network. Either way the current text is then
 * fetched through Retrofit. A successful reply replaces the WebView content and overwrites the
 * cache, and an unsuccessful one shows a toast. The loading indicator is shown only when there is
 * no cached copy, and the reply handlers hide it.
 */
package com.dalvilor.dalvilor.fragment.about_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.BackendHost;
import com.dalvilor.dalvilor.utils.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoadPolicyFragment extends BaseFragment {

    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, container, false);
        mWebView = view.findViewById(R.id.webView);
        // The empty default sends a missing cache entry into the same branch as an empty stored
        // string.
        String policyContent = MySharedPreference.getInstance(getActivity()).getPolicy("");
        //check if there is any content or not
        if (TextUtils.isEmpty(policyContent)) {
            //if there is no content load data from server
            showLoading();
            callApi();
        } else {
            //if there is already data in preference show it and then refresh it from the server
            loadDataFromLocalAndUpdate(policyContent);
        }
        return view;
    }

    private void loadDataFromLocalAndUpdate(String mContent) {
        // The HTML is passed as a string with empty base and history URLs, so the WebView renders
        // it without loading any page address.
        mWebView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", "");
        callApi();
    }

    private void callApi() {
        // A new Retrofit client is built on every call. The base URL goes through BackendHost.of,
        // and Gson maps the JSON body onto ResponsePolicy.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BackendHost.of("https://www.iubenda.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        retrofit2.Call<ResponsePolicy> call = service.getPolicyContent();
        // On Android, enqueue runs the request off the main thread and delivers both callbacks
        // back on it, so the WebView and toasts can be used directly inside them.
        call.enqueue(new Callback<ResponsePolicy>() {

            @Override
            public void onResponse(Call<ResponsePolicy> call, Response<ResponsePolicy> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    mWebView.loadDataWithBaseURL("", response.body().getContent(), "text/html", "UTF-8", "");
                    //update updated content in preference
                    MySharedPreference.getInstance(getActivity()).setPolicy(response.body().getContent());
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponsePolicy> call, Throwable t) {
                // The screen was left before the reply; there is nothing to show it on.
                if (getContext() == null) {
                    return;
                }
                hideLoading();
                // While offline a fixed string resource is shown; otherwise the throwable's own
                // message is shown.
                if (!NetworkUtil.isOnline(getContext())) {
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
