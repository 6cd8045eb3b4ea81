/*
 * Acts as a Glide bitmap transformation that leaves the image untouched and, as a side effect,
 * stores the decoded bitmap in the app's private storage under fileName. transform hands every
 * bitmap to saveBitmap, which checks FileUtils.isFileExist before calling BitmapTool.saveBitmap,
 * so only the first load of a given name writes to disk.
 */
package com.fennebex.colorbynumber.glideConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fennebex.colorbynumber.tools.BitmapTool;
import com.fennebex.colorbynumber.tools.FileUtils;

import java.security.MessageDigest;

public class GlideGrayTransform extends BitmapTransformation{

    private Context context;
    private String fileName;

    public GlideGrayTransform(Context context, String fileName) {
        this.fileName = fileName;
        this.context = context;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return saveBitmap(pool, toTransform);
    }

    private Bitmap saveBitmap(@NonNull BitmapPool pool, @NonNull Bitmap toTransform){
        if(toTransform == null){
            return null;
        }
        // Nothing is written when fileName is null or empty, or when a file of that name already
        // exists.
        if(!TextUtils.isEmpty(fileName) && !FileUtils.isFileExist(context, fileName)){
            // Cache the loaded bitmap to internal storage once
            BitmapTool.saveBitmap(context, fileName, toTransform);
        }

        // The same bitmap comes back unchanged; outWidth and outHeight are never used, so no
        // resizing or pixel work happens here.
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
