/*
 * Prepares and sends an appeal that carries two photos. Each photo is compressed, from either a
 * file path or a media-store uri, and the compressed file is handed to the UploadView while the
 * caller's UpLoadFile gets the paths and sizes. uploadImages passes both UpLoadFile objects to one
 * shared uploader as [positive, back] and hands that list to the view once both report done.
 * submitAppeal takes the front and back values as plain strings and does not read the UpLoadFile
 * objects; its server reply drives either the progress display or the error display.
 */
package com.pl.yongpai.whk.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obrenia.yongpai.oss.OssUpLoadThreadPool;
import com.obrenia.yongpai.oss.UpLoadFile;
import com.obrenia.yongpai.utils.FileSizeUtils;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.image.CompressCallback;
import com.obrenia.yongpai.utils.image.ImageCompressor2;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.view.UploadView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppealPresenter extends BaseComponent {
    private UploadView callback;

    /**
     * Created once in the constructor and reused by every uploadImages call.
     */
    private OssUpLoadThreadPool uploader;

    public AppealPresenter(Context context, UploadView callback) {
        super(context);
        this.callback = callback;

        uploader = new OssUpLoadThreadPool(1);
    }

    /**
     * Converts the result of FileSizeUtils.getFileSize(filename, 2) to a long by truncation, so a
     * size of 12.9 becomes 12.
     */
    private long parseSize(String filename) {
        return Double.valueOf(FileSizeUtils.getFileSize(filename, 2)).longValue();
    }

    /**
     * Uses the uri's path directly as a file path, without a lookup; compressFromUri instead
     * resolves the path through the media store.
     */
    public void compressAndUpload(Uri uri, final UpLoadFile upLoadFile) {
        final String filename = uri.getPath();

        ImageCompressor2.with(context).load(new File(filename))
                .setCallback(new CompressCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // upLoadFile is filled only after callback.uploadFile returns, so any read
                        // of upLoadFile during that call sees its previous values.
                        callback.uploadFile(file);

                        // Keeps both copies: the original goes in path and the compressed file in
                        // compress, and parseSize measures each of them.
                        upLoadFile.setPath(filename);
                        upLoadFile.setCompress(file.getPath());
                        upLoadFile.setTotalSize(parseSize(filename));
                        upLoadFile.setCompressTotalSize(parseSize(file.getPath()));
                        upLoadFile.setType(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure is only reported; upLoadFile is left unchanged.
                        callback.showUploadResult("压缩失败");
                    }
                })
                .launch();
    }

    public void compressFromUri(Uri uri, final UpLoadFile upLoadFile) {
        String[] columns = new String[]{MediaStore.Images.Media.DATA};
        ContentResolver resolver = context.getContentResolver();

        // Reads the first row of the DATA column to turn the uri into a file path; the cursor is
        // closed before compression starts, and the path is kept in a final local for the
        // callback.
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        final String filename = cursor.getString(columnIndex);
        cursor.close();
        ImageCompressor2.with(context).load(new File(filename))
                .setCallback(new CompressCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        callback.uploadFile(file);

                        upLoadFile.setPath(filename);
                        upLoadFile.setCompress(file.getPath());
                        upLoadFile.setTotalSize(parseSize(filename));
                        upLoadFile.setCompressTotalSize(parseSize(file.getPath()));
                        upLoadFile.setType(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.showUploadResult("压缩失败");
                    }
                })
                .launch();
    }

    /**
     * back is added first and positive is then inserted at index 0, which gives [positive, back],
     * the order the view later receives.
     */
    public void uploadImages(final UpLoadFile postive, final UpLoadFile back) {
        final List<UpLoadFile> files = new ArrayList<>();
        files.add(back);
        files.add(0, postive);
        // Both already uploaded by an earlier submit: nothing is scheduled, so the appeal is sent now.
        boolean uploaded = postive.getStatus() == UpLoadFile.STATUS_DONE && back.getStatus() == UpLoadFile.STATUS_DONE;
        // schedule is called in every case, and the status check above is taken before this call,
        // so it reflects only uploads that finished earlier.
        uploader.schedule(files, false, "whk", new OssUpLoadThreadPool.CallBack() {
            @Override
            public void onFailure(Exception e) {
                // A failure, an empty file and a wrong file type all end the same way, with a
                // toast and hideUploadProgress and no call to showUploadedFiles.
                ToastUtil.showToast(context, "文件上传失败");

                callback.hideUploadProgress();
            }

            @Override
            public void onSuccess(UpLoadFile file) {
                // Called once per file, one file after another, so both are done only at the last.
                if (postive.getStatus() == UpLoadFile.STATUS_DONE && back.getStatus() == UpLoadFile.STATUS_DONE) {
                    callback.showUploadedFiles(files);
                }
            }

            @Override
            public void onProgress(UpLoadFile mUpLoadFile, long currentSize, long totalSize) {
            }

            @Override
            public void onFileEmpty() {
                ToastUtil.showToast(context, "照片不能为空");
                callback.hideUploadProgress();
            }

            @Override
            public void onFileTypeError() {
                ToastUtil.showToast(context, "不支持的文件格式");
                callback.hideUploadProgress();
            }
        });

        // Runs after schedule returns and uses the statuses read before it, so when both files
        // were already done the view gets the list here.
        if (uploaded) {
            callback.showUploadedFiles(files);
        }
    }

    /**
     * Sends the stored user id and token, which default to empty strings when none are saved, and
     * sends front and back under the keys positive and back.
     */
    public void submitAppeal(String phone, String descript, String front, String back) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PreferenceStore.getInstance(context).getString("user_id", ""));
        params.put("token", PreferenceStore.getInstance(context).getString("token", ""));
        params.put("phone", phone);
        params.put("descript", descript);
        params.put("positive", front);
        params.put("back", back);

        requestSender.post("http://api.service.example/card/api/v1/appeal", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                // Code 0 is the success case and shows the upload progress; any other code passes
                // the server message to showUploadError, which transport errors below also use.
                switch (code) {
                    case 0:
                        callback.showUploadProgress();
                        break;
                    default:
                        callback.showUploadError(msg);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                callback.showUploadError(err);
            }
        });
    }
}
