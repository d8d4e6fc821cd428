package com.valdelix.baselibrary.connect.audio;

/**
 * Callbacks for TCP audio connection success, failure, and each received byte chunk.
 */
public interface AudioStreamStateListener {

    void onConnectSuccess();

    void onConnectFail();

    void onAudioReceive(byte[] data, int dataLen);

}
