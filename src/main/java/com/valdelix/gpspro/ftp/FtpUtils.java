/*
 * Wraps an Apache Commons Net FTPClient to upload local files or whole folders to one FTP server.
 * connect() opens the control connection on Setting.ftpPort, or 21 when that is not positive, logs
 * in with fixed credentials and sets binary passive mode. upload() reconnects when needed, may
 * step into a named subfolder, then stores one file or recurses through a folder. The static
 * currentPath carries the logical remote path through that recursion and is shared by every
 * instance. getAllFile lists the working directory and deleteFile removes an entry by name.
 */
package com.valdelix.gpspro.ftp;

import android.text.TextUtils;

import com.bravetra.entity.Setting;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtils {
    /**
     * A single backslash, used by uploadingMany both as the separator when building remote folder
     * paths and as the root value it compares against.
     */
    private final static String REMOTE_PATH = "\\";
    /**
     * Read once from Setting.ftpHost when the instance is created, so a later change to that
     * setting needs a new FtpUtils.
     */
    private String HOST_NAME = Setting.ftpHost;
    /**
     * Fallback port, used only when Setting.ftpPort is zero or negative.
     */
    private int PORT = 21;
    private String userName = "AW819";
    private String password = "YOUR_FTP_PASSWORD";
    private FTPClient ftpClient;
    /**
     * Static, so every instance shares it; connect clears it, upload and getAllFile overwrite it,
     * and uploadingMany extends and then restores it.
     */
    private static String currentPath = "";

    public FtpUtils() {
        ftpClient = new FTPClient();
    }

    public boolean connect() {
        boolean flag = false;
        int reply;

        try {
            ftpClient.setControlEncoding("UTF-8"); //设置字符编码
            ftpClient.connect(HOST_NAME, Setting.ftpPort > 0 ? Setting.ftpPort : PORT);
            reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) //是否执行成功
            {
                ftpClient.disconnect(); //退出
                throw new IOException("connect fail: " + reply);
            }

            //ftp登陆
            flag = ftpClient.login(userName, password);
            // The login result becomes the return value; a non-positive reply after login
            // disconnects and throws, which the catch below only prints, leaving false.
            reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect(); //退出
                throw new IOException("connect fail: " + reply);
            }

            //配置参数
            FTPClientConfig config = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);//查看FTP的系统类型信息
            // The config is keyed by the first word of the SYST reply, e.g. "UNIX Type: L8" gives
            // "UNIX", which selects how listings are parsed.
            config.setServerLanguageCode("zh");

            ftpClient.configure(config);
            ftpClient.enterLocalPassiveMode();  //进入被动模式
            //设置文件的类型为二进制
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            LogUtils.print("login");
            currentPath = "";
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any IOException is only printed, so a false result does not say whether the socket is
        // still open.
        return flag;
    }

    public boolean isConnected() {
        return ftpClient.isConnected();
    }

    //退出ftp连接
    public void disconnect() {
        if (ftpClient != null) {
            try {
                ftpClient.logout();  //退出登陆服务器
                ftpClient.disconnect();  //退出关闭连接
                LogUtils.d("正常断开");
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.d("异常断开");
            }
        }
    }


    /**
     * 上传文件或文件夹，path 为空时上传到当前目录
     *
     */
    public boolean upload(File file, String path) {

        LogUtils.print("----upload----");
        boolean flag = false;
        if (isConnected()) {
            try {
                // Stored before any directory change so uploadingMany builds remote folder names
                // beneath it.
                currentPath = path;
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();  //进入被动模式
                ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
                // Enters path only if an entry of exactly that name is listed in the working
                // directory; otherwise the upload goes to the current directory with no error.
                if (!TextUtils.isEmpty(path)) {
                    //进入文件夹
                    FTPFile[] ftpFiles = ftpClient.listFiles();
                    for (FTPFile f : ftpFiles) {
                        if (path.equals(f.getName())) {
                            ftpClient.changeWorkingDirectory(f.getName());
                            break;
                        }
                    }
                }
                if (file.isDirectory()) {
                    // 上传文件夹
                    flag = uploadingMany(file);
                } else {
                    flag = uploadingSingle(file);  //上传单个文件
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On an I/O error the connection is dropped and the same upload is started again
                // from the beginning, with no limit on attempts.
                disconnect();
                return upload(file, path);
            }
        } else {
            // When not connected, reconnects once; if connect returns false the method returns
            // false without uploading.
            disconnect();
            //重连
            if (connect())
                return upload(file, path);
        }
        return flag;
    }


    /**
     * 上传单个文件
     *
     */
    private boolean uploadingSingle(File singleFile) throws IOException {
        boolean flag = false;
        //创建需要上传的文件
        InputStream iStream;   //流
        iStream = new FileInputStream(singleFile);
        // Stores under the local file name in the current remote working directory; the stream is
        // closed only if storeFile returns without throwing.
        flag = ftpClient.storeFile(singleFile.getName(), iStream); // 上传到FTP
        iStream.close();  //关闭流
        return flag;
    }

    /**
     * 上传多个文件夹内的文件
     *
     */
    private boolean uploadingMany(File singleFile) throws IOException {
        boolean flag = false;
        // Saves both the logical path and the server's working directory so they can be put back
        // after this folder's recursion.
        String parentPath = currentPath;
        String parentDir = ftpClient.printWorkingDirectory();
        // Example: currentPath "logs" and folder "a" give "logs\a"; currentPath equal to the
        // backslash gives "\a", avoiding a doubled separator.
        if (!currentPath.equals(REMOTE_PATH)) {
            currentPath = currentPath + REMOTE_PATH + singleFile.getName();
        } else {
            currentPath = currentPath + singleFile.getName();
        }
        // The results of makeDirectory and changeWorkingDirectory are ignored, so an existing
        // remote folder is reused.
        ftpClient.makeDirectory(currentPath);
        ftpClient.changeWorkingDirectory(currentPath);
        File[] matcheFiles = singleFile.listFiles();
        // Hidden entries are skipped; flag keeps only the result of the last file or subfolder
        // handled, so an empty folder returns false.
        for (File f : matcheFiles) {
            if (f.isHidden()) {
                // 去除隐藏文件
            } else if (f.isDirectory()) {
                flag = uploadingMany(f);// 递归,迭代上传
            } else {
                flag = uploadingSingle(f); // 上传单个文件
            }
        }
        currentPath = parentPath;
        if (parentDir != null) {
            ftpClient.changeWorkingDirectory(parentDir);
        }
        return flag;
    }

    /**
     * Lists the current working directory; path only replaces currentPath and does not change what
     * is listed. On error the empty array is returned.
     */
    public FTPFile[] getAllFile(String path) {
        FTPFile[] files = {};

        try {
            currentPath = path;
            ftpClient.enterLocalPassiveMode();  //进入被动模式
            ftpClient.setRemoteVerificationEnabled(false);
            files = ftpClient.listFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * The name is resolved against the working directory; a refusal or I/O error returns false.
     */
    public boolean deleteFile(String filename) {
        boolean flag = false;
        try {
           flag =  ftpClient.deleteFile(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
