// Stand-in for the AllenVersionChecker library (app update checker, not served here): a small working
// replacement with only the members the app calls.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    /** Gets the response body; returns the dialog data, or null when there is no update. */
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
