/*
 * Makes sure a "Be Pixel" folder exists under the external storage root; any exception is
 * swallowed.
 */
package com.obtetro.imagetovideo;

import android.os.Environment;

import java.io.File;

public class BitmapCache {
    public static void initVideoSavePath() {
        try {
            File sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
            File imgFile = new File(sdDir + "/Be Pixel");

            if (!imgFile.exists()) {
                // mkdir creates only this single folder level, and its false return on failure is
                // ignored.
                imgFile.mkdir();
            }
        } catch (Exception e) {
        }

    }
}
