/*
 * Retrofit interface with one GET that fetches a JSON file, resolved against the client's base
 * URL, as ResponseHelp.
 */
package com.dalvilor.dalvilor.fragment;

import com.dalvilor.dalvilor.pojo.response.help.ResponseHelp;

import retrofit2.Call;
import retrofit2.http.GET;

interface ApiService {
    @GET("timpli-assets/server-status.json")
    Call<ResponseHelp> getJsonContent();
}
