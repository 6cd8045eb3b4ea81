// Stand-in for the AllenVersionChecker library (app update checker, not served here): a small working
// replacement with only the members the app calls.
package com.allenliu.versionchecklib.v2.builder;

public class NotificationBuilder {
    private int icon;

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public int getIcon() {
        return icon;
    }
}
