/*
 * Photo access on the device's FTP "picture" folder, run off the calling thread. Each public
 * static method builds its own PhotoFtpClient, connects, works on the folder listing from
 * getListFiles, posts its callbacks through a Handler bound to the caller's Looper, and
 * disconnects before the thread ends. Thumbnails are cached in the app cache under the same folder
 * name, and full photos are saved under Setting.savePath. downloadThmByPage checks that folder to
 * report which photos are already downloaded. No connection or state is shared between calls, so
 * calls may overlap.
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

/**
 * Photo twin of VideoFtpClient: the device's "picture" folder. Every call runs on a new thread with
 * its own connection and posts its result to the caller's Looper.
 */
public class PhotoFtpClient extends BaseFtpClient {

    /**
     * Used twice: as the remote folder handed to the base client, and as the name of the local
     * thumbnail cache folder.
     */
    private static final String DIRECTORY_NAME = "picture";

    public PhotoFtpClient() {
        super(DIRECTORY_NAME);
    }

    /**
     * Thumbnail cache folder, created on demand.
     */
    public static File getPictureDirectory() {
        // mkdir's result is only logged, so this still returns the File when creation fails.
        File directory = new File(AppUtils.getApplicationContext().getCacheDir(), DIRECTORY_NAME);
        if (!directory.exists()) {
            LogUtils.i(directory.mkdir());
        }
        return directory;
    }

