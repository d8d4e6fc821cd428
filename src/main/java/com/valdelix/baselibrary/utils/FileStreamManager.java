/*
 * Process-wide holder for one FileStreamUtils, created lazily, so recording code can write bytes
 * or text without passing the writer around. Writes before createFile or after closeFile are
 * ignored.
 */
package com.valdelix.baselibrary.utils;

public class FileStreamManager {

    private static FileStreamManager mInstance;

    private FileStreamUtils mFileStreamUtils;

    public static FileStreamManager getInstance() {
        if (mInstance == null) {
            mInstance = new FileStreamManager();
        }
        return mInstance;
    }

    public void createFile(int type) {
        // Replaces the current writer without closing it; call closeFile first to finish the old
        // file.
        mFileStreamUtils = new FileStreamUtils();
        mFileStreamUtils.createFile(type);
    }

    public void writeFile(byte[] data) {
        if (mFileStreamUtils != null) mFileStreamUtils.write(data);
    }

    public void writeString(String data) {
        if (mFileStreamUtils != null) mFileStreamUtils.write(data);
    }

    public void closeFile() {
        if (mFileStreamUtils != null) {
            mFileStreamUtils.close();
            mFileStreamUtils = null;
        }
    }
}
