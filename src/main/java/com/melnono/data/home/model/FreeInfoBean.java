/*
 * Describes one free material file: id, title, type, file type, size text, creation time and two
 * URL strings, all reached through getters and setters. It adds three public fields with no
 * accessors for the client's list: a tick for batch download, a download state and a mark for a
 * file not yet opened. Code reads and writes those three directly.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 免费资料: a downloadable free material file.
 */
public class FreeInfoBean implements Serializable {

    private int id;
    private String title;
    private String type;
    /**
     * e.g. "pdf".
     */
    private String file_type;
    /**
     * Size as display text.
     */
    private String file_size_human;
    /**
     * Kept as a string, so ordering files by it compares text unless it is parsed first.
     */
    private String created_at;
    /**
     * down_url and download_url are two independent fields; setting one leaves the other as it
     * was.
     */
    private String down_url;
    private String download_url;
    /**
     * Local state: ticked in the batch-download list.
     */
    public boolean is_selected;
    /**
     * Local state: the download state (0 none, or a DownloadManager state).
     */
    public int status;
    /**
     * Local state: downloaded but not opened yet.
     */
    public boolean isNewDownload;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_size_human() {
        return file_size_human;
    }

    public void setFile_size_human(String file_size_human) {
        this.file_size_human = file_size_human;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
