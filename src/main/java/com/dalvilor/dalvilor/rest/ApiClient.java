/*
 * Builds the Retrofit instance for the backend once, then returns that cached instance on every
 * later call. Its OkHttp client runs each request through one interceptor. The interceptor stops
 * the call when the device is offline, and otherwise adds Accept, optional Authorization and
 * client-description headers. Responses are parsed with Gson. The Context passed on the first call
 * is the one the interceptor keeps for every request.
 */
package com.dalvilor.dalvilor.rest;

import android.content.Context;
import android.os.Build;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.custom_exeption.NoInternetExeption;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.BuildConfigUtil;
import com.dalvilor.dalvilor.utils.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String BASE_URL = "https://api.studyapp.example";
    /**
     * Null until the first getClient call builds it; after that, every caller shares it for the
     * life of the process.
     */
    private static Retrofit retrofit = null;
    public static final String HELP_BASE_URL = "https://s3-us-west-2.amazonaws.com/";
    public static final String HELP_URL_PRO = "studyapp-assets/server-status.json";
    public static final String HELP_URL_DEV = "studyapp-assets/server-status-dev.json";


    public static Retrofit getClient(final Context context) {
        if (retrofit == null) {
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Checked per request, before anything goes on the wire: when offline,
                            // the call fails with NoInternetExeption carrying a localized message.
                            if (!NetworkUtil.isOnline(context)) {
                                throw new NoInternetExeption(context.getResources().
                                        getString(R.string.no_internet_connection));
                            }
                            Request.Builder builder = chain.request().newBuilder();
                            builder.addHeader("Accept", "application/json;versions=1");
                            // Read on each request, so a token stored or cleared after the client
                            // was built takes effect. With no token, the Authorization header is
                            // left out.
                            if (MySharedPreference.getInstance(context).getToken(null) != null){
                                builder.addHeader("Authorization",MySharedPreference.getInstance(context).getTokenBearer(null));
                            }
                            builder.addHeader("x-timpli-os-name","Android");
                            builder.addHeader("x-timpli-os-version",String.valueOf(Build.VERSION.SDK_INT));
                            builder.addHeader("x-timpli-app-version", BuildConfigUtil.getVersion());
                            return chain.proceed(builder.build());
                        }

                    }).connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).
                            writeTimeout(60, TimeUnit.SECONDS).
                            build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(BackendHost.of(BASE_URL))
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit;
        }
        return retrofit;
    }
}
