/*
 * Converts between date strings and epoch milliseconds and reports the current UI language. Three
 * getters read stored strings from the application's info bean and parse them to local-midnight
 * milliseconds. Each returns -1 when the string is null or empty; the last two also return -1 for
 * one fixed placeholder timestamp. Parsing failures are logged and give 0, so -1 and 0 are both
 * non-date results.
 */
package com.fennebex.colorbynumber.tools;

import android.content.res.Configuration;
import android.util.Log;

import com.fennebex.colorbynumber.LogUtils;
import com.fennebex.colorbynumber.VoxelApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * Needs both date and time; a malformed string prints the ParseException and returns 0.
     */
    public static long transDateToMillisecond(String date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            Date d = format.parse(date);
            millis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Formats milliseconds as a day string in the default locale, returning an empty string if
     * formatting throws.
     */
    public static String getCurData(long allTime){
        String data = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = new Date(allTime);
            data = format.format(date);
        } catch (Exception e){
            Log.d("dev==time", "" + e.getMessage());
        }
        return data;
    }

    public static String getLanguage(){
        Configuration config = VoxelApplication.getInstance().getResources().getConfiguration();
        // Reads the primary locale of the app's resources and returns only its language code, such
        // as "en".
        return config.locale.getLanguage();
    }

    public static long getEndCurMillis(){
        String date = VoxelApplication.getInstance().getmVoxelInfoBean().getVoxel_end_time();
        if(date == null || "".equals(date)){
            return -1;
        }
        LogUtils.Loge("Date", date);
        // Only the year-month-day pattern is applied, so the result is local midnight of that day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long allTime = 0;
        try {
            Date d = format.parse(date);
            allTime = d.getTime();
        } catch (Exception e){
            Log.d("dev==time", "" + e.getMessage());
        }
        return allTime;
    }

    public static long getLastRequestMills(){
        String date = VoxelApplication.getInstance().getmVoxelInfoBean().getUpdate_time();
        // The fixed placeholder timestamp is treated exactly like a missing value.
        if(date == null || "".equals(date) || "2001-01-01 00:00:00".equals(date)){
            return -1;
        }
        LogUtils.Loge("Date", date);
        // DateFormat.parse(String) ignores text after the matched pattern, so a stored value with
        // a time part still parses to midnight of its day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long allTime = 0;
        try {
            Date d = format.parse(date);
            allTime = d.getTime();
        } catch (Exception e){
            Log.d("dev==time", "" + e.getMessage());
        }
        return allTime;
    }

    public static long getLast2DRequestMills(){
        String date = VoxelApplication.getInstance().getmVoxelInfoBean().getRequest2DModelEndTime();
        if(date == null || "".equals(date) || "2001-01-01 00:00:00".equals(date)){
            return -1;
        }
        LogUtils.Loge("Date", date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long allTime = 0;
        try {
            Date d = format.parse(date);
            allTime = d.getTime();
        } catch (Exception e){
            Log.d("dev==time", "" + e.getMessage());
        }
        return allTime;
    }

    public static long getCurMillis(String date){
        // Same parsing as the getters above but on a caller-supplied string; returns 0 rather than
        // -1 on bad input.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long allTime = 0;
        try {
            Date d = format.parse(date);
            allTime = d.getTime();
        } catch (Exception e){
            Log.d("dev==time", "" + e.getMessage());
        }
        return allTime;
    }

}
