/*
 * Lazily builds one shared Retrofit instance whose OkHttp client runs every request through an
 * interceptor. The interceptor checks connectivity, adds a versioned JSON Accept header and, when
 * a bearer token is stored, an Authorization header. The context given on the first call is the
 * one the interceptor keeps using for the lifetime of the static instance. Later calls return the
 * cached instance whatever context they pass. Connect, read and write timeouts are each 5000
 * seconds.
 */
package com.dalvilor.dalvilor.rest;

import android.content.Context;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.custom_exeption.NoInternetExeption;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LongTimeApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(final Context context) {
        // Built only on the first call; every later call skips this block and returns the same
        // instance.
        if (retrofit == null) {
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // Checked before the request is built, so with no connection the call
                            // fails with this exception and nothing is sent.
                            if (!NetworkUtil.isOnline(context)) {
                                throw new NoInternetExeption(context.getResources().getString(R.string.no_internet_connection));
                            }
                            Request original = chain.request();

                            Request.Builder requestBuilder = original.newBuilder();

                            requestBuilder.addHeader("Accept", "application/json;versions=1");

                            // Read from preferences with a null default; the header is added only
                            // when a token is stored, so requests made before sign-in carry no
                            // Authorization header.
                            if (MySharedPreference.getInstance(context).getTokenBearer(null) != null) {
                                requestBuilder.addHeader("Authorization", MySharedPreference.getInstance(context).getTokenBearer(null));
                            }

                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    }).connectTimeout(5000, TimeUnit.SECONDS)
                    .readTimeout(5000, TimeUnit.SECONDS)
                    .writeTimeout(5000, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(BackendHost.of("https://api.backend.example"))
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
