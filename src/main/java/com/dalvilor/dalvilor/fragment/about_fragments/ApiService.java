/*
 * Retrofit interface with one GET call whose JSON reply becomes a ResponsePolicy.
 */
package com.dalvilor.dalvilor.fragment.about_fragments;

import retrofit2.Call;
import retrofit2.http.GET;

interface ApiService {

    @GET("api/privacy-policy/8218577/no-markup")
    Call<ResponsePolicy> getPolicyContent();
}
