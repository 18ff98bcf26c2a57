/*
 * Uploads one file from external storage as a multipart POST and hands the returned image URLs to
 * UploadCallback. upload builds the form from the given keys plus the file field, sends it with an
 * 8 second timeout, and parses the reply. setCallback must run before the reply arrives, because
 * both handlers call callback without a null check. The HttpUtils instance and the last URL list
 * are static, so every instance shares them and each upload replaces them.
 */
package com.obrenia.yongpai.zhukun.util;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.zhukun.BeanJson.FileUploadJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ImageUploader {

    private static HttpUtils httpUtils;
    public UploadCallback callback;
    /**
     * Holds the URL list from the most recent successful upload of any instance.
     */
    private static List<String> uploadedUrls = null;


    public interface UploadCallback {
        void onUploadSuccess(List<String> urls);
        void onUploadFailed(String msg);
    }


    //从imagePath中取得文件名
    private static String getFileName(String pathandname){
        // Cuts the path after the last backslash, then after the last slash. For example,
        // "a\\b/c.png" becomes "b/c.png" and then "c.png". A name with neither separator is
        // returned unchanged.
        int start=pathandname.indexOf("\\");
        if(start>-1){
            pathandname=pathandname.substring(pathandname.lastIndexOf("\\")+1);
        }
        start=pathandname.indexOf("/");
        if(start>-1){
            pathandname=pathandname.substring(pathandname.lastIndexOf("/")+1);
        }
        return pathandname;
    }

    public void upload(Context context, String uploadUrl, String filename, Map<String, String> keys){

        RequestParams params = new RequestParams();
        if (null != keys) {
            // A null map adds no fields. A key whose value cannot be added is printed and skipped,
            // and the upload still goes ahead.
            for (String key : keys.keySet()) {
                try {
                    params.addBodyParameter(key, keys.get(key));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        //设置HTTPUtils参数  超时时间(单位毫秒)
        httpUtils = new HttpUtils(8 * 1000, AppUtil.buildSystemInfo(context));
        // filename is resolved against the external storage directory, not used as an absolute
        // path.
        File uploadFile = new File(Environment.getExternalStorageDirectory(), filename);
        // The file is sent under the field name "images", with only its last path segment as the
        // file name.
        params.addBodyParameter("images", uploadFile, getFileName(uploadFile.getPath()), "application/octet-stream", "UTF-8");

        httpUtils.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String response) {
                // Receives the response text from the failure, not the exception message.
                callback.onUploadFailed(response);
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // A body that does not parse as FileUploadJson throws here instead of reaching
                // onUploadFailed.
                FileUploadJson json = gson.fromJson(responseInfo.result, FileUploadJson.class);
                uploadedUrls = json.getUrl();
                callback.onUploadSuccess(uploadedUrls);
            }
        });
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }
}
