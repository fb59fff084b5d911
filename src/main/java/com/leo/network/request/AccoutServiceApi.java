/*
 * Retrofit interface for sign-in and sign-up; each call posts its param object as the JSON body
 * and returns an Observable of OkJson wrapping RegisterResponse.
 */
package com.leo.network.request;

import com.leo.network.model.OkJson;
import com.leo.network.param.LoginParam;
import com.leo.network.param.RegisterParam;
import com.leo.network.response.RegisterResponse;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AccoutServiceApi {

    /**
     * The static platform header is sent together with whatever the caller puts in the header map.
     */
    @Headers("x-leo-agent-platform: android")
    @POST("/user/sign_in")
    Observable<OkJson<RegisterResponse>> useLogin(@HeaderMap() Map<String, String> map, @Body LoginParam loginParam);

    @Headers("x-leo-agent-platform: android")
    @POST("/user/sign_up")
    Observable<OkJson<RegisterResponse>> useRegister(@HeaderMap() Map<String, String> map, @Body RegisterParam registerParam);
}
