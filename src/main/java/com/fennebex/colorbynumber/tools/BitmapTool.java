/*
 * Saves a bitmap as a PNG in the app's private files directory. The stream is closed on every
 * path, and when writing throws, the file is deleted.
 */
package com.fennebex.colorbynumber.tools;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapTool {

    /**
     * Writes the bitmap as PNG into app-private storage under fileName (FileUtils.isFileExist
     * then finds it). A failed write removes the partial file so a later load saves it again.
     */
    public static void saveBitmap(Context context, String fileName, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            context.deleteFile(fileName);
        } finally {
            Utils.closeStream(fos);
        }
    }
}
