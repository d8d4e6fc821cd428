/*
 * Wraps an Apache Commons Net FTPClient that connects to Setting.ftpHost using
 * NetworkTransportControl's socket factory, logs in, and moves into one working directory chosen
 * at construction. Callers construct it, call connect, list with getListFiles or transfer through
 * the exposed FTPClient relative to that directory, and finish with disconnect. The constructor
 * fixes the directory, port and credentials from PlayInfo. The nested listener interfaces carry
 * results for the asynchronous operations built on this class.
 */
package com.bravetra.ftp;

import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.valdelix.baselibrary.connect.NetworkTransportControl;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class BaseFtpClient {

    /**
     * Remote working directory: dir as given, except that PlayInfo.chipMaker equal to 5 forces
     * "photo".
     */
    private String DIRECTORY_NAME;
    public final FTPClient ftpClient;

    public BaseFtpClient(String dir) {

        if (PlayInfo.chipMaker == 5) {
            DIRECTORY_NAME = "photo";
        } else {
            DIRECTORY_NAME = dir;
        }
        // The field initializers below run before this body even though they are declared later,
        // so these assignments replace the default port, username and password.
        if (PlayInfo.isNewMr100()) {
            port = 21;
            username = "AW819";
            password = "1663819";
            if (dir.equals("picture")) {
                DIRECTORY_NAME = "photo";
            }
        }
        ftpClient = new FTPClient();
    }

    /**
     * Used only when Setting.ftpPort is not positive; for example, ftpPort 0 connects on 8021, or
     * on 21 after the constructor's override.
     */
    private int port = 8021;
    private String username = "ftp";
    private String password = "";

    public interface OnQuantityListener {
        void onSuccess(int Quantity);

        void onFail();
    }

    public interface OnDownloadThmListener {
        void onSuccess(List<AlbumBean> albumBeanList);

        void onFail();
    }

    public interface OnDownloadListener {
        void onSuccess(File file);

        void onFail();

        void onProgress(int progress);
    }

    public interface OnDeleteListener {
        void onSuccess();

        void onFail();
    }

    /**
     * Returns true only after connect, login and both reply checks pass. Any IOException,
     * including the two thrown here after disconnecting, is printed and the method returns isOK
     * instead. Passive mode and binary type are set after login so that later listings and
     * transfers use them.
     */
    public boolean connect() {
        boolean isOK = false;
        try {
            ftpClient.setControlEncoding("UTF-8");
            ftpClient.setSocketFactory(NetworkTransportControl.getInstance().getWifiSocketFactory());
            //连接到ftp服务器
            ftpClient.connect(Setting.ftpHost, Setting.ftpPort > 0 ? Setting.ftpPort : port);
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            } else {
                LogUtils.d("远程相册登录信息", port, username, DIRECTORY_NAME);
                //登录，成功返回 true
                isOK = ftpClient.login(username, password);
                reply = ftpClient.getReplyCode();
                if (!FTPReply.isPositiveCompletion(reply)) {
                    ftpClient.disconnect();
                    throw new IOException("connect fail: " + reply);
                } else {
                    //使用被动模式
                    ftpClient.enterLocalPassiveMode();
                    //设置传输媒体
                    ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                    LogUtils.print("login");
                    // 更改当前工作目录
                    ftpClient.changeWorkingDirectory(DIRECTORY_NAME);
                    //返回 true 说明登录成功
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Logs out first, and the finally block closes the socket even when logout throws; does
     * nothing when the socket is not connected, so it can follow a failed connect.
     */
    public void disconnect() {
        if (ftpClient.isConnected()) {
            try {
                //先注销当前用户
                ftpClient.logout();
                LogUtils.print("logout");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    ftpClient.disconnect();
                    LogUtils.print("disconnect");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isConnected(){
        return ftpClient.isConnected();
    }

    public FTPClient getFtpClient() {
        return ftpClient;
    }

    /**
     * Lists the working directory that connect moved into; returns null on IOException, which
     * callers check for as well as an empty array.
     */
    public FTPFile[] getListFiles() {
        try {
            return ftpClient.listFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
