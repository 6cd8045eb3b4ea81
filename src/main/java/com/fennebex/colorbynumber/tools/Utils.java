/*
 * Static helpers for a colouring app: screen metrics and dp conversion read from the
 * VoxelApplication singleton, a device identifier, reading and writing the hidden .like list of
 * chosen templates, copying model files out of the APK assets, reading asset text, launching email
 * and view intents, and mapping category ids to labels. The methods share no mutable state. The
 * .like writer always uses the app's external files directory, while the reader first tries
 * VoxelApplication's file path. Every file and asset method catches its own exceptions and reports
 * failure through an empty, null or -1 result, or not at all.
 */
package com.fennebex.colorbynumber.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fennebex.colorbynumber.LogUtils;
import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.jsonBean.PageBean;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

public class Utils {

    /**
     * 返回屏幕宽度
     */
    public static int getDeviceWidth() {
        return VoxelApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 返回屏幕高度
     */
    public static int getDeviceHeight() {
        return VoxelApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 判断当前线程是否运行在主线程
     */
    public static boolean isMainLooper() {
        // True only on the UI thread; a thread without a Looper gets null from myLooper and so
        // returns false.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    public static int dip2px(float dpValue) {
        float scale = VoxelApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    @SuppressLint("HardwareIds")
    public static String getDeviceIdString(Context context){
        // If the secure-settings lookup throws, this empty string is what the caller gets back.
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Falls back to the Wi-Fi MAC address with colons stripped (e.g. aa:bb:cc becomes
            // aabbcc) when the Android ID is null or empty; if the WifiManager is null, id keeps
            // whatever the settings lookup returned.
            if (TextUtils.isEmpty(id)) {
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(manager != null){
                    WifiInfo info = manager.getConnectionInfo();
                    id = info.getMacAddress().replace(":","");
                }
            }
        } catch (Exception err){
            err.printStackTrace();
        }

        return id;
    }


    /**
     * Reads the .like file and joins its lines with single spaces, e.g. lines "cat.png" and "dog"
     * give "cat.png dog". Returns an empty string for a null context and null when the file can't
     * be opened or read.
     */
    public static String getColorTemplateNameFromStorageLikeFile(Context context){
        if(context == null)
            return "";

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader= null;
        try {
            // The file is looked for in this order: the application's configured file path, then
            // the external files directory if storage is mounted, then private internal storage
            // through openFileInput.
            if (VoxelApplication.getInstance().getFilePath() != null && !TextUtils.isEmpty(VoxelApplication.getInstance().getFilePath()))
                inputStream = new FileInputStream(VoxelApplication.getInstance().getFilePath() + "/.like");
            else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && context.getExternalFilesDir("") != null)
                inputStream = new FileInputStream(context.getExternalFilesDir("").getAbsolutePath() + "/.like");
            else
                inputStream = context.openFileInput(".like");
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder resultLine = new StringBuilder();
            String readLine = "";
            while ((readLine = bufferedReader.readLine()) != null){
                resultLine.append(readLine + " ");
            }
            // Every line gets a trailing space, and trim removes the one left after the last line.
            return resultLine.toString().trim();
        } catch (IOException e) {
            Log.d("cjy==", e.getMessage() + "");
        } finally {
            // Close failures are ignored, so a failing close can't hide the result already
            // returned.
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {}
        }
        // Reached only after an IOException has been logged.
        return null;
    }


    /**
     * Opens a chooser for an ACTION_SEND intent. The body is parsed as HTML, so markup in
     * emailContent is rendered, and null content becomes an empty body.
     */
    public static void startEmail(Context context, String emailTitle, String emailContent, String email, Uri emailImgUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is text/html when there is body text, and application/octet-stream
        // otherwise.
        if (null != emailContent && !emailContent.equals(""))
            intent.setType("text/html");
        else
            intent.setType("application/octet-stream");

        // A recipient is added only when non-empty, as the one-element array that EXTRA_EMAIL
        // expects.
        if (null != email && !email.equals(""))
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(null != emailContent ? emailContent : ""));
        // An image is attached only when the Uri is non-null and its string form is non-empty.
        if (emailImgUri != null && !TextUtils.isEmpty(emailImgUri.toString()))
            intent.putExtra(Intent.EXTRA_STREAM, emailImgUri);
        context.startActivity(Intent.createChooser(intent, "Please choose you client to send!"));
    }


    /**
     * 把选中的颜色模板写入.like文件
     */
    public static void writeTemplateToFile(Context context, List<PageBean> data) {
        // Each PageBean becomes one CRLF-terminated line: 2D models get ".png" appended, others
        // keep their bare name, e.g. [cat (2D), dog] writes "cat.png\r\ndog\r\n". The old file is
        // deleted first, so the list replaces rather than extends it. Any exception, including a
        // null external files dir, is swallowed.
        try {
            String path = context.getExternalFilesDir("").getAbsolutePath() + "/.like";
            File file = new File(path);
            if (file.exists())
                file.delete();

            FileWriter fw = new FileWriter(file);
            FileOutputStream outStream = new FileOutputStream(file);
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIs2DModel()) { // 2D模型以.png结尾
                    fw.write(data.get(i).getName() + ".png" + "\r\n");
                } else {
                    fw.write(data.get(i).getName() + "\r\n");
                }
                // Flushing after each line writes every name through to the file as the loop runs.
                fw.flush();
            }
            fw.close();
            outStream.close();
        } catch (Exception e) {}
    }




    /**
     * Copies an asset to targetFile in 1 KB chunks, overwriting any existing file. Returns 0 on
     * success and -1 on any failure, such as a missing asset or an unwritable target, after
     * logging the message.
     */
    public static int copyVoxFile(Context context, String voxFilePathInAssets, String targetFile) {
        //将assets中的vox文件写到手机内存
        // Both streams are closed on every exit, failures included.
        try (InputStream inStream = context.getAssets().open(voxFilePathInAssets);  //读入原文件
             OutputStream outStream = new FileOutputStream(targetFile)) {
            //写入文件的具体过程： 从输入流读取直到EOF，将读取的内容写入到输出流
            int length = -1;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }

            return 0;
        }catch (Exception err){
            LogUtils.e(err.getMessage());
            return -1;
        }
    }

    /**
     * Writes content to tiger.txt at the root of external storage when it is mounted, otherwise in
     * the download cache directory, replacing any earlier contents. Errors are only logged.
     */
    public static void saveFile(String content) {
        String filePath = null;
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) { // SD卡根目录的tiger.txt
            filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "tiger.txt";
        } else // 系统下载缓存根目录的tiger.txt
        {
            filePath = Environment.getDownloadCacheDirectory().toString()  + File.separator+"tiger.txt";
        }
        try {
            File file = new File(filePath);
            // When the file doesn't exist yet, its parent directories are created first so that
            // createNewFile can succeed.
            if(!file.exists()){
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // getBytes uses the platform default charset. The stream is closed on a failed write too.
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                outStream.write(content.getBytes());
            }
        } catch (Exception e) {
            Log.d("cjy==789789", e.getMessage() + "");
        }
    }


    /**
     * Copies the bundled Model/005-106.vox asset into a Model folder under external or internal
     * app storage, naming the copy without the .vox extension. An existing copy makes later calls
     * return at once, so the copy happens only once.
     */
    public static void copyTutorialFileToUnityPersistentPath(Context context) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        File dir  = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
             dir = new File(context.getExternalFilesDir("").getAbsolutePath() + "/Model/");
        else
            dir = new File(context.getFilesDir().getAbsolutePath() + "/Model/");
        // mkdir creates only the Model level; the files directory above it comes from
        // getExternalFilesDir or getFilesDir.
        if (!dir.exists())
            dir.mkdir();

        File targetFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            targetFile = new File(context.getExternalFilesDir("").getAbsolutePath() + "/Model/005-106");
        else
            targetFile = new File(context.getFilesDir().getAbsolutePath() + "/Model/005-106");
        // An existing target means the copy was already made, so nothing is read or written.
        if (targetFile.exists()) {
            Log.d("cjy==jfieawoji", "faewjo");
            return;
        }

        try {
            inputStream = context.getAssets().open("Model/005-106.vox");
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[512];
            int readBytes = 0;
            while ((readBytes = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readBytes);
                outputStream.flush();
            }
        } catch (Exception e) {
            Log.d("cjy==aaabbb", e.getMessage() + "");
        } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try{
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try{
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
            }
        }
    }


    // 判断应用是否是安装的包名
    public static boolean isAppInstall(Context context, String packageName) {
        // Case-insensitive linear scan over the installed packages the PackageManager reports.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }


    /**
     * 跳转到app详情页
     * @param context
     * @param pkgName
     * @param detailUri
     */
    public static void jump2AppUrl(@NonNull Context context, String pkgName, String detailUri){
        // When a package name is given and that app is installed and enabled, detailUri is
        // appended to a fixed scheme prefix and the view intent targets that package. If the app
        // is disabled or the lookup throws, pkgName is cleared so viewUrl opens the raw detailUri
        // in any handler.
        if(!TextUtils.isEmpty(pkgName)){
            try{
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
                if(!info.enabled){
                    pkgName = null;
                }
                else
                    detailUri = "snssdk1128://user/profile/1234567890123456?refer=web&gd_label=click_wap_profile_bottom&type=need_follow&needlaunchlog=1" + detailUri;
            }
            catch (Exception e){
                pkgName = null;
            }
        }

        viewUrl(context, pkgName, detailUri, "");
    }

    /**
     * 打开指定URL
     * @param context 上下文
     * @param detailUrl 要打开的URL
     */
    public static void viewUrl(@NonNull Context context, String pkgName, String detailUrl, String type){
        // With pkgName set, only that package's activities are considered; an empty type leaves
        // the MIME type unset.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(detailUrl);
        if(TextUtils.isEmpty(type)) {
            intent.setData(contentUrl);
        }
        else{
            intent.setDataAndType(contentUrl, type);
        }
        if(!TextUtils.isEmpty(pkgName)) {
            intent.setPackage(pkgName);
        }
        PackageManager packageManager = context.getPackageManager();
        // Starts nothing when no activity resolves the intent, and swallows any error from
        // startActivity, so the caller gets no sign of failure.
        if(packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try{
                context.startActivity(intent);
            }
            catch (Exception e){
            }
        }
    }



    /**
     * Reads an asset as text and joins its lines with no separator, e.g. "{", "\"a\":1", "}"
     * becomes {"a":1}. A failure yields an empty string, or whatever was read before it, with
     * nothing logged.
     */
    public static String getAssetJson(Activity activity, String fileName) {
        StringBuilder builder = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            AssetManager am = activity.getAssets();
            isr = new InputStreamReader(am.open(fileName));
            br = new BufferedReader(isr);
            String s;
            while ((s = br.readLine()) != null) {
                builder.append(s);
            }

        } catch (Exception e) {
        } finally {
            closeStream(isr);
            closeStream(br);
        }
        return builder.toString();
    }

    /**
     * Null-tolerant close; failures are printed, not thrown.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same reading as the Activity overload, but logs failures. A caller passing an Activity binds
     * to that more specific overload instead.
     */
    public static String getAssetJson(Context context, String fileName){
        StringBuilder builder = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try{
            AssetManager am = context.getAssets();
            isr = new InputStreamReader(am.open(fileName));
            br = new BufferedReader(isr);
            String s;
            while ((s = br.readLine()) != null) {
                builder.append(s);
            }

        } catch (Exception e){
            LogUtils.Loge("CJY==getJson", e.getMessage());
        }  finally {
            closeStream(isr);
            closeStream(br);
        }
        return builder.toString();
    }


    /**
     * Masks out the screen-size bits and compares them with LARGE, so large and xlarge screens
     * count as tablets; e.g. SIZE_NORMAL (2) is below SIZE_LARGE (3).
     */
    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Maps a category id to its label: 0 gives the literal "All", each id from 33 to 50 gives a
     * localized string resource, and any other id gives an empty string. The Long is unboxed for
     * every comparison, so a null id throws NullPointerException.
     */
    public static String getCategoryName(Long categoryId) {
        String category = "";
        if (categoryId == 0) {
            category = "All";
        } else if (categoryId == 34) { //Animal
            category = VoxelApplication.getInstance().getString(R.string.Animal);
        } else if (categoryId == 42) { //people
            category = VoxelApplication.getInstance().getString(R.string.People);
        } else if (categoryId == 44) { //fashion
            category = VoxelApplication.getInstance().getString(R.string.Fashion);
        } else if (categoryId == 48) { //music
            category = VoxelApplication.getInstance().getString(R.string.Music);
        } else if (categoryId == 45) { //Food
            category = VoxelApplication.getInstance().getString(R.string.Food);
        } else if (categoryId == 47) { //artist
            category = VoxelApplication.getInstance().getString(R.string.Artist);
        } else if (categoryId == 37) { //scene
            category = VoxelApplication.getInstance().getString(R.string.Scene);
        } else if (categoryId == 35) { //monster
            category = VoxelApplication.getInstance().getString(R.string.Monster);
        } else if (categoryId == 38) { //Transport
            category = VoxelApplication.getInstance().getString(R.string.Transport);
        } else if (categoryId == 49) { //fun
            category = VoxelApplication.getInstance().getString(R.string.Fun);
        } else if (categoryId == 41) { //emotion
            category = VoxelApplication.getInstance().getString(R.string.Emotion);
        } else if (categoryId == 39) { //mystery
            category = VoxelApplication.getInstance().getString(R.string.Mystery);
        } else if (categoryId == 36) { //ocean
            category = VoxelApplication.getInstance().getString(R.string.Ocean);
        } else if (categoryId == 40) { //bird
            category = VoxelApplication.getInstance().getString(R.string.Bird);
        } else if (categoryId == 46) { //sport
            category = VoxelApplication.getInstance().getString(R.string.Sport);
        } else if (categoryId == 33) { //holiday
            category = VoxelApplication.getInstance().getString(R.string.Holiday);
        } else if (categoryId == 43) { //social
            category = VoxelApplication.getInstance().getString(R.string.Social);
        } else if (categoryId == 50) { //nature
            category = VoxelApplication.getInstance().getString(R.string.Nature);
        }
        return category;
    }

}
