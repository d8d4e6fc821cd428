/*
 * Holds local entries, built from a File with createData taken from its last-modified time. It
 * also holds remote entries, whose ftpName, thumbnail and download flag are set through setters,
 * with file filled in once downloaded. The same class carries UI state: select for edit mode,
 * click to allow opening, and viewType to tell title rows from media rows. It is Serializable so
 * lists can travel in intents.
 */
package com.bravetra.entity;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One album entry: a date title row (viewType 2) or a local / remote media file (viewType 0).
 * Equality stays by identity: the lists match beans with == and remove().
 */
public class AlbumBean implements Serializable {
    private File file;
    private File thumbnail;
    private String ftpName;
    private boolean download;
    private boolean select;
    /**
     * Defaults to true, so an entry opens on tap unless it is switched off.
     */
    private boolean click = true;
    /**
     * Defaults to 0, the content type.
     */
    private int viewType;
    private String createData;
    private String titleTime;
    private String videoDuration;

    public AlbumBean() {
    }

    public AlbumBean(File file) {
        this.file = file;
        // The date is formatted in the default time zone, for example "2020-01-31 14:05:09". A
        // file that does not exist reports 0 for its last-modified time, which is formatted as
        // that epoch instant.
        createData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(file.lastModified()));
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(File thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFtpName() {
        return ftpName;
    }

    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * The local file name, or the remote name while the file is not downloaded.
     */
    public String getName() {
        return file != null ? file.getName() : ftpName;
    }

    /**
     * Size of the local file in megabytes, e.g. "3.00MB".
     */
    public String getSizeStr() {
        // For example, 3145728 bytes divided by 1024 twice gives 3.0, shown as "3.00MB"; the
        // decimal separator follows the default locale. An empty string is returned when file is
        // null.
        return file == null ? "" : String.format(Locale.getDefault(), "%.2fMB", file.length() / 1024f / 1024f);
    }
}
