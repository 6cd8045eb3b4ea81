// Stand-in for the AllenVersionChecker library (app update checker, not served here): a small working
// replacement with only the members the app calls.
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
