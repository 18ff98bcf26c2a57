package com.obrenia.yongpai.oss;

import com.obrenia.yongpai.bean.interact.FileUploadNewBean;

import java.util.List;

/**
 * A file to upload: a photo (type 0; compress is its compressed copy) or a video (type 1; compress
 * is its thumbnail). Sizes are in KB. After the upload (status 3) remoteImg holds the uploaded
 * image (the photo, or the video's thumbnail) and remotePath the uploaded video's address.
 */
public class UpLoadFile {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_DONE = 3;

    private String path;
    private String compress;
    private long totalSize;
    private long compressTotalSize;
    private int type;
    private int status;
    private List<FileUploadNewBean> remoteImg;
    private String remotePath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompressTotalSize() {
        return compressTotalSize;
    }

    public void setCompressTotalSize(long compressTotalSize) {
        this.compressTotalSize = compressTotalSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public List<FileUploadNewBean> getRemoteImg() {
        return remoteImg;
    }

    void setRemoteImg(List<FileUploadNewBean> remoteImg) {
        this.remoteImg = remoteImg;
    }

    public String getRemotePath() {
        return remotePath;
    }

    void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
