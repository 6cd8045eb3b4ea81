/*
 * Fetches a JSON config over HTTP and stores its ad_interval in a static field that getAd_interval
 * returns. The request is asynchronous, so callers see the default until the OkHttp callback, on a
 * worker thread, parses a response; failures and empty bodies leave the current value.
 */
package com.fennebex.colorbynumber.tools;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class RemoteConfig {

    private static final String ROOT_URL = "http://files.example/config/update.json";

    /**
     * Gson target for the response: keys other than ad_interval are ignored.
     */
    static class RemoteSetting implements Serializable{
        int ad_interval;
    }
    /**
     * Default of 10 holds until a response is parsed.
     */
    private static int ad_interval = 10;

    public static void fetchRemoteConfig() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(ROOT_URL)
                .build();
        client.newCall(request).enqueue(new Callback() {
            // Network errors are dropped, keeping the previous interval.
            @Override public void onFailure(Call call, IOException e) {
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                if(TextUtils.isEmpty(responseStr))
                    return;
                try {
                    // A body that is not a JSON object throws here and is caught below.
                    JSONObject mJsonObj = new JSONObject(responseStr);
                    Gson gson = new Gson();
                    // Gson reads ad_interval, quoted or not, into the int field; a value that is
                    // not a whole number throws and is logged below.
                    RemoteSetting responseBean = gson.fromJson(mJsonObj.toString(), RemoteSetting.class);
                    // If the JSON has no ad_interval key, the int field stays 0, so the stored
                    // interval becomes 0.
                    setAd_interval(responseBean.ad_interval);
                    Log.e("WWW", "ad_interval: "+getAd_interval());
                } catch (Exception e) {
                    Log.e("WWW", "onRequestVersionSuccess: "+e );
                }

            }
        });
    }

    public static int getAd_interval() {
        return ad_interval;
    }

    public static void setAd_interval(int ad_interval) {
        RemoteConfig.ad_interval = ad_interval;
    }
}
