/*
 * Reports connection failure or success and delivers received socket bytes with a length.
 */
package com.valdelix.baselibrary.listeners;

/**
 * socket的数据接口
 */
public interface OnConnectStateListener {
    void onConnectFail();
    void onConnectSuccess();
    void onReceive(byte[] data, int length);
}
