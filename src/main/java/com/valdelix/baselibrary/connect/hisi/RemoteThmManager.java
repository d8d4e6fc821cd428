/*
 * Holds one RemoteThmThread that downloads thumbnails for a list of names. init must come before
 * setOnRemotePicturesListener and start, which otherwise do nothing; each init replaces the
 * previous thread object, and start runs the fetch on a new background thread.
 */
package com.valdelix.baselibrary.connect.hisi;

import com.valdelix.baselibrary.listeners.OnRemoteThmListener;
import com.valdelix.baselibrary.utils.LogUtils;

import java.util.List;

public class RemoteThmManager {
    private static RemoteThmManager mInstance;
    private RemoteThmThread mThmThread;

    private RemoteThmManager(){

    }

    public static RemoteThmManager getInstance() {
        if (mInstance == null) {
            mInstance = new RemoteThmManager();
        }
        return mInstance;
    }

    public void init(List<String> mThmNames) {
        mThmThread = new RemoteThmThread(mThmNames);
    }

    public void start() {
        if (mThmThread == null) {
            LogUtils.d("未初始化");
            return;
        }
        mThmThread.start();
    }


    public void setOnRemotePicturesListener(OnRemoteThmListener onRemoteThmListener) {
        if (mThmThread == null) {
            return;
        }
        mThmThread.setOnRemoteThmListener(onRemoteThmListener);
    }

}
