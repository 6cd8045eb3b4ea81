/*
 * Provides helpers for files in the app's private internal storage, addressed by bare name through
 * Context. Existence is tested by trying to open the file for reading. Both writers use
 * openFileOutput in MODE_PRIVATE, which replaces any previous content. The string writer only
 * prints failures. The stream writer deletes the partial file and rethrows.
 */
package com.fennebex.colorbynumber.tools;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static boolean isFileExist(Context context, String fileName) {
        boolean isExist = false;
        FileInputStream fin = null;
        try {
            // Any exception here counts as "missing", including an illegal name that contains a
            // path separator.
            fin = context.openFileInput(fileName);
            isExist = true;
        } catch (Exception e) {//没有找到文件
             isExist = false;
        } finally {
            // The stream is closed at once; only whether opening succeeded matters.
            if(fin != null){
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isExist;
    }

    public static void writeData2File(Context context, String fileName, String data){
        FileOutputStream fos = null;
        try{
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fos.write(data.getBytes());
        } catch (Exception e){
            // Errors are printed only, so the caller gets no signal and a partly written file may
            // remain.
            e.printStackTrace();
        } finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies in 8 KB chunks and closes both streams, so inputStream cannot be reused by the
     * caller. A failed copy removes the partial file and throws.
     */
    public static void writeData2File(Context context, String fileName, InputStream inputStream) throws IOException {
        FileOutputStream fos = null;
        try{
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024 * 8]; //8K
            int len = -1;
            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written each pass.
            while ((len = inputStream.read(buffer)) != -1){
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e){
            e.printStackTrace();
            context.deleteFile(fileName);
            throw e;
        } finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
