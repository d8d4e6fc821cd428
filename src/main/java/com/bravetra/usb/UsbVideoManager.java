/*
 * Lists the videos held on a remote album reached over USB, caches their thumbnails and downloads
 * a chosen video. A name request is sent first, and the hex-encoded name packets are collected in
 * a buffer. Each .thm entry is then paired with its .mp4 entry, and only the missing thumbnails
 * are fetched, one at a time, into a cache directory. onResult routes every incoming packet by
 * type, and isDownload decides whether file data builds a thumbnail or is streamed into a video
 * file under Setting.savePath. watchHandler drives the retry timers, and every listener callback
 * is posted to the main looper.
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
import com.valdelix.baselibrary.listeners.OnUsbRemoteVideoListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 显示USB连接远端相册视频，下载视频
 */
public class UsbVideoManager implements OnUsbRemoteVideoListener {
    /**
     * Lazily created singleton with no locking, so getInstance is expected to be called from a
     * single thread.
     */
    private static UsbVideoManager mInstance;

    /**
     * Registers this object as the transport's video listener, so incoming name and file packets
     * arrive in onResult. Construction also creates watchHandler with the no-argument Handler,
     * which binds to the calling thread's Looper, so the first getInstance call needs a Looper
     * thread.
     */
    public UsbVideoManager() {
        UsbTransportManager.getInstance().setOnUsbRemoteVideoListener(this);
    }

