/*
 * Callback for a full-image download: percent progress from 0 to 100, the saved file, or failure.
 */
package com.bravetra.listener;

import java.io.File;

public interface OnUsbDownloadListener {

    void onProgress(int total);

    void onSuccess(File file);

    void onFail();

}
