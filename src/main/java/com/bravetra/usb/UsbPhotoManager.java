/*
 * Fetches a device's photo list over USB, caches thumbnails and downloads full images on request.
 * readRemotePictures asks for names, onResult gathers them as hex text, and the readPictures timer
 * later parses them into mPhotoList and requests each uncached thumbnail one at a time. File
 * chunks arriving through onResult are reassembled into imageByte and routed by isDownload either
 * to the thumbnail chain or to the full-image download; the result is saved and reported to
 * listeners on the main thread. The checkDownloadThm timer re-requests a thumbnail whose index
 * stops advancing. Both transfer kinds share one set of reassembly fields, so they must not
 * overlap.
 */
package com.bravetra.usb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.listener.OnUsbDownloadListener;
import com.bravetra.listener.OnUsbRefreshListener;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.listeners.OnUsbRemotePhotoListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsbPhotoManager implements OnUsbRemotePhotoListener {

    private static UsbPhotoManager mInstance;
    /**
     * Rebuilt by downloadOneThm from each listing; deletePhoto, downloadImage and mPhotoCurNum all
     * index into this list.
     */
    private List<Names> mPhotoList;
    private int mPhotoCurNum;//当前读到第几张照片
    /**
     * Value of mPhotoCurNum seen at the previous watchdog tick; an unchanged value means the
     * thumbnail chain has stalled.
     */
    private int lastPhotoCurNum;
    /**
     * Kept equal to mPhotoList.size() after parsing and after each deletion.
     */
    private int mPhotoSum;//相册照片总数

    /**
     * Hex text of every name packet since the last readRemotePictures, which creates it, so that
     * call must come before any name data arrives.
     */
    private StringBuffer mPhotoBuffer;
    private OnUsbRefreshListener onUsbRefreshListener;
    private OnUsbDownloadListener onUsbDownloadListener;


    /**
     * Reassembly buffer for the file being received, sized from the length in its header chunk;
     * nowLength counts the bytes filled and sumLength is the expected total.
     */
    private byte[] imageByte;
    private int nowLength;
    private int sumLength;
    /**
     * Routes file chunks: true sends them to downloadSourceFile, false to the thumbnail chain.
     */
    private boolean isDownload = false;
    /**
     * True from the first file chunk until closeThm clears it when a transfer finishes or is
     * dropped.
     */
    private boolean isDownloadFile = false;
    private int downloadIndex = -1;//下载文件的下标


    /**
     * Number of empty-name checks since the last readRemotePictures.
     */
    private int recount = 0;

    /**
     * Polls for name data: once data is present it parses the list, and while the buffer is empty
     * it resends the request every 3000 ms. Trace: the first check comes at 6000 ms, each resend
     * raises recount from 1 to 6, and the check at 6000 + 6 × 3000 = 24000 ms makes recount 7 and
     * gives up.
     */
    private Runnable readPictures = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(mPhotoBuffer.toString())) {

                recount += 1;

                if (recount > 6) {
                    watchHandler.removeCallbacks(this);

                    // Listener calls are posted to the main looper so they run on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (onUsbRefreshListener != null) {
                                onUsbRefreshListener.onThmNull();
                            }
                        }
                    });

                    LogUtils.d("获取USB照片名称为空 18000ms后关闭重发");
                    LogManager.getInstance().addLog("USB远程相册照片获取为空 18000ms后关闭重发");
                } else {

                    UsbWriteCommands.readRemotePictures();
                    watchHandler.postDelayed(this, 3000);

                    LogUtils.d("获取USB照片名称为空 重发 recount = " + recount);
                    LogManager.getInstance().addLog("获取USB照片名称为空 重发 recount = " + recount);
                }

            } else {
                //有数据
                downloadOneThm();
            }
        }
    };



    /**
     * Watchdog for the thumbnail chain, first armed 4000 ms after the first request and then every
     * 2000 ms. If mPhotoCurNum has not moved since the last tick, the partial buffer is dropped
     * and the same thumbnail is requested again.
     */
    private final Runnable checkDownloadThm = new Runnable() {
        @Override
        public void run() {

            if (lastPhotoCurNum == mPhotoCurNum ) {
                LogUtils.d("卡住重新获取");
                closeThm();

                Names names = mPhotoList.get(mPhotoCurNum);

                UsbWriteCommands.downloadRemotePictures(names.getThm_b());
            }

            lastPhotoCurNum = mPhotoCurNum;

            // Reschedules only while the index is below the total; downloadRemoteThm also cancels
            // the watchdog once the last thumbnail arrives.
            if (mPhotoCurNum < mPhotoSum) {

                // Removing first keeps at most one tick pending.
                watchHandler.removeCallbacks(checkDownloadThm);
                watchHandler.postDelayed(checkDownloadThm, 2000);
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the manager; readPictures and
     * checkDownloadThm run there.
     */
    private Handler watchHandler;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static UsbPhotoManager getInstance() {
        if (mInstance == null) {
            mInstance = new UsbPhotoManager();
        }

        return mInstance;
    }

    /**
     * Must be constructed on a thread that has a Looper, because the no-argument Handler requires
     * one.
     */
    public UsbPhotoManager() {
        watchHandler = new Handler();
        UsbTransportManager.getInstance().setOnUsbRemotePhotoListener(this);
    }

    /**
     * Receives transport data: type 11 carries name-listing bytes and type 12 a chunk of file
     * data.
     */
    @Override
    public void onResult(byte[] buffer, int resultType) {

        switch (resultType) {
            case 11:
                //照片名称数据
                String bufferStr = ObjectUtils.bytesToHexString(buffer);
                LogManager.getInstance().addLog("USB相册照片名称 = " + bufferStr);
                // Names are kept as hex so that downloadOneThm can later split them at the hex
                // text of CR LF.
                mPhotoBuffer.append(bufferStr);

                break;
            case 12:
                //照片文件数据
                isDownloadFile = true;
                if (isDownload) {
                    downloadSourceFile(buffer);
                } else {
                    downloadRemoteThm(buffer);
                }
                break;
        }

    }

    /**
     * Starts a new listing: clears the retry count and the name buffer, sends file chunks to the
     * thumbnail path, sends the request and arms readPictures for 6000 ms later.
     */
    public void readRemotePictures() {

        LogManager.getInstance().addLog("发送usb照片名称请求");

        recount = 0;
        isDownload = false;
        mPhotoBuffer = new StringBuffer();
        UsbWriteCommands.readRemotePictures();
        //6秒后检查是否收到照片名称
        watchHandler.removeCallbacks(readPictures);
        watchHandler.postDelayed(readPictures, 6000);
    }

    /**
     * Sends a delete for the entry's thumbnail name bytes, then drops the entry locally so later
     * indices shift down by one; n must be a valid index into the current list.
     */
    public void deletePhoto(int n) {

        Names names = mPhotoList.get(n);

        UsbWriteCommands.deleteRemoteMedia((names.getThm_b()));
        mPhotoList.remove(n);
        mPhotoSum = mPhotoList.size();
    }

    /**
     * Marks a full-image transfer for entry n, so incoming chunks go to downloadSourceFile and are
     * saved under that entry's name; in an image-only listing src_b holds the same name as thm_b.
     */
    public void downloadImage(int n) {
        downloadIndex = n;
        isDownload = true;
        Names names = mPhotoList.get(n);
        UsbWriteCommands.downloadRemotePictures(names.getSrc_b());
    }

    /**
     * 得到通过USB读到的相册中的照片
     *
     */
    private boolean downloadOneThm() {

        // Parses the accumulated listing into mPhotoList, reports entries whose thumbnails are
        // already cached, and starts fetching the first one that is not; the method always returns
        // true.
        String buffer = mPhotoBuffer.toString();

        mPhotoList = new ArrayList<>();

        // Entries are separated by the hex text of CR LF; split drops any empty trailing pieces.
        String[] split = buffer.split("0d0a");

        List<String> fileList = new ArrayList<>(Arrays.asList(split));

        List<String> tempList = new ArrayList<>();
        // Names without "picture" get the hex of "picture/" prepended, because later steps take
        // the part after the first slash as the local file name.
        for (int i = 0; i < fileList.size(); i++) {
            if (!ObjectUtils.hexToString(fileList.get(i)).contains("picture")) {
                String str = ObjectUtils.bytesToHexString("picture/".getBytes());
                tempList.add(str + fileList.get(i));
            } else {
                tempList.add(fileList.get(i));
            }
        }

        int type = 0;//0表示thm缩略图,1表示jpg照片

        // The last name containing .jpg/.JPG or .thm sets the type, .thm wins when one name has
        // both, and no match leaves 0. Example: a.thm followed by a.jpg gives 1.
        for (int i = 0; i < tempList.size(); i++) {
            String fileName = ObjectUtils.hexToString(tempList.get(i));
            if (fileName.contains(".jpg") || fileName.contains(".JPG")) {
                type = 1;
            }
            if (fileName.contains(".thm")) {
                type = 0;
            }
        }

        LogManager.getInstance().addLog("远程相册照片类型 = " + type);

        for (int i = 0; i < tempList.size(); i++) {

            String fileName = ObjectUtils.hexToString(tempList.get(i));
            // Thumbnail listing: only .thm entries are kept, and the full-image name is derived by
            // swapping the extension, e.g. picture/x.thm gives picture/x.jpg, encoded with the
            // platform charset.
            if (fileName.contains(".thm") && type == 0) {
                byte[] thm_b = ObjectUtils.hexStringToByte(tempList.get(i));
                String src = fileName.replace(".thm", ".jpg");
                byte[] src_b = src.getBytes();
                mPhotoList.add(new Names(src, fileName, src_b, thm_b));
            } else if ((fileName.contains(".jpg") || fileName.contains(".JPG")) && type != 0) {
                byte[] thm_b = ObjectUtils.hexStringToByte(tempList.get(i));
                mPhotoList.add(new Names(fileName, fileName, thm_b, thm_b));
            }

        }

        mPhotoSum = mPhotoList.size();
        mPhotoCurNum = 0;

        if (mPhotoSum != 0) {
            // Walks the list in order: cached thumbnails are reported at once, and at the first
            // uncached one the request is sent and the loop stops; downloadRemoteThm then
            // continues from mPhotoCurNum.
            for (int i = 0; i < mPhotoList.size(); i++) {
                String[] names = mPhotoList.get(i).getThm().split("/");
                String fileName1 = names[1];
                File file = new File(getPictureDirectory(), fileName1);

                // Records the position so that the thumbnail chain and the watchdog resume from
                // this entry.
                mPhotoCurNum = i;

                if (!file.exists()) {

                    Names names1 = mPhotoList.get(i);

                    UsbWriteCommands.downloadRemotePictures(names1.getThm_b());


                    watchHandler.removeCallbacks(checkDownloadThm);

                    watchHandler.postDelayed(checkDownloadThm, 4000);

                    break;
                } else {

                    AlbumBean albumBean = new AlbumBean();
                    albumBean.setFtpName(fileName1);
                    albumBean.setThumbnail(file);
                    // The title time is the first 15 characters of the name before its first dot,
                    // so names need at least that many characters there.
                    albumBean.setTitleTime(fileName1.split("\\.")[0].substring(0, 15));

                    String[] names2 = mPhotoList.get(mPhotoCurNum).getSrc().split("/");
                    String fileName2 = names2[1];
                    // Marks the entry as downloaded when the full image already exists in
                    // Setting.savePath.
                    File file1 = new File(Setting.savePath, fileName2);

                    if (file1.exists()) {
                        albumBean.setDownload(true);
                        albumBean.setFile(file1);
                    } else {
                        albumBean.setDownload(false);
                    }


                    if (onUsbRefreshListener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                // Re-checked on the main thread because the listener can be
                                // cleared between post and run.
                                if (onUsbRefreshListener != null) {
                                    onUsbRefreshListener.onLoad(albumBean);
                                }
                            }
                        });

                    }

                    // This branch is reached only when every thumbnail up to the last one was
                    // cached, so completion is reported here rather than by downloadRemoteThm.
                    if (mPhotoCurNum == mPhotoSum - 1) {
                        if (onUsbRefreshListener != null) {

                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public void run() {

                                    if (onUsbRefreshListener != null) {
                                        onUsbRefreshListener.onComplete();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } else {

            // An empty listing completes at once.
            if (onUsbRefreshListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {

                        if (onUsbRefreshListener != null) {
                            onUsbRefreshListener.onComplete();
                        }
                    }
                });
            }
        }

        return true;
    }


    /**
     * Reassembles one thumbnail from chunks. A chunk of at least 6 bytes starting with 0xFF 0xFF
     * is a header: bytes 2–5 give the total length and the rest starts the data; any other chunk
     * is appended. Example: a 1030-byte header declaring 5000 allocates 5000 bytes with 1024
     * filled, and chunks are appended until 5000 is reached.
     */
    private void downloadRemoteThm(byte[] buffer) {

        int readLen = buffer.length;

        byte[] receiver = new byte[buffer.length];

        System.arraycopy(buffer, 0, receiver, 0, buffer.length);

        // The length test comes first so short chunks are never indexed past their end.
        if (buffer.length < 6 || receiver[0] != (byte) 0xff || receiver[1] != (byte) 0xff) {

            // A continuation with no open buffer, or with more bytes than remain, is dropped
            // together with the partial data, and the watchdog's next stalled tick requests the
            // thumbnail again.
            if (imageByte != null && receiver.length <= imageByte.length - nowLength) {
                System.arraycopy(receiver, 0, imageByte, nowLength, receiver.length);
                nowLength += readLen;
            } else {
                closeThm();
                LogUtils.d("数据异常");
                return;
            }
        } else {
            byte[] byteLen = new byte[4];

            byteLen[0] = receiver[2];
            byteLen[1] = receiver[3];
            byteLen[2] = receiver[4];
            byteLen[3] = receiver[5];

            int length = ObjectUtils.bytesToInt2(byteLen);
            // A header whose own payload already exceeds the declared length is rejected.
            if (length < receiver.length - 6) {
                closeThm();
                LogUtils.d("数据异常");
                return;
            }

            imageByte = new byte[length];
            sumLength = imageByte.length;
            // A bare 6-byte header leaves nowLength as it was, which is 0 after closeThm.
            if (buffer.length > 6) {
                System.arraycopy(receiver, 6, imageByte, 0, receiver.length - 6);
                nowLength = receiver.length - 6;
            }
        }

        // When the thumbnail is complete it is saved and reported, then the next entry is
        // requested, or at the last entry the watchdog stops and completion is reported.
        if (nowLength == sumLength) {
            saveThm(imageByte);
            closeThm();

            if (mPhotoCurNum < mPhotoSum - 1) {

                mPhotoCurNum += 1;
                Names names = mPhotoList.get(mPhotoCurNum);
                UsbWriteCommands.downloadRemotePictures(names.getThm_b());

            } else if (mPhotoCurNum == mPhotoSum - 1) {

                watchHandler.removeCallbacks(checkDownloadThm);

                if (onUsbRefreshListener != null) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {

                            if (onUsbRefreshListener != null) {
                                onUsbRefreshListener.onComplete();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Uses the same framing as downloadRemoteThm for a full image, but any bad chunk ends the
     * download through failSourceDownload, and progress is posted after every accepted chunk.
     */
    private void downloadSourceFile(byte[] buffer) {

        int readLen = buffer.length;

        byte[] receiver = new byte[buffer.length];
        System.arraycopy(buffer, 0, receiver, 0, buffer.length);

        if (buffer.length < 6 || receiver[0] != (byte) 0xff || receiver[1] != (byte) 0xff) {

            if (imageByte != null && receiver.length <= imageByte.length - nowLength) {
                System.arraycopy(receiver, 0, imageByte, nowLength, receiver.length);
                nowLength += readLen;
            } else {
                failSourceDownload();
                return;
            }
        } else {
            byte[] byteLen = new byte[4];

            byteLen[0] = receiver[2];
            byteLen[1] = receiver[3];
            byteLen[2] = receiver[4];
            byteLen[3] = receiver[5];

            int length = ObjectUtils.bytesToInt2(byteLen);
            if (length < receiver.length - 6) {
                failSourceDownload();
                return;
            }

            imageByte = new byte[length];
            sumLength = imageByte.length;
            if (buffer.length > 6) {
                System.arraycopy(receiver, 6, imageByte, 0, receiver.length - 6);
                nowLength = receiver.length - 6;
            }
        }

        if (onUsbDownloadListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // Read when the main thread runs this, so it reflects the state at that
                    // moment; e.g. 2560 of 10240 bytes gives 25, and after closeThm 0/0 gives NaN,
                    // which casts to 0.
                    float progress = (float) nowLength / (float) sumLength;
                    onUsbDownloadListener.onProgress((int) (progress * 100));
                }
            });
        }

        if (nowLength == sumLength) {
            // Clearing this first sends any later chunks back to the thumbnail path.
            isDownload = false;

            saveSourceFile(imageByte);
            closeThm();
        }

    }

    /**
     * Ends a full-image transfer: later chunks go back to the thumbnail path, the partial buffer
     * is dropped and onFail is posted.
     */
    private void failSourceDownload() {
        isDownload = false;
        closeThm();
        LogUtils.d("数据异常");

        if (onUsbDownloadListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    onUsbDownloadListener.onFail();
                }
            });
        }
    }

    /**
     * Resets the reassembly state shared by both transfer kinds, so the next chunk must be a
     * header to be accepted.
     */
    private void closeThm() {
        imageByte = null;
        nowLength = 0;
        sumLength = 0;
        isDownloadFile = false;
    }


    /**
     * Re-encodes the thumbnail as JPEG at quality 40 into the cache picture folder, under the name
     * after the slash, then reports it as an AlbumBean for entry mPhotoCurNum.
     */
    private void saveThm(byte[] imageByte) {

        String name = mPhotoList.get(mPhotoCurNum).getThm();
        String[] names = name.split("/");
        String fileName = names[1];
        File file = new File(getPictureDirectory(), fileName);

        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);

        // Bytes that decode to no picture leave no thumbnail file, but the entry is still listed.
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                out.close();
                bitmap.recycle();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        final AlbumBean albumBean = new AlbumBean();
        albumBean.setFtpName(fileName);
        albumBean.setThumbnail(file);
        // Follows the same 15-character title rule as downloadOneThm.
        albumBean.setTitleTime(fileName.split("\\.")[0].substring(0, 15));

        String[] names1 = mPhotoList.get(mPhotoCurNum).getSrc().split("/");
        String fileName1 = names1[1];
        File file1 = new File(Setting.savePath, fileName1);

        if (file1.exists()) {
            albumBean.setDownload(true);
            albumBean.setFile(file1);
        } else {
            albumBean.setDownload(false);
        }


        if (onUsbRefreshListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    if (onUsbRefreshListener != null) {
                        onUsbRefreshListener.onLoad(albumBean);
                    }
                }
            });
        }
    }

    /**
     * Saves the full image for entry downloadIndex by decoding it and re-encoding it as JPEG at
     * quality 100 in Setting.savePath, rather than writing the received bytes; data that fails to
     * decode is reported through failSourceDownload.
     */
    private void saveSourceFile(byte[] imageByte) {

        String name = mPhotoList.get(downloadIndex).getSrc();

        String[] names = name.split("/");
        String fileName = names[1];

        File file = new File(Setting.savePath, fileName);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        if (bitmap == null) {
            failSourceDownload();
            return;
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            bitmap.recycle();

        } catch (IOException e) {

            e.printStackTrace();
        }

        if (onUsbDownloadListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    onUsbDownloadListener.onSuccess(file);
                }
            });
        }
    }


    /**
     * Returns the picture folder under the external cache directory, creating only that last level
     * if it is missing; the mkdir result is only logged.
     */
    private File getPictureDirectory() {

        File directory = new File(BaseApplication.getInstance().getExternalCacheDir(), "picture");

        if (!directory.exists()) {
            boolean b = directory.mkdir();
            LogUtils.i(b);
        }
        return directory;
    }

    /**
     * Deletes the files directly inside the cached picture folder and keeps the folder itself.
     */
    private void deleteTempPicture() {

        File externalCacheDir = BaseApplication.getInstance()
                .getExternalCacheDir();
        File file = new File(externalCacheDir, "picture");
        if (file.exists() && file.listFiles() != null) {

            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Lets callers see whether a file transfer is in progress.
     */
    public boolean isDownloadFile() {
        return isDownloadFile;
    }

    public void setOnUsbRefreshListener(OnUsbRefreshListener onUsbRefreshListener) {
        this.onUsbRefreshListener = onUsbRefreshListener;
    }

    public void setOnUsbDownloadListener(OnUsbDownloadListener onUsbDownloadListener) {
        this.onUsbDownloadListener = onUsbDownloadListener;
    }
}
