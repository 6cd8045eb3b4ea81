/*
 * Static helpers that read manifest meta-data, convert JSON strings into a Bundle or JSONObject,
 * check whether a package is known to the package manager and open a store page. The meta-data
 * readers and JSON converters turn failures into a default value instead of throwing, so callers
 * test for empty or null results.
 */
package com.priletec.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	public Utils() 
	{

    }
	
	/**
	 * Returns the string meta-data for valueKey, or "" when metaData is absent or the lookup
	 * throws. A key missing from existing metaData yields null, since Bundle.getString returns
	 * null for it.
	 */
	public static String readValueFromManifest(Activity act, String valueKey) {
        String value = "";
		PackageManager pm = act.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			value = ai.metaData.getString(valueKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}

    /**
     * Same as readValueFromManifest, but it accepts any Context, including an application context.
     */
    public static String readValueFromManifestToString(Context c, String valueKey) {
        String value = "";
        PackageManager pm = c.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            value = ai.metaData.getString(valueKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns false when the key is absent, is not a boolean, or the lookup fails.
     */
    public static boolean readValueFromManifestForBool(Context c, String valueKey) {
        boolean value = false;
        PackageManager pm = c.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            value = ai.metaData.getBoolean(valueKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Copies every top-level field into the Bundle as a string; for example, {"n":3} gives n="3",
     * and nested objects become their JSON text. Returns null for null or empty input. Unparsable
     * text returns an empty Bundle instead, because the Bundle is created before parsing.
     */
    public static Bundle convertJsontoDict(String jsonString) {
        Bundle bundle = null;
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            try {
                bundle = new Bundle();
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    bundle.putString(key, String.valueOf(jsonObject.get(key)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bundle;
    }


    /**
     * Returns null for null, empty or unparsable input, which is why callers test the result for
     * null.
     */
    public static JSONObject convertJsonStringToJsonObject(String jsonString) {
        JSONObject jsonObject = null;
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonObject;
    }


    /**
     * The only instance method here. Returns true when the package manager knows packageName; the
     * GET_UNINSTALLED_PACKAGES flag also counts packages that were removed but kept their data.
     */
    public boolean checkApplication(Activity act, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		
		try {
			act.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

    /**
     * Reads the CHANNEL meta-data that Analytics uses for its channel checks. Returns "" for a
     * null context, missing metaData or an error, and null when metaData exists but has no CHANNEL
     * entry.
     */
    public static String getAppMetaData(Context ctx) {
        if (ctx == null) {
            return "";
        }

        try {
            PackageManager pm = ctx.getApplicationContext().getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    return ai.metaData.getString("CHANNEL");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Opens the store page for a fixed package id, first restricted to the channel package, then
     * without a package if the first start throws. No FLAG_ACTIVITY_NEW_TASK is added, so the
     * context passed in should be an Activity.
     */
    public static void checkPlatformMarket(Context context) {
        String channel = getPlatformChannelPkgName(context);
        try {
            Uri uri = Uri.parse("market://details?id=" + "com.gameinlife.ball.blast.game");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setPackage(channel);
            context.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("market://details?id=" + "com.gameinlife.ball.blast.game");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            context.startActivity(intent);
        }

    }

    /**
     * Returns an empty string for every context; both store launchers pass this result to
     * setPackage.
     */
    public static String getPlatformChannelPkgName(Context context){
		return "";
    }
}
