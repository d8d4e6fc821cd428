/*
 * Runs video operations against the FTP server's video directory. Each public operation is a
 * static method that starts its own thread, builds a fresh VideoFtpClient, connects, does its
 * work, posts the outcome to a Handler on the calling thread's Looper and then disconnects, so no
 * connection is shared between calls. getAllQuantity counts videos, and downloadThmByPage builds
 * one page of AlbumBean entries with thumbnails cached under the app cache directory.
 * downloadSourceFile copies a video into Setting.savePath with progress reports, and deleteFile
 * removes a remote file. isPlainFileName limits the names used for matching and local paths to
 * single entries.
 */
package com.bravetra.ftp;

import android.os.Handler;
import android.os.Looper;

import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class VideoFtpClient extends BaseFtpClient{

    /**
     * Passed to the base constructor as the remote directory and also names the local thumbnail
     * cache folder; the base class still switches the remote one to "photo" when
     * PlayInfo.chipMaker is 5.
     */
    private static final String DIRECTORY_NAME = "video";

    public VideoFtpClient() {
        super(DIRECTORY_NAME);
    }

    /**
     * mkdir creates only this last level under the app cache directory; its result is only logged,
     * and the directory is returned either way.
     */
    public static File getVideoThumDirectory() {
        File directory = new File(AppUtils.getApplicationContext().getCacheDir(), DIRECTORY_NAME);
        if (!directory.exists()) {
            boolean mkdir = directory.mkdir();
            LogUtils.i(mkdir);
        }
        return directory;
    }

    /**
     * Empties the thumbnail cache by deleting each direct entry while keeping the directory; a
     * subdirectory that still holds files stays, since File.delete fails on it.
     */
    public static void deleteVideoTempPicture() {
        File videoPictureDirectory = new File(AppUtils.getApplicationContext().getCacheDir(), DIRECTORY_NAME);
        if (videoPictureDirectory.exists() && videoPictureDirectory.listFiles() != null) {
            File[] videoPictureFiles = videoPictureDirectory.listFiles();
            for (File file : videoPictureFiles) {
                file.delete();
            }
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so the listener runs there rather than on
     * the worker thread.
     */
    public static void getAllQuantity(OnQuantityListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                VideoFtpClient ftpClient = new VideoFtpClient();
                if (ftpClient.connect()) {
                    FTPFile[] ftpFiles = ftpClient.getListFiles();
                    // Counts names ending in lower-case ".mp4"; a null or empty listing still
                    // reports success with 0, and unlike downloadThmByPage these names are not
                    // filtered by isPlainFileName.
                    int count = 0;
                    if (ftpFiles != null && ftpFiles.length > 0) {
                        for (FTPFile ftpFile : ftpFiles) {
                            String fileName = ftpFile.getName();
                            if (fileName.endsWith(".mp4")) {
                                count++;
                            }
                        }
                    }
                    int finalCount = count;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(finalCount);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail();
                        }
                    });
                }
                ftpClient.disconnect();
            }
        };
        thread.start();
    }

    public static void downloadThmByPage(int page, int count, OnDownloadThmListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                VideoFtpClient ftpClient = new VideoFtpClient();
                if (ftpClient.connect()) {
                    FTPClient client = ftpClient.getFtpClient();
                    FTPFile[] ftpFiles = ftpClient.getListFiles();
                    List<AlbumBean> albumBeanList = new ArrayList<>();
                    if (ftpFiles != null && ftpFiles.length > 0) {
                        // The listing is walked from its last entry to its first, and only ".mp4"
                        // names that pass isPlainFileName advance videoCount, so paging counts
                        // matching videos, not all entries.
                        int videoCount = 0;
                        // page is 1-based. For example, page 2 with count 10 gives start 10 and
                        // end 20, keeping the 11th through 20th matching videos counted from the
                        // end of the listing.
                        int currentPage = page - 1;
                        int startPosition = currentPage * count;
                        int endPosition = currentPage * count + count;
                        for (int i = ftpFiles.length - 1; i >= 0; i--) {
                            FTPFile ftpFile = ftpFiles[i];
                            String videoName = ftpFile.getName();
                            if (videoName.endsWith(".mp4") && isPlainFileName(videoName)) {
                                if (videoCount >= startPosition && videoCount < endPosition) {
                                    AlbumBean albumBean = new AlbumBean();
                                    albumBean.setFtpName(videoName);
                                    albumBeanList.add(albumBean);
                                }
                                videoCount++;
                            }
                        }
                        for (AlbumBean albumBean : albumBeanList) {
                            String videoName = albumBean.getFtpName();
                            // "clip.mp4" looks for "clip.thm" in the same listing; when that is
                            // absent, the video file itself is fetched under its own name as the
                            // thumbnail.
                            String thumName = videoName.replace(".mp4", ".thm");
                            boolean isThumFile = false;
                            for (FTPFile ftpFile:ftpFiles){
                                if (ftpFile.getName().equals(thumName)){
                                    isThumFile = true;
                                    break;
                                }
                            }
                            if (!isThumFile){
                                thumName = videoName;
                            }
                            File videoThumFile = new File(getVideoThumDirectory(), thumName);
                            // An existing local file is reused as a cached copy, so the server is
                            // not asked again until deleteVideoTempPicture clears the cache.
                            if (!videoThumFile.exists()) {
                                boolean retrieved = false;
                                try {
                                    OutputStream outputStream = new FileOutputStream(videoThumFile);
                                    // On failure the partial or empty file is deleted, so a later
                                    // call fetches it again.
                                    retrieved = client.retrieveFile(thumName, outputStream);
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (!retrieved)
                                    videoThumFile.delete();
                            } else {
                                LogUtils.print("已经存在 跳过");
                            }
                            // Set even when retrieval failed and the file was deleted, so the bean
                            // can point to a file that does not exist.
                            albumBean.setThumbnail(videoThumFile);
                            // A video counts as downloaded only when a file of the same name
                            // exists in Setting.savePath, where downloadSourceFile writes it.
                            File videoSourceFile = new File(Setting.savePath, videoName);
                            if (videoSourceFile.exists()){
                                albumBean.setDownload(true);
                                albumBean.setFile(videoSourceFile);
                            }else {
                                albumBean.setDownload(false);
                            }
                        }
                    }
                    // Success is posted even for a null or empty listing, carrying an empty list.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(albumBeanList);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail();
                        }
                    });
                }
                ftpClient.disconnect();
            }
        };
        thread.start();
    }

    public static void downloadSourceFile(String fileName, OnDownloadListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                VideoFtpClient ftpClient = new VideoFtpClient();
                if (ftpClient.connect()) {
                    FTPClient client = ftpClient.getFtpClient();
                    FTPFile[] ftpFiles = ftpClient.getListFiles();
                    if (ftpFiles != null && ftpFiles.length > 0) {
                        FTPFile ftpFile = null;
                        for (FTPFile file : ftpFiles) {
                            // The name must match an entry exactly and pass isPlainFileName, which
                            // keeps new File(Setting.savePath, fileName) inside the save folder.
                            if (fileName.equals(file.getName()) && isPlainFileName(fileName)) {
                                ftpFile = file;
                                break;
                            }
                        }
                        if (ftpFile != null) {
                            client.enterLocalPassiveMode();
                            // Turns off the Commons Net check that the data connection comes from
                            // the same host as the control connection.
                            client.setRemoteVerificationEnabled(false);
                            long startTime = System.currentTimeMillis();

                            // Opening a FileOutputStream on this path truncates any earlier copy
                            // of the same name.
                            File file1 = new File(Setting.savePath, fileName);
                            try {
                                FileOutputStream fos = new FileOutputStream(file1);
                                InputStream is = client.retrieveFileStream(fileName);
                                // retrieveFileStream returns null when the server does not open
                                // the transfer; the server's reply text becomes the failure
                                // message.
                                if (is == null) {
                                    fos.close();
                                    throw new IOException(client.getReplyString());
                                }
                                byte[] bytes = new byte[1024];
                                long step = 0;
                                long fileSize = ftpFile.getSize();
                                int len = -1;
                                while ((len = is.read(bytes)) != -1) {
                                    fos.write(bytes, 0, len);
                                    step = step + len;
                                    // 计算进度
                                    final int progress = (int) ((((double) step) / fileSize) * 100);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onProgress(progress);
                                            }
                                        }
                                    });
                                }
                                fos.flush();
                                fos.close();
                                // The data stream is closed before completePendingCommand, which
                                // reads the server's final reply for this transfer; a false result
                                // fails the download even though the bytes were written.
                                is.close();
                                long endTime = System.currentTimeMillis();
                                LogUtils.print("下载完成：", (endTime - startTime), file1.length());

                                // 结束本次传输命令
                                if (!client.completePendingCommand()) {
                                    throw new IOException(client.getReplyString());
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onSuccess(file1);
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Any failure after the local file is opened, including a refused
                                // final reply, deletes the file, so downloadThmByPage will not
                                // mark that video as downloaded.
                                if (file1.exists()){
                                    file1.delete();
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFail();
                                    }
                                });
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail();
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail();
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail();
                        }
                    });
                }
                // Runs after every branch; disconnect skips its work when the socket is not
                // connected.
                ftpClient.disconnect();
            }
        };
        thread.start();
    }

    /**
     * Rejects null, empty, "." and "..", and any name containing '/' or the platform separator;
     * for example, "../a.mp4" fails because of its '/'. Each accepted name is a single entry in
     * the current directory.
     */
    static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * fileName goes to the server as given, relative to the working directory set in connect,
     * without an isPlainFileName check.
     */
    public static void deleteFile(String fileName, OnDeleteListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                VideoFtpClient ftpClient = new VideoFtpClient();
                if (ftpClient.connect()) {
                    FTPClient client = ftpClient.getFtpClient();
                    try {
                        // deleteFile returns false when the server refuses. An IOException here
                        // prints the stack trace and posts a failure.
                        if (client.deleteFile(fileName)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail();
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail();
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail();
                        }
                    });
                }
                ftpClient.disconnect();
            }
        };
        thread.start();
    }

}
