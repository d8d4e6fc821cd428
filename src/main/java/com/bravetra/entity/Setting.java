/*
 * Holds app-wide album configuration in static fields: the folder to scan, a player activity class
 * for each stream type, the locale, grid column counts, empty-view images, the date colour and the
 * device FTP endpoint. getInstance lazily creates one Setting. Its setters write the static fields
 * and return the same object, so calls can be chained, e.g.
 * Setting.getInstance().savePath(dir).spanCountPhoto(4). Because the state is static, a value set
 * through any instance is visible everywhere. A reader that copies a value into its own static
 * final field keeps whatever value was present when that class was initialized.
 */
package com.bravetra.entity;

import com.bravetra.R;

import java.util.Locale;

public class Setting {
    /**
     * Must be set before album screens load. PhotoFragment builds a File from it, and that throws
     * NullPointerException when the path is null.
     */
    public static String savePath;
    public static Class rtspPlayActivity;
    public static Class mp4PlayActivity;
    public static Class mjMp4PlayActivity;
    public static Class h264PlayActivity;
    /**
     * Captured from the device locale when this class loads; a later system locale change is only
     * applied if locale() is called.
     */
    public static Locale locale = Locale.getDefault();
    public static boolean showImageName = false;
    public static boolean showRemoteAlbum = false;
    /**
     * Column counts for the album grids, e.g. 7 photo columns, in which a date title row spans all
     * 7 columns.
     */
    public static int spanCountVideo = 5;
    public static int spanCountPhoto = 7;
    public static int spanCountRemote = 6;
    public static int emptyResidVideo = R.drawable.img_media_empty;
    public static int emptyResidPhoto = R.drawable.img_media_empty;
    /**
     * Opaque white, written as ARGB.
     */
    public static int dateColor = 0XFFFFFFFF;
    public static boolean showShowDate = false;
    /**
     * FTP server of the device (album and firmware upload); runs and tests may point it elsewhere.
     * A port of 0 keeps each client's own port.
     */
    public static String ftpHost = "172.16.10.1";
    public static int ftpPort = 0;
    public static Setting mSetting = null;

    public static Setting getInstance() {
        if (mSetting == null) {
            mSetting = new Setting();
        }
        return mSetting;
    }

    public Setting savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public Setting locale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public Setting rtsp(Class rtspPlayActivity) {
        this.rtspPlayActivity = rtspPlayActivity;
        return this;
    }

    public Setting mp4(Class mp4PlayActivity) {
        this.mp4PlayActivity = mp4PlayActivity;
        return this;
    }

    public Setting mj(Class mjMp4PlayActivity) {
        this.mjMp4PlayActivity = mjMp4PlayActivity;
        return this;
    }

    public Setting h264(Class h264PlayActivity) {
        this.h264PlayActivity = h264PlayActivity;
        return this;
    }

    public Setting showImageName(boolean showImageName) {
        this.showImageName = showImageName;
        return this;
    }

    public Setting showRemoteAlbum(boolean showRemoteAlbum) {
        this.showRemoteAlbum = showRemoteAlbum;
        return this;
    }

    public Setting spanCountVideo(int spanCountVideo) {
        this.spanCountVideo = spanCountVideo;
        return this;
    }

    public Setting spanCountPhoto(int spanCountPhoto) {
        this.spanCountPhoto = spanCountPhoto;
        return this;
    }

    public Setting spanCountRemote(int spanCountRemote) {
        this.spanCountRemote = spanCountRemote;
        return this;
    }

    public Setting emptyResidVideo(int emptyResidVideo) {
        this.emptyResidVideo = emptyResidVideo;
        return this;
    }

    public Setting emptyResidPhoto(int emptyResidPhoto) {
        this.emptyResidPhoto = emptyResidPhoto;
        return this;
    }

    public Setting dateColor(int color) {
        this.dateColor = color;
        return this;
    }

    public Setting setShowShowDate(boolean showShowDate) {
        this.showShowDate = showShowDate;
        return this;
    }
}
