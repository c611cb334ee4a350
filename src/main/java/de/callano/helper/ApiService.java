package de.callano.helper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    /**
     * The shop's settings JSON, relative to MainActivity.URL.
     */
    @GET("settings.json")
    Call<ResponseBody> getJson();
}