    /**
     * Deletes the cached thumbnails; the folder itself is kept.
     */
    public static void deleteTempPicture() {
        // listFiles gives null when the folder is missing, and the loop is then skipped. The
        // delete results are ignored.
        File[] files = new File(AppUtils.getApplicationContext().getCacheDir(), DIRECTORY_NAME).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Photos are .jpg files (any case) with plain names, so they can become local file names.
     */
    private static boolean isPhoto(String name) {
        return name.toLowerCase().endsWith(".jpg") && VideoFtpClient.isPlainFileName(name);
    }

    /**
     * Counts the listed names that pass isPhoto. A null listing still reports success, with 0.
     */
    public static void getAllQuantity(OnQuantityListener listener) {
        // Built on the calling thread before the worker starts, so every callback lands on the
        // caller's Looper.
        Handler handler = new Handler(Looper.myLooper());
        new Thread(() -> {
            PhotoFtpClient ftpClient = new PhotoFtpClient();
            if (ftpClient.connect()) {
                FTPFile[] ftpFiles = ftpClient.getListFiles();
                int count = 0;
                if (ftpFiles != null) {
                    for (FTPFile ftpFile : ftpFiles) {
                        if (isPhoto(ftpFile.getName()))
                            count++;
                    }
                }
                // A copy is needed because the lambda can capture only an effectively final value.
                int finalCount = count;
                handler.post(() -> listener.onSuccess(finalCount));
            } else {
                handler.post(listener::onFail);
            }
            // Runs after the post on both paths, so the connection is closed whether or not the
            // connect succeeded.
            ftpClient.disconnect();
        }).start();
    }

    /**
     * page is 1-based; the last-listed photos fill the first page. The thumbnail is the listed
     * "<base>.thm", else the photo itself, cached in getPictureDirectory().
     */
    public static void downloadThmByPage(int page, int count, OnDownloadThmListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        new Thread(() -> {
            PhotoFtpClient ftpClient = new PhotoFtpClient();
            if (ftpClient.connect()) {
                FTPClient client = ftpClient.getFtpClient();
                FTPFile[] ftpFiles = ftpClient.getListFiles();
                List<AlbumBean> albumBeanList = new ArrayList<>();
                if (ftpFiles != null) {
                    // The names are kept so the ".thm" lookup below can use contains on the whole
                    // listing, not only on the photos.
                    List<String> names = new ArrayList<>();
                    for (FTPFile ftpFile : ftpFiles)
                        names.add(ftpFile.getName());
                    int photoCount = 0;
                    // Walks the listing backwards. Non-photo names are skipped without advancing
                    // photoCount, so ".thm" files never take a page slot.
                    for (int i = names.size() - 1; i >= 0; i--) {
                        String photoName = names.get(i);
                        if (!isPhoto(photoName))
                            continue;
                        // A half-open window of photo indices. With page 2 and count 20,
                        // photoCount 20 to 39 is kept: the 21st to 40th photos counted from the
                        // end of the listing.
                        if (photoCount >= (page - 1) * count && photoCount < page * count) {
                            AlbumBean albumBean = new AlbumBean();
                            albumBean.setFtpName(photoName);
                            albumBeanList.add(albumBean);
                        }
                        photoCount++;
                    }
                    for (AlbumBean albumBean : albumBeanList) {
                        String photoName = albumBean.getFtpName();
                        // isPhoto guarantees a ".jpg" suffix, so lastIndexOf finds a dot. "A1.JPG"
                        // becomes "A1.thm", and that lower-case name must match the listing
                        // exactly.
                        String thumName = photoName.substring(0, photoName.lastIndexOf('.')) + ".thm";
                        if (!names.contains(thumName))
                            thumName = photoName;
                        // Keyed by the remote name, so an existing cache file is reused and never
                        // fetched again.
                        File thumFile = new File(getPictureDirectory(), thumName);
                        if (!thumFile.exists()) {
                            // retrieved stays false when an exception is thrown, so a partly
                            // written file is removed and is not mistaken for a cached one next
                            // time.
                            boolean retrieved = false;
                            try (OutputStream outputStream = new FileOutputStream(thumFile)) {
                                retrieved = client.retrieveFile(thumName, outputStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (!retrieved)
                                thumFile.delete();
                        }
                        // The File is set whether or not it exists at this point.
                        albumBean.setThumbnail(thumFile);
                        File sourceFile = new File(Setting.savePath, photoName);
                        // Downloaded means a local file with the same name exists in
                        // Setting.savePath.
                        albumBean.setDownload(sourceFile.exists());
                        if (sourceFile.exists())
                            albumBean.setFile(sourceFile);
                    }
                }
                // The list is empty when the listing was null or the page lies past the last
                // photo.
                handler.post(() -> listener.onSuccess(albumBeanList));
            } else {
                handler.post(listener::onFail);
            }
            ftpClient.disconnect();
        }).start();
    }

    /**
     * Saves the listed photo fileName as Setting.savePath/fileName; a partial file is deleted on failure.
     */
    public static void downloadSourceFile(String fileName, OnDownloadListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        new Thread(() -> {
            PhotoFtpClient ftpClient = new PhotoFtpClient();
            FTPFile ftpFile = null;
            // A failed connect and a null listing both lead to the fail path below.
            FTPFile[] ftpFiles = ftpClient.connect() ? ftpClient.getListFiles() : null;
            if (ftpFiles != null) {
                for (FTPFile file : ftpFiles) {
                    // The name must appear in the listing and also pass isPhoto, so non-photo
                    // names always fail.
                    if (file.getName().equals(fileName) && isPhoto(fileName)) {
                        ftpFile = file;
                        break;
                    }
                }
            }
            if (ftpFile == null) {
                handler.post(listener::onFail);
                ftpClient.disconnect();
                return;
            }
            FTPClient client = ftpClient.getFtpClient();
            // Passive mode and disabled remote verification apply to the data connection that
            // retrieveFileStream is about to open. With verification off, Commons Net accepts a
            // data connection from a host other than the control connection's host.
            client.enterLocalPassiveMode();
            client.setRemoteVerificationEnabled(false);
            File saveFile = new File(Setting.savePath, fileName);
            long fileSize = ftpFile.getSize();
            // The resources close in reverse order, so the input stream is closed before
            // completePendingCommand runs, which Commons Net requires. A null resource is skipped
            // on close.
            try (FileOutputStream fos = new FileOutputStream(saveFile);
                 InputStream is = client.retrieveFileStream(fileName)) {
                // A null stream means the server refused the transfer. Throwing sends it through
                // the same delete-and-fail cleanup.
                if (is == null)
                    throw new IOException("no data connection: " + client.getReplyString());
                byte[] bytes = new byte[1024];
                long step = 0;
                int len;
                while ((len = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    step += len;
                    // The percent is taken from the listed size after each 1 KiB read. For a
                    // 2048-byte file, the first chunk posts 50 and the second posts 100.
                    final int progress = (int) (step * 100.0 / fileSize);
                    handler.post(() -> listener.onProgress(progress));
                }
            } catch (IOException e) {
                e.printStackTrace();
                saveFile.delete();
                handler.post(listener::onFail);
                ftpClient.disconnect();
                return;
            }
            boolean completed = false;
            try {
                // completePendingCommand reads the server's end-of-transfer reply. A false result
                // or an exception discards the saved file.
                completed = client.completePendingCommand();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!completed) {
                saveFile.delete();
                handler.post(listener::onFail);
                ftpClient.disconnect();
                return;
            }
            handler.post(() -> listener.onSuccess(saveFile));
            ftpClient.disconnect();
        }).start();
    }

    /**
     * Deletes by name in the remote folder without checking the listing or isPhoto.
     */
    public static void deleteFile(String fileName, OnDeleteListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        new Thread(() -> {
            PhotoFtpClient ftpClient = new PhotoFtpClient();
            boolean deleted = false;
            try {
                // The && short-circuits, so deleteFile is sent only after a successful connect. An
                // IOException leaves deleted false.
                deleted = ftpClient.connect() && ftpClient.getFtpClient().deleteFile(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Both method references are Runnables, so the ternary chooses which one is posted.
            handler.post(deleted ? listener::onSuccess : listener::onFail);
            ftpClient.disconnect();
        }).start();
    }
}
