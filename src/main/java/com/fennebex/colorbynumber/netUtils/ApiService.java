/*
 * Declares the app's HTTP calls as a Retrofit interface, each returning an RxJava Observable. The
 * two item queries ask for up to 2000 Android entries whose active time lies between the two query
 * strings. The remaining calls take a complete URL, which overrides the base URL.
 */
package com.fennebex.colorbynumber.netUtils;

import com.fennebex.colorbynumber.jsonBean.ConfigReviewBean;
import com.fennebex.colorbynumber.jsonBean.UserOnlineWork;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 网络请求
     */
    @GET("pixelArt2D/items?pageSize=2000&platform=Android")
    Observable<UserOnlineWork> get2DData(@Query("startActiveTime") String startActiveTime, @Query("endActiveTime") String endActiveTime);

    /**
     * Same query as get2DData, sent to the 3D item path.
     */
    @GET("pixelArt3D/items?pageSize=2000&platform=Android")
    Observable<UserOnlineWork> get3DData(@Query("startActiveTime") String startActiveTime, @Query("endActiveTime") String endActiveTime);

    /**
     * Streaming keeps Retrofit from buffering the whole body in memory, so large downloads can be
     * copied out while they arrive.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFileFromNet(@Url String url);

    @GET
    Observable<ConfigReviewBean> getGetConfigData(@Url String url);

    @GET
    Observable<UserOnlineWork> getGetData(@Url String url);


}
