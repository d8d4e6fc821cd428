/*
 * Requests photo and video counts and paged file-name lists from the camera through
 * HisiCommandHelper, then turns the replies that arrive later through receiveData into listener
 * callbacks. Each request stores its listener in one field shared by photo and video calls and
 * sets isStart, which stays true until a reply for command 0x26 or 0x27 is handled; a second
 * request before the reply replaces the first listener. Type 1 in the helper calls selects photos
 * and 0 selects videos.
 */
package com.valdelix.baselibrary.connect.hisi;

import android.text.TextUtils;

import com.valdelix.baselibrary.helper.HisiCommandHelper;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteAlbumManager {

    private static RemoteAlbumManager mInstance;
    private OnFileNameListListener mOnFileNameListListener;
    private OnQuantityListener mOnQuantityListener;
    private boolean isStart = false;

    private RemoteAlbumManager() {

    }

    public static RemoteAlbumManager getInstance() {
        if (mInstance == null) {
            mInstance = new RemoteAlbumManager();
        }
        return mInstance;
    }

    public boolean isStart(){
        return isStart;
    }

    /**
     * 获取照片数量
     */
    public void getPhotoNumber(OnQuantityListener mOnQuantityListener) {
        // isStart is set before sending, so it reports a request still awaiting its reply.
        isStart = true;
        this.mOnQuantityListener = mOnQuantityListener;
        HisiCommandHelper.getFileNumbers(1);
    }

    /**
     * 获取视频数量
     */
    public void getVideoNumber(OnQuantityListener mOnQuantityListener) {
        isStart = true;
        this.mOnQuantityListener = mOnQuantityListener;
        HisiCommandHelper.getFileNumbers(0);
    }

    /**
     * 获取图片文件名列表
     *
     * @param startNum    从startNum开始
     * @param listNum     返回listNum个数
     * @param oneFileList .
     */
    public void getPhotoFileList(int startNum, int listNum, OnFileNameListListener oneFileList) {
        isStart = true;
        this.mOnFileNameListListener = oneFileList;
        // startNum is a 1-based page number turned into an item offset: startNum 3 with listNum 20
        // asks for 20 names starting at offset 40.
        HisiCommandHelper.getFileList(1, (startNum - 1) * listNum, listNum);
    }

    /**
     * 获取视频文件名列表
     *
     * @param startNum    从startNum开始
     * @param listNum     返回listNum个数
     * @param oneFileList .
     */
    public void getVideoFileList(int startNum, int listNum, OnFileNameListListener oneFileList) {
        isStart = true;
        this.mOnFileNameListListener = oneFileList;
        HisiCommandHelper.getFileList(0, (startNum - 1) * listNum, listNum);
    }

    public void receiveData(int cmd, byte[] data) {
        switch (cmd) {
            case 0x26://Number
                isStart = false;
                // A 0xFF in byte 5 or a reply shorter than 10 bytes fails; otherwise bytes 6 to 9
                // hold the count.
                if ((data.length >= 6 && data[5] == (byte) 0xFF) || data.length < 10) {
                    if (mOnQuantityListener != null) {
                        mOnQuantityListener.onFail();
                    }
                } else {
                    byte[] num = new byte[]{data[6], data[7], data[8], data[9]};
                    int numLength = ObjectUtils.bytesToInt2(num);
                    if (mOnQuantityListener != null) {
                        mOnQuantityListener.onSuccess(numLength);
                    }
                }
                break;
            case 0x27:
                isStart = false;
                // Fails on a 0xFF in byte 5 or a reply shorter than 6 bytes; the name data starts
                // after those 6 bytes.
                if ((data.length >= 6 && data[5] == (byte) 0xFF) || data.length < 6) {
                    if (mOnFileNameListListener != null) {
                        mOnFileNameListListener.onFail();
                    }
                } else {
                    //fileList
                    byte[] fileList = new byte[data.length - 6];
                    System.arraycopy(data, 6, fileList, 0, data.length - 6);
                    String temp = ObjectUtils.bytesToHexString(fileList);
                    // The payload is turned into hex text and split at every "2f61"; the separator
                    // is consumed, so each non-empty decoded piece gets "/a" put back in front and
                    // empty ones are skipped.
                    List<String> fileListItemNameList = new ArrayList<>(Arrays.asList(temp.split("2f61")));

                    List<String> listBackup = new ArrayList<>();
                    for (int i = 0; i < fileListItemNameList.size(); i++) {
                        String s = ObjectUtils.hexToString(fileListItemNameList.get(i));
                        if (TextUtils.isEmpty(s)) {
                            continue;
                        }
                        listBackup.add("/a" + s);
                    }
                    if (mOnFileNameListListener != null) {
                        mOnFileNameListListener.onSuccess(listBackup);
                    }
                }
                break;
        }
    }

    /**
     * onFail covers both an error flag in the reply and a reply too short to hold a count.
     */
    public interface OnQuantityListener {
        void onSuccess(int quantity);

        void onFail();
    }

    public interface OnFileNameListListener {
        void onSuccess(List<String> fileNameList);

        void onFail();
    }
}
