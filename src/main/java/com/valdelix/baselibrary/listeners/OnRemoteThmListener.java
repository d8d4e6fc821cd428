/*
 * Reports progress, a success with a path and bytes, or an error text.
 */
package com.valdelix.baselibrary.listeners;

public interface OnRemoteThmListener {
    void onProgress(int progress);

    void onSuccess(String path, byte[] bytes);

    void onFail(String error);
}
