/*
 * Immutable holder of the package, activity and MIME type that ShareToBaseAction.getCustomizeApp
 * finds. shareImageToCustomizeApp then targets those values as an explicit component.
 */
package com.obtetro.imagetovideo;

/**
 * An installed app's share target: the activity that takes ACTION_SEND of mimeType.
 */
public class IAppInfo {
    private final String packageName;
    private final String activityName;
    private final String mimeType;

    public IAppInfo(String packageName, String activityName, String mimeType) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.mimeType = mimeType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getMimeType() {
        return mimeType;
    }
}
