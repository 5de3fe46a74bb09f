/*
 * Retrofit interface whose single call fetches a server-status JSON file parsed as ResponseHelp.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.pojo.response.help.ResponseHelp;

import retrofit2.Call;
import retrofit2.http.GET;

interface ApiService {
    @GET("timpli-assets/server-status.json")
    Call<ResponseHelp> getJsonContent();
}
