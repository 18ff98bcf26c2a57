/*
 * Receives calls to show and hide upload progress, the list of uploaded files, and result and
 * error texts. It also declares uploadFile, which hands a File to the implementer.
 */
package com.pl.yongpai.whk.view;

import com.obrenia.yongpai.oss.UpLoadFile;
import com.pl.yongpai.base.NetworkErrorHandler;

import java.io.File;
import java.util.List;

/**
 * 描述:上传的View
 * <p/>
 */
public interface UploadView extends NetworkErrorHandler {

    /* 显示上传进度 */
    void showUploadProgress();

    /* 隐藏上传进度 */
    void hideUploadProgress();

    /* 显示上传的文件 */
    void showUploadedFiles(List<UpLoadFile> files);

    /* 上传结果 */
    void showUploadResult(String error);

    /* 上传错误 */
    void showUploadError(String error);

    void uploadFile(File file);

}