    public static UsbVideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new UsbVideoManager();
        }
        return mInstance;
    }

    /**
     * isDownload selects where file packets go: true sends them to the video stream, false sends
     * them to thumbnail assembly. isDownloadFile is true from the first file packet until closeThm
     * or resetVideo. downloadIndex is the mVideoList position being saved.
     */
    private boolean isDownload =false;
    private boolean isDownloadFile =false;
    private int downloadIndex=-1;

    /**
     * Hex text of every name packet received since the last readRemoteVideos. mVideoSum and
     * mVideoCurNum are the list size and the thumbnail index in progress.
     */
    private StringBuffer mVideoBuffer;
    private int mVideoSum, mVideoCurNum;
    private List<Names> mVideoList;

    private OnUsbRefreshListener onUsbRefreshListener;
    private OnUsbDownloadListener onUsbDownloadListener;

    /**
     * Thumbnail assembly state: bytes filled so far, the total expected, and the buffer itself.
     * lastVideoCurNum is the index seen on the previous watchdog tick.
     */
    private int nowLength, sumLength;
    private int lastVideoCurNum;
    private byte[] imageByte;

    private int downloadProgress = 0;
    /**
     * Video stream state. isDownloadFirst makes sure only the first packet's header is parsed.
     */
    private int nowLengthVideo, sumLengthVideo;
    private boolean isDownloadFirst = false;

    private FileOutputStream outStream =null;
    private BufferedOutputStream bufferedStream =null;
    private File saveFile =null;

    private int recount = 0;
    /**
     * Polls for the name list. It first runs 6 s after the request and then every 3 s while the
     * buffer is still empty. Runs 1 to 6 each resend the request, and run 7 (recount 7) gives up
     * and reports onThmNull. As soon as any name text has arrived, it stops and starts building
     * the list.
     */
    private Runnable readVideo = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(mVideoBuffer.toString())) {
                recount++;
                if (recount > 6) {
                    watchHandler.removeCallbacks(this);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (onUsbRefreshListener != null) {
                                onUsbRefreshListener.onThmNull();
                            }
                        }
                    });
                    LogUtils.d("获取USB视频名称为空 18000ms后关闭重发");
                    LogManager.getInstance().addLog("USB远程视频照片获取为空 18000ms后关闭重发 ");
                } else {
                    UsbWriteCommands.readRemoteVideo();
                    watchHandler.postDelayed(this, 3000);
                    LogUtils.d("获取USB视频名称为空 重发 recount = " + recount);
                    LogManager.getInstance().addLog("USB远程视频照片获取为空 重发 recount = " + recount);
                }
            } else {
                watchHandler.removeCallbacks(this);
                downloadOneThm();
            }
        }
    };

    /**
     * Type 0x0E packets carry name data and are appended as hex. Type 0x0F packets carry file
     * data; they are routed by isDownload.
     */
    @Override
    public void onResult(byte[] recBytes, int type) {
        if (type == 0x0E) {
            String videoNames = ObjectUtils.bytesToHexString(recBytes);
            LogManager.getInstance().addLog("USB相册视频名称 = "+videoNames);
            mVideoBuffer.append(videoNames);
        } else if (type == 0x0F) {
            isDownloadFile =true;
            if(isDownload){
                downloadSourceFile(recBytes);
            }else {
                downloadRemoteThm(recBytes);
            }
        }
    }

    /**
     * Resets the retry count and the buffer before sending the request, so old names and old
     * counts do not leak into the new listing. Removing readVideo before posting it keeps only one
     * poll chain alive.
     */
    public void readRemoteVideos() {
        LogManager.getInstance().addLog("发送usb视频名称请求");
        recount = 0;
        isDownload =false;
        mVideoBuffer = new StringBuffer();
        UsbWriteCommands.readRemoteVideo();
        watchHandler.removeCallbacks(readVideo);
        watchHandler.postDelayed(readVideo, 6000);
    }

    /**
     * Sends the delete command with the stored source bytes, then drops the entry locally. Later
     * indices shift down by one, so callers must re-read positions.
     */
    public void deleteVideo(int mediaIndex) {
        Names names = mVideoList.get(mediaIndex);
        UsbWriteCommands.deleteRemoteMedia(names.getSrc_b());
        mVideoList.remove(mediaIndex);
        mVideoSum = mVideoList.size();
    }

    /**
     * After this call, every file packet is treated as video data until the transfer ends or fails
     * and isDownload is cleared.
     */
    public void downloadVideo(int position){
        isDownload =true;
        downloadIndex =position;
        Names names= mVideoList.get(position);
        LogUtils.d("发送下载名称",names.getSrc());
        UsbWriteCommands.downloadRemoteVideo(names.getSrc_b());
    }

    /**
     * Builds mVideoList from the buffered names. It reports the thumbnails already cached right
     * away and requests the first missing one, leaving downloadRemoteThm to continue the chain.
     */
    private void downloadOneThm() {
        String temp = mVideoBuffer.toString();
        mVideoList = new ArrayList<>();
        // Splits the accumulated hex text on the hex separator 0d0a, so every element is one name
        // still encoded as hex.
        List<String> videoList = new ArrayList<>(Arrays.asList(temp.split("0d0a")));
        List<String> videoNewList = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i++) {
            String name = ObjectUtils.hexToString(videoList.get(i));
            // Names without "video" get the hex of "video/" prefixed. That way split("/")[1] later
            // always yields the bare file name.
            if (!name.contains("video")) {
                String head = ObjectUtils.bytesToHexString("video/".getBytes());
                videoNewList.add(head + videoList.get(i));
            } else {
                videoNewList.add(videoList.get(i));
            }
        }
        // One entry is created per thumbnail name. Video names only fill in the entries they
        // match, so a video with no thumbnail is never listed.
        for (int i = 0; i < videoNewList.size(); i++) {
            String name = ObjectUtils.hexToString(videoNewList.get(i));
            if (name.contains(".thm")) {
                byte[] thm_b=ObjectUtils.hexStringToByte(videoNewList.get(i));
                mVideoList.add(new Names("", name,null,thm_b));
                LogUtils.i("视频缩略图",name,ObjectUtils.bytesToHexString(thm_b));
            }
        }
        for (int i = 0; i < videoNewList.size(); i++) {
            String name = ObjectUtils.hexToString(videoNewList.get(i));
            byte[] videoB = ObjectUtils.hexStringToByte(videoNewList.get(i));
            // srcName is everything before the first dot, including the "video/" prefix. Every
            // thumbnail whose name contains it receives this video's name and bytes.
            if (name.contains(".mp4")||name.contains(".MP4")) {
                String srcName = name.split("\\.")[0];
                for (int z = 0; z < mVideoList.size(); z++) {
                    if (mVideoList.get(z).getThm().contains(srcName)) {
                        mVideoList.get(z).setSrc(name);
                        mVideoList.get(z).setSrc_b(videoB);
                    }
                }
            }
        }
        mVideoSum = mVideoList.size();
        mVideoCurNum = 0;
        if(mVideoSum!=0){
            for (int i = 0; i < mVideoList.size(); i++) {
                // The cache file name is the part after "/". For example, "video/ABC.thm" is
                // cached as "ABC.thm" in the video directory.
                String finalName = mVideoList.get(i).getThm().split("/")[1];
                File videoFile = new File(getVideoDirectory(),finalName);
                mVideoCurNum = i;
                // Cached thumbnails are reported immediately and skipped. The loop breaks at the
                // first uncached one, with mVideoCurNum left pointing at it.
                if (videoFile.exists()) {
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.setFtpName(finalName);
                    albumBean.setThumbnail(videoFile);
                    // The title uses the first 15 characters of the base name, so every thumbnail
                    // base name must be at least 15 characters long.
                    albumBean.setTitleTime(finalName.split("\\.")[0].substring(0, 15));
                    String[] srcParts = mVideoList.get(mVideoCurNum).getSrc().split("/");
                    // When the source path has no "/" segment, downLoadName stays empty and the
                    // entry is reported as not downloaded, rather than pointing at the save
                    // directory itself.
                    String downLoadName = srcParts.length > 1 ? srcParts[1] : "";
                    File downLoadFile = new File(Setting.savePath, downLoadName);
                    if (!downLoadName.isEmpty() && downLoadFile.exists()) {
                        albumBean.setDownload(true);
                        albumBean.setFile(downLoadFile);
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
                    // onComplete fires here only when the last entry was already cached, because
                    // otherwise the loop broke earlier.
                    if(mVideoCurNum ==mVideoSum-1){
                        if(onUsbRefreshListener!=null){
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
                } else {
                    Names names = mVideoList.get(i);
                    // Requests this thumbnail and arms the stall watchdog, which first checks 4 s
                    // later.
                    UsbWriteCommands.downloadRemoteVideo(names.getThm_b());
                    watchHandler.removeCallbacks(checkDownloadThm);
                    watchHandler.postDelayed(checkDownloadThm, 4000);
                    break;
                }
            }
        }else {
            if(onUsbRefreshListener!=null){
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

    /**
     * Assembles one thumbnail from file packets. A header packet starts with 0xFF 0xFF followed by
     * a 4-byte total length, and any bytes after those 6 are the first payload. For example, a
     * 1030-byte header packet declaring 4000 gives nowLength 1024. Later packets are appended
     * while they fit in the remaining 2976 bytes, and the thumbnail is complete when nowLength
     * reaches 4000.
     */
    private void downloadRemoteThm(byte[] recBytes) {
        int len = recBytes.length;
        byte[] databyte = new byte[recBytes.length];
        System.arraycopy(recBytes, 0, databyte, 0, recBytes.length);
        if (recBytes.length >= 6 && databyte[0] == (byte) 0xFF && databyte[1] == (byte) 0xFF) {
            int imageLength = ObjectUtils.bytesToInt2(new byte[]{databyte[2], databyte[3], databyte[4], databyte[5]});
            // A negative length, or one smaller than the payload already received, discards the
            // partial thumbnail. The watchdog then re-requests it.
            if (imageLength < 0 || imageLength < databyte.length - 6) {
                closeThm();
                LogUtils.d("数据异常");
                return;
            }
            imageByte = new byte[imageLength];
            sumLength = imageByte.length;
            if (recBytes.length > 6) {
                int tempLength = databyte.length - 6;
                byte[] firstByte = new byte[tempLength];
                System.arraycopy(databyte, 6, firstByte, 0, firstByte.length);
                System.arraycopy(firstByte, 0, imageByte, 0, firstByte.length);
                nowLength = firstByte.length;
            }
        } else {
            // A continuation packet is accepted only when a header has started a buffer and the
            // packet fits in the remaining space. Anything else resets the assembly.
            if (imageByte != null && nowLength >= 0 && databyte.length <= imageByte.length - nowLength) {
                System.arraycopy(databyte, 0, imageByte, nowLength, databyte.length);
                nowLength += len;
            } else {
                closeThm();
                LogUtils.d("数据异常");
                return;
            }
        }
        // On completion the thumbnail is saved and the next entry is requested. That request goes
        // out whether or not the next thumbnail is already cached. After the last entry, the
        // watchdog is stopped and onComplete is posted.
        if (nowLength == sumLength) {
            saveThm(imageByte);
            closeThm();
            if (mVideoCurNum < mVideoSum - 1) {
                mVideoCurNum++;
                Names nextVideoName = mVideoList.get(mVideoCurNum);
                UsbWriteCommands.downloadRemoteVideo(nextVideoName.getThm_b());
            }else if(mVideoCurNum ==mVideoSum-1){
                watchHandler.removeCallbacks(checkDownloadThm);
                if(onUsbRefreshListener!=null){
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
     * Streams one video into Setting.savePath. The header packet gives the total size and opens
     * the file, and each later packet is written and flushed immediately. Progress is posted after
     * every packet, and success is posted once the byte count equals the declared size.
     */
    private void downloadSourceFile(byte[] recBytes) {
        int len = recBytes.length;
        byte[] databyte = new byte[recBytes.length];
        System.arraycopy(recBytes, 0, databyte, 0, recBytes.length);
        // The !isDownloadFirst check means that once the header is parsed, later packets that
        // happen to start with 0xFF 0xFF are written as plain data.
        if (recBytes.length >= 6 && databyte[0] == (byte) 0xFF && databyte[1] == (byte) 0xFF && !isDownloadFirst) {
            isDownloadFirst = true;
            sumLengthVideo = ObjectUtils.bytesToInt2(new byte[]{databyte[2], databyte[3], databyte[4], databyte[5]});
            nowLengthVideo = databyte.length - 6;
            downloadProgress = 0;
            // The saved file name is the part after "/" in the stored source path, so a video with
            // no matched source cannot be saved.
            String saveName = mVideoList.get(downloadIndex).getSrc().split("/")[1];

            saveFile = new File(Setting.savePath, saveName);
            try {
                outStream =new FileOutputStream(saveFile);
                bufferedStream =new BufferedOutputStream(outStream);
                if (recBytes.length > 6) {
                    int tempLength = nowLengthVideo;
                    byte[] firstByte = new byte[tempLength];
                    System.arraycopy(databyte, 6, firstByte, 0, firstByte.length);
                    bufferedStream.write(firstByte);
                    bufferedStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                resetVideo();
                LogUtils.e("数据异常");
                if (onUsbDownloadListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onUsbDownloadListener.onFail();
                        }
                    });
                }
                return;
            }

        } else {
            // A data packet that arrives before any header opened the stream aborts the download
            // and reports onFail.
            if (bufferedStream != null) {
                try {
                    bufferedStream.write(databyte);
                    bufferedStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    resetVideo();
                    LogUtils.e("数据异常");
                    if (onUsbDownloadListener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onUsbDownloadListener.onFail();
                            }
                        });
                    }
                    return;
                }
                nowLengthVideo += len;
            } else {
                isDownload =false;
                resetVideo();
                LogUtils.e("数据异常");
                if (onUsbDownloadListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onUsbDownloadListener.onFail();
                        }
                    });
                }
                return;
            }
        }
        // The float division keeps fractions before scaling. For example, 512000 of 1024000 bytes
        // gives 50.
        downloadProgress = (int) (((float) nowLengthVideo / (float) sumLengthVideo) * 100) ;
        if(onUsbDownloadListener!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onUsbDownloadListener.onProgress(downloadProgress);
                }
            });
        }

        // Completion needs an exact match. A transfer that overshoots the declared size never
        // reports success.
        if (nowLengthVideo == sumLengthVideo) {
            LogUtils.d("下载视频成功", saveFile.getPath());
            isDownload =false;
            resetVideo();
            if (onUsbDownloadListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onUsbDownloadListener.onSuccess(saveFile);
                    }
                });

            }
        }

    }

    /**
     * Drops the partial thumbnail so the next packet must start with a fresh header.
     */
    private void closeThm(){
        imageByte = null;
        nowLength = 0;
        sumLength = 0;
        isDownloadFile=false;
    }

    /**
     * Closes the video streams and clears all download counters, so the next header packet starts
     * a new file. isDownload itself is left to the callers.
     */
    private void resetVideo(){
        if(outStream!=null){
            try {
                outStream.close();
                outStream=null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(bufferedStream!=null){
            try {
                bufferedStream.close();
                bufferedStream =null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        downloadProgress = 0;
        nowLengthVideo = 0;
        sumLengthVideo = 0;
        isDownloadFirst = false;
        isDownloadFile=false;
    }

    /**
     * Decodes the received bytes and re-encodes them as JPEG at quality 70 into the cache file. If
     * decoding fails nothing is written, but the entry is still reported with that file path.
     */
    private void saveThm(byte[] imageByte) {
        String name = mVideoList.get(mVideoCurNum).getThm().split("/")[1];
        File videoFile = new File(getVideoDirectory(),name);
        Bitmap bm = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        if (bm != null) {
            try {
                FileOutputStream fos = new FileOutputStream(videoFile);
                bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();
                bm.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //显示并保存
        AlbumBean albumBean = new AlbumBean();
        albumBean.setFtpName(name);
        albumBean.setThumbnail(videoFile);
        // The same 15-character base-name rule as in downloadOneThm applies here.
        albumBean.setTitleTime(name.split("\\.")[0].substring(0, 15));
        String[] srcParts = mVideoList.get(mVideoCurNum).getSrc().split("/");
        String downLoadName = srcParts.length > 1 ? srcParts[1] : "";
        File downLoadFile = new File(Setting.savePath, downLoadName);
        if (!downLoadName.isEmpty() && downLoadFile.exists()) {
            albumBean.setDownload(true);
            albumBean.setFile(downLoadFile);
        } else {
            albumBean.setDownload(false);
        }
        closeThm();
        if(onUsbRefreshListener!=null){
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
     * Writes a whole video in one call and reports success even when the write threw, because the
     * exception is only printed.
     */
    private void saveSourceFile(byte[] bytes) {
        String  src = mVideoList.get(downloadIndex).getSrc();
        String  name = src.split("/")[1];
        File saveFile = new File(Setting.savePath, name);
        FileOutputStream out = null;
        BufferedOutputStream bos =null;
        try {
            out = new FileOutputStream(saveFile);
            bos =new BufferedOutputStream(out);
            bos.write(bytes);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bos!=null){
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            resetVideo();
        }
        if(onUsbDownloadListener!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onUsbDownloadListener.onSuccess(saveFile);
                }
            });
        }
    }

    /**
     * Bound to the Looper of the thread that built the singleton; both retry runnables run on it.
     */
    private Handler watchHandler = new Handler();

    //每2秒检查一次缩略图下载序号，序号未变化则重新请求当前缩略图
    private final Runnable checkDownloadThm = new Runnable() {
        @Override
        public void run() {
            // When the index has not moved since the previous tick, the partial thumbnail is
            // discarded and the current one is requested again. On the first tick after a new
            // listing, lastVideoCurNum still holds the old value.
            if (lastVideoCurNum == mVideoCurNum) {
                closeThm();
                Names videoName = mVideoList.get(mVideoCurNum);
                LogUtils.d("卡住重新获取", videoName.getThm());
                UsbWriteCommands.downloadRemoteVideo(videoName.getThm_b());
            }
            lastVideoCurNum = mVideoCurNum;
            // Reschedules every 2 s while the index is in range. The completion path in
            // downloadRemoteThm is what stops it.
            if (mVideoCurNum < mVideoSum) {
                watchHandler.removeCallbacks(checkDownloadThm);
                watchHandler.postDelayed(checkDownloadThm, 2000);
            }
        }
    };

    /**
     * Returns the "video" subdirectory of the app's external cache, creating it on first use. The
     * mkdir result is only logged.
     */
    private File getVideoDirectory() {
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), "video");
        if (!file.exists()) {
            Boolean bool = file.mkdir();
            LogUtils.i(bool);
        }
        return file;
    }

    /**
     * Deletes the files directly inside the thumbnail cache directory. Nested directories are not
     * removed if they still contain files.
     */
    private void deleteTempPicture() {
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), "video");
        if (file.exists()) {
            if (file.listFiles() == null) {
                return;
            }
            File[] files = file.listFiles();
            for (File it : files) {
                it.delete();
            }
        }
    }

    /**
     * True while file packets for a thumbnail or video transfer are being handled.
     */
    public boolean isDownloadFile() {
        return isDownloadFile;
    }

    /**
     * Returns the file of the latest video download, set once its header packet arrives, or null
     * before any download.
     */
    public File getDownloadFile() {
        return saveFile;
    }


    /**
     * Percentage of the current video download, reset to 0 by resetVideo.
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Listener for list entries, completion and an empty name list. The posted callbacks re-check
     * it for null because it may be cleared before they run.
     */
    public void setOnUsbRefreshListener(OnUsbRefreshListener onUsbRefreshListener) {
        this.onUsbRefreshListener = onUsbRefreshListener;
    }

    /**
     * Receives progress, success and failure for video downloads. Unlike the refresh listener, it
     * is not re-checked inside the posted callbacks.
     */
    public void setOnUsbDownloadListener(OnUsbDownloadListener onUsbDownloadListener) {
        this.onUsbDownloadListener = onUsbDownloadListener;
    }
}
