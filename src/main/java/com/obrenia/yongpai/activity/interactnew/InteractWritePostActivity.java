/*
 * Runs a screen for writing a circle post with a title, a body, an optional location and up to
 * nine photos. Each photo is picked from the album or taken with the camera, then compressed into
 * a local stuff folder and listed in a grid whose last cell is the add button. On submit, any
 * photo without an uploaded result is sent to the image server first; each upload result comes
 * back through the handler, and the post request goes out only once every photo has a result. A
 * successful post is also written to the local database with its image rows, then the form is
 * cleared and the screen finishes with the new post id. The grid items, the two capture URIs and
 * the postState flag are shared across these callbacks, so the pick, upload and submit steps must
 * keep that order.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.ReportStuffGridAdapter;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.CirclePostImageDb;
import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.FileUploadNewJson;
import com.obrenia.yongpai.beanJson.interact.PostSendJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.FileSizeUtils;
import com.obrenia.yongpai.utils.ImageUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.ImagePickPopup;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class InteractWritePostActivity extends CommonActivity {
    @ViewInject(R.id.tv_location)
    private TextView locationText;

    @ViewInject(R.id.et_post_title)
    private EditText titleEdit;

    @ViewInject(R.id.ll_location_area)
    private LinearLayout locationArea;

    @ViewInject(R.id.et_post_content)
    private EditText contentEdit;

    @ViewInject(R.id.gv_photo)
    private OtherGridView photoGrid;

    /**
     * Location chosen for the post; initViews seeds it with uid "00", which both sendPost and
     * refreshLocationText read as "no coordinates", and uid "01" as a place sent by name without a
     * city prefix.
     */
    LocationNearPoisBean selectPosi;

    /**
     * Request code for LocationNearActivity; its result arrives in onActivityResult under the
     * "posiback" extra.
     */
    private final int REQUEST_LOCATION = 100;

    /**
     * Message codes handled by the handler below; the grid adapter and the image popup are given
     * this handler so they can post grid and source-choice events back to the activity.
     */
    private final int MSG_GRID_ACTION = 3;
    private final int MSG_UPLOAD_FINISHED = 4;
    private final int REQUEST_PICK_PHOTO = 10;
    private final int MSG_SUBMIT = 12;
    private final int MSG_PICK_SOURCE = 13;
    private final int REQUEST_CAPTURE = 14;
    private final int MSG_DISMISS_POPUP = 15;
    private final int MSG_POST_FAILED = 16;
    private final int MSG_POST_DONE = 17;

    /**
     * Cleared on every failed or rejected submit path so that another submit can start.
     */
    protected boolean submitting = false;
    /**
     * 0 while no post request is in flight, 1 once submitAfterUploads has sent one; it makes sure
     * several upload-finished messages lead to a single sendPost, and onFinish of that request
     * sets it back to 0.
     */
    private int postState = 0;

    private ReportStuffGridAdapter adapter = null;
    /**
     * Each entry is a map keyed by "flag": the "cross" add cell seeded in initViews always stays
     * last, and "photo" entries carry "img" (compressed path), "imgsrc" (copied original), sizes
     * and, after upload, "url" holding the server's FileUploadNewBean.
     */
    private List<Map<String, Object>> gridItems = new ArrayList();
    /**
     * Both URIs are renewed by prepareCaptureUris for every pick or capture; the compressed file
     * is the one uploaded, and the original copy is kept only so it can be deleted with the item.
     */
    private Uri compressedUri = null;
    private Uri originalUri = null;
    /**
     * Holds the external storage root, not the stuff sub-folder; prepareCaptureUris uses it being
     * empty as the sign that the folder and stuffDirUri still need to be set up.
     */
    private String stuffDirPath = null;
    private Uri stuffDirUri;
    private String circleId;
    private ImagePickPopup imagePickPopup;

    /**
     * Used after the camera returns: the camera wrote its image to originalUri, so this checks
     * that the file exists and compresses it into compressedUri, returning false when no capture
     * URI was prepared or no file was written.
     */
    private boolean compressCapturedPhoto() {
        if (this.originalUri == null) {
            return false;
        }
        File file = new File(this.originalUri.getPath());
        if (!file.exists()) {
            return false;
        }
        return compressPhoto(file, this.compressedUri.getPath());
    }

    /**
     * Stores the upload result on the grid item at the given index, which marks that photo as
     * done, then sends MSG_UPLOAD_FINISHED so submitAfterUploads can check whether every photo now
     * has a result.
     */
    private void attachUploadedImage(int index, FileUploadNewBean imageBean) {
        this.gridItems.get(index).put("url", imageBean);
        Message msg = new Message();
        msg.what = MSG_UPLOAD_FINISHED;
        this.handler.sendMessage(msg);
    }

    /**
     * Posts one compressed photo as multipart field "images"; index is the photo's position in
     * gridItems, so the result is attached to the right item when the callback runs later.
     */
    private void uploadImage(final int index, String path) {
        RequestParams params = new RequestParams("UTF-8");
        File f = new File(path);
        String fileName = f.getName();
        params.addBodyParameter("images", f, fileName, "application/octet-stream", "UTF-8");
        // The grid always holds the add cell, so a size above 1 means at least one photo is
        // listed.
        if (gridItems.size() > 1) {
            params.addBodyParameter("type", "2");
        } else {
            params.addBodyParameter("type", "1");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://cms.newsportal.example/ImageServer1/servlet/UploadFile",
                params, new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        Gson gson = new Gson();
                        FileUploadNewJson json = gson.fromJson((String) responseInfo.result, FileUploadNewJson.class);
                        // A reply is accepted only when its message is "ok" and it lists at least
                        // one image; just the first listed image is kept, and every failure path
                        // re-enables the body field and hides the loading dialog so the user can
                        // submit again.
                        if (json.getMessage().equals("ok")) {
                            List<FileUploadNewBean> imgs = json.getImages();
                            if (imgs == null || imgs.size() <= 0) {
                                ToastUtil.showToast(InteractWritePostActivity.this, "上传图片失败");
                                contentEdit.setEnabled(true);
                                submitting = false;
                                loadingDialog.hide();
                            } else {
                                attachUploadedImage(index, imgs.get(0));
                            }
                        } else {
                            ToastUtil.showToast(InteractWritePostActivity.this, "上传图片失败");
                            contentEdit.setEnabled(true);
                            submitting = false;
                            loadingDialog.hide();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showToast(InteractWritePostActivity.this, s);
                        contentEdit.setEnabled(true);
                        submitting = false;
                        loadingDialog.hide();
                    }
                });
    }

    /**
     * Copies src to dest in 1 KB chunks; it does nothing when src is missing, and an I/O error is
     * only printed, which can leave dest partly written.
     */
    private void copyFile(File src, String dest) {
        int bytesum = 0;
        if (src.exists()) {
            try (InputStream in = new FileInputStream(src);
                 FileOutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int byteread = in.read(buffer);
                    if (byteread == -1) {
                        out.close();
                        in.close();
                        return;
                    }
                    bytesum += byteread;
                    out.write(buffer, 0, byteread);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a grid event: point is the item index as a string. The add cell opens the
     * album-or-camera popup at the bottom of the screen and hides the keyboard, while a photo cell
     * is removed from the list together with both of its local files.
     */
    private void handleGridAction(String point, String flag) {
        if ("cross".equals(flag)) {
            imagePickPopup = new ImagePickPopup(this, handler, MSG_PICK_SOURCE, MSG_DISMISS_POPUP);
            imagePickPopup.showAtLocation(
                    contentEdit, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            imagePickPopup.setOutsideTouchable(true);
            hideKeyboard();
            hideSystemUi();
        } else if ("photo".equals(flag)) {
            String delMin = (String) this.gridItems.get(Integer.parseInt(point)).get("img");
            String delSrc = (String) this.gridItems.get(Integer.parseInt(point)).get("imgsrc");
            this.gridItems.remove(Integer.parseInt(point));
            deleteLocalFile(delMin);
            deleteLocalFile(delSrc);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds and sends the post request; callers pass the trimmed body and title and a JSON array
     * of uploaded images, or an empty string when there are no photos.
     */
    private void sendPost(String body, String title, String imgs) {
        // A body of spaces passes the length check in submitPost but is trimmed to empty here, so
        // it is rejected at this point and the form is unlocked again.
        if (body == null || body.length() == 0) {
            ToastUtil.showToast(this, "内容为空，不能发帖");
            this.contentEdit.setEnabled(true);
            this.submitting = false;
            this.postState = 0;
            this.loadingDialog.hide();
            return;
        }
        String token = this.prefs.getString("token", "");
        String userId = this.prefs.getString("user_id", "");
        // The signature covers only token, userId, circleId and globalDateitem, and the same
        // values are sent as body fields, so the signed and sent values must stay identical.
        Map<String, Object> signMap = new HashMap();
        signMap.put("token", token);
        signMap.put("userId", userId);
        signMap.put("circleId", this.circleId);
        // Falls back to the device clock in milliseconds when no server time has been stored.
        String globalDateitem = this.prefs.getString("server_time", "" + System.currentTimeMillis());
        signMap.put("globalDateitem", globalDateitem);
        String sign = AppUtil.signTestParams(signMap);
        RequestParams param = new RequestParams("UTF-8");
        param.addBodyParameter("token", this.prefs.getString("token", ""));
        param.addBodyParameter("userId", this.prefs.getString("user_id", ""));
        param.addBodyParameter("circleId", this.circleId);
        param.addBodyParameter("globalDateitem", globalDateitem);
        param.addBodyParameter("sign", sign);
        // Html.fromHtml turns the text into plain text, so entities such as "&amp;" are sent as
        // "&".
        param.addBodyParameter("title", Html.fromHtml(title).toString().trim());
        param.addBodyParameter("body", Html.fromHtml(body).toString().trim());
        param.addBodyParameter("type", "0");
        if (!StringUtils.isEmpty(imgs)) {
            param.addBodyParameter("imgs", imgs);
        }

        // For any place except the "00" default, coordinates are sent with six decimals, for
        // example a latitude of 30.1 becomes "30.100000"; uid "01" sends the bare name as the
        // position, and any other uid prefixes the city, as in "City·Place".
        if (this.selectPosi != null && !selectPosi.getUid().equals("00")) {
            param.addBodyParameter("x", OrderNewspaperMainActivity.formatDecimal(selectPosi.getLocation().getLat(), "0.000000"));
            param.addBodyParameter("y", OrderNewspaperMainActivity.formatDecimal(selectPosi.getLocation().getLng(), "0.000000"));
            if (selectPosi.getUid().equals("01")) {
                param.addBodyParameter("position", selectPosi.getName());
            } else {
                param.addBodyParameter("position", selectPosi.getM_client_city_name() + "·" + selectPosi.getName());
            }
        }

        new ApiRequest<>(new ApiCallback() {
            @Override
            public void onResult(boolean success, BaseJson obj) {
                PostSendJson pojo = (PostSendJson) obj;
                if (success) {
                    // A "10086" reply only shows its message and sends no handler message, so the
                    // screen stays open with the form intact; onFinish still resets postState and
                    // hides the dialog.
                    if ("10086".equals(pojo.getRet())) {
                        UiHelper.showToast(InteractWritePostActivity.this, pojo.getMsg());
                        return;
                    }
                    if (!StringUtils.isEmpty(pojo.getMsg())) {
                        ToastUtil.showToast(context, pojo.getMsg());
                    }
                    // A reply without a post id, or a failure to store the post locally, sends
                    // MSG_POST_FAILED, which clears the form and closes the screen without a
                    // result.
                    if (StringUtils.isEmpty(pojo.getPostingsId())) {
                        InteractWritePostActivity.this.handler
                                .sendEmptyMessage(InteractWritePostActivity.this.MSG_POST_FAILED);
                    } else if (saveLocalPost(pojo.getPostingsId(), body, title, imgs)) {
                        Message msg = new Message();
                        msg.what = InteractWritePostActivity.this.MSG_POST_DONE;
                        msg.obj = pojo.getPostingsId();
                        InteractWritePostActivity.this.handler.sendMessage(msg);
                    } else {
                        InteractWritePostActivity.this.handler
                                .sendEmptyMessage(InteractWritePostActivity.this.MSG_POST_FAILED);
                    }
                }
            }

            @Override
            public void onFinish() {
                InteractWritePostActivity.this.contentEdit.setEnabled(true);
                InteractWritePostActivity.this.postState = 0;
                InteractWritePostActivity.this.loadingDialog.hide();
            }
        }).send(this.httpUtils, "http://api.newsportal.example/news2/api/newsportal/hdq_post_v3", param, PostSendJson.class);
    }

    /**
     * Clears the form and deletes its temporary files, then finishes; only on success is RESULT_OK
     * set, with the new id under "postid_back".
     */
    private void finishWithResult(boolean success, String resultPostId) {
        resetForm();
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("postid_back", resultPostId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Picks a JPEG quality whose output is under maxBytes by encoding into memory, then encodes
     * the bitmap again at that quality into destPath. The bitmap is always recycled on the way
     * out, so the caller must not use it afterwards.
     */
    private boolean compressBitmap(Bitmap bitmap, long maxBytes, String destPath) throws IOException {
        boolean result = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int fittingQuality = 100;
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Example with maxBytes 512000: if quality 90 gives 700 KB and quality 50 gives 300 KB,
        // the loop below tries 80, then 70, and so on; if 80 gives 450 KB, 80 is the quality
        // written.
        if (baos.toByteArray().length > maxBytes) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            if (baos.toByteArray().length > maxBytes) {
                // Step down from 50 until the output fits
                quality = 50;
                // Tries 40, 30, 20, 10 and 0; if even 0 is still too large, the next pass resets
                // quality to 100 and stops, so the file is written at 100.
                do {
                    if (quality <= 0) {
                        quality = 100;
                        break;
                    }
                    quality -= 10;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                } while (baos.toByteArray().length >= maxBytes);
            } else {
                // Step down from 90 until the output fits, else keep 100
                while (quality >= 50) {
                    quality -= 10;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    if (baos.toByteArray().length < maxBytes) {
                        fittingQuality = quality;
                        break;
                    }
                }
                quality = fittingQuality;
            }
        }
        // At this point quality is 90 when the first encode already fitted.
        baos.close();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(destPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
            result = true;
        } catch (Exception e2) {
            e2.printStackTrace();
            result = false;
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        } finally {
            try {
                if (!(bitmap == null || bitmap.isRecycled())) {
                    bitmap.recycle();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Handles an album pick: the chosen image's file path is resolved, a copy is made at
     * originalUri, and the picked file itself is compressed into compressedUri; it returns false
     * when the path cannot be resolved or the file is missing.
     */
    private boolean processPickedPhoto(Uri data) {
        boolean picSuccess = false;
        String path = ImageUtils.getPathFromUri(this, data);
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                copyFile(f, this.originalUri.getPath());
                picSuccess = compressPhoto(f, this.compressedUri.getPath());
            }
        }
        return picSuccess;
    }

    /**
     * Stores the sent post in the local database, replacing any earlier rows with the same post
     * id. The image rows are written only if the post row was saved, and a database error in
     * either step returns false, which the caller turns into MSG_POST_FAILED.
     */
    private boolean saveLocalPost(String postId, String body, String title, String imgs) {
        boolean success = true;
        try {
            this.dbUtils.createTableIfNotExist(CirclePostDb.class);
            WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "=", postId);
            List<CirclePostDb> posts = this.dbUtils.findAll(Selector.from(CirclePostDb.class).where(whereBuilder));
            if (posts.size() > 0) {
                this.dbUtils.delete(CirclePostDb.class, whereBuilder);
            }
            // Author details come from the stored profile and all counters start at zero, so the
            // local copy can be shown before the server returns it.
            CirclePostDb post = new CirclePostDb();
            post.setUserId(this.prefs.getString("user_id", ""));
            post.setNickname(this.prefs.getString("user_nickname", ""));
            post.setIcon(this.prefs.getString("user_image_url", ""));
            post.setPostingsId(postId);
            post.setCircleId(this.circleId);
            post.setType(0);
            post.setTag(0);
            if (!StringUtils.isEmpty(title)) {
                post.setTitle(title);
            }
            if (!StringUtils.isEmpty(body)) {
                post.setBody(body);
            }
            // Same server-time fallback as the signature in sendPost, parsed as a long.
            post.setTime(Long.valueOf(this.prefs.getString("server_time", "" + System.currentTimeMillis())));
            post.setIs_praise(0);
            post.setPraise(0);
            post.setPinglun(0);
            this.dbUtils.save(post);
        } catch (DbException e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            try {
                this.dbUtils.createTableIfNotExist(CirclePostImageDb.class);
                WhereBuilder wb = WhereBuilder.b("postingsId", "=", postId);
                List<CirclePostImageDb> imgDbs = this.dbUtils.findAll(Selector.from(CirclePostImageDb.class).where(wb));
                if (imgDbs.size() > 0) {
                    this.dbUtils.delete(CirclePostImageDb.class, wb);
                }
                List<CirclePostImageDb> postImgs = new ArrayList();
                List<FileUploadNewBean> fileImgs = new ArrayList();
                // Image rows follow grid order; with three uploaded photos and post id P the row
                // ids are P_1, P_2 and P_3.
                for (Map<String, Object> item : this.gridItems) {
                    String flag = (String) item.get("flag");
                    if ("photo".equals(flag) && item.containsKey("url")) {
                        fileImgs.add((FileUploadNewBean) item.get("url"));
                    }
                }
                int index = 0;
                for (FileUploadNewBean imgBean : fileImgs) {
                    index++;
                    CirclePostImageDb imageDb = new CirclePostImageDb();
                    imageDb.setId(postId + "_" + index);
                    imageDb.setPostingsId(postId);
                    imageDb.setFiletype(imgBean.getFileType());
                    imageDb.setSource(imgBean.getSource());
                    imageDb.setSourceSize(imgBean.getSourceSize());
                    imageDb.setSourceWidth(imgBean.getSourceWidth());
                    imageDb.setSourceHeight(imgBean.getSourceHeight());
                    imageDb.setThumbnail(imgBean.getThumbnail());
                    imageDb.setThumbnailSize(imgBean.getThumbnailSize());
                    imageDb.setThumbnailWidth(imgBean.getThumbnailWidth());
                    imageDb.setThumbnailHeight(imgBean.getThumbnailHeight());
                    postImgs.add(imageDb);
                }
                if (postImgs.size() > 0) {
                    this.dbUtils.saveAll(postImgs);
                }
            } catch (DbException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    private void deleteUriFile(Uri uri) {
        deleteLocalFile(uri.getPath());
    }

    /**
     * Subscriber for the permission request made at start-up; the granted flag is read but nothing
     * is done with it, so the request serves only to prompt the user.
     */
    private static void consumeFlag(Boolean flag) {
        if (flag.booleanValue()) {
        }
    }

    /**
     * Source choice from the popup: "1" opens the camera, "2" opens the album, and any other value
     * is ignored.
     */
    private void onPickSource(String type) {
        if ("1".equals(type)) {
            launchCamera();
        } else if ("2".equals(type)) {
            startPickPhoto();
        }
    }

    /**
     * Compresses an image file to at most 512000 bytes at newPath. The first decode reads only the
     * dimensions, which the retries use to downsample when a full decode fails with an exception
     * or runs out of memory.
     */
    private boolean compressPhoto(File f, String newPath) {
        Bitmap bitmap = null;
        if (!f.exists()) {
            return false;
        }
        FileSizeUtils.getFileSize(f.getPath(), 2);
        BitmapFactory.Options originOpts = new BitmapFactory.Options();
        originOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), originOpts);
        boolean compressBitmap;
        try {
            originOpts.inJustDecodeBounds = false;
            // If decodeFile returns null, compressBitmap throws on it, and that also leads into
            // the downsampled retry below.
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), originOpts);
            compressBitmap = compressBitmap(bitmap, 512000, newPath);
        } catch (Exception | OutOfMemoryError e) {
            // Retry with a downsampled decode
            originOpts.inJustDecodeBounds = false;
            // inSampleSize is the longest side divided by 2000, at least 1; for a 4000 by 3000
            // photo that is 2, giving a 2000 by 1500 bitmap.
            int b = originOpts.outWidth > originOpts.outHeight ? originOpts.outWidth : originOpts.outHeight;
            originOpts.inSampleSize = (int) (((float) b) / 2000.0f) > 0 ? (int) (((float) b) / 2000.0f) : 1;
            try {
                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), originOpts);
                compressBitmap = compressBitmap(bitmap, 512000, newPath);
            } catch (Exception | OutOfMemoryError e2) {
                originOpts.inJustDecodeBounds = false;
                b = originOpts.outWidth > originOpts.outHeight ? originOpts.outWidth : originOpts.outHeight;
                // Second retry divides by 1000 instead; the same 4000 by 3000 photo is now decoded
                // with a sample size of 4, at 1000 by 750.
                originOpts.inSampleSize = (int) (((float) b) / 1000.0f) > 0 ? (int) (((float) b) / 1000.0f) : 1;
                try {
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), originOpts);
                    compressBitmap = compressBitmap(bitmap, 512000, newPath);
                } catch (Exception e3) {
                    Log.e("compressPhoto", e3.getMessage());
                    compressBitmap = false;
                }
            }
        }
        // compressBitmap recycles its bitmap itself, so the isRecycled check keeps this from
        // recycling it a second time.
        try {
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        return compressBitmap;
    }

    /**
     * Deletes the file only when the path is non-empty and exists; errors are printed and ignored,
     * so it is called freely for paths that may already be gone.
     */
    private void deleteLocalFile(final String path) {
        try {
            if (path == null || path.length() <= 0) {
                return;
            }
            if (new File(path).exists()) {
                new File(path).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True whenever stripping tags changes the text: "a<b>c" counts as tagged, while "a < b" does
     * not, because it has no closing ">".
     */
    private boolean containsForbiddenTags(String input) {
        if (!input.equals(stripHtml(input))) {
            return true;
        }
        return false;
    }

    /**
     * Removes script blocks with their content, then style blocks, then every remaining tag, all
     * case-insensitively; the order matters because the last pass alone would leave the script and
     * style text behind.
     */
    private String stripHtml(String htmlStr) {
        String result = "";
        try {
            result = Pattern.compile("<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>", Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
            result = Pattern.compile("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>", Pattern.CASE_INSENSITIVE).matcher(result).replaceAll("");
            result = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(result).replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns len random decimal digits, which may start with zero, for example "042137" for a
     * length of 6.
     */
    private String randomDigits(int len) {
        String rt = "";
        Random random = new Random();
        for (int i = 0; i < len; i++) {
            rt = rt + String.valueOf(random.nextInt(10));
        }
        return rt;
    }

    /**
     * The capture URIs are prepared before the intent is built, so originalUri is the EXTRA_OUTPUT
     * the camera writes to and the one compressCapturedPhoto reads later.
     */
    private void launchCamera() {
        if (checkImageLimit()) {
            prepareCaptureUris();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.originalUri);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    /**
     * Checks input, then locks the body field and shows the loading dialog; with photos in the
     * grid, the post is sent only after the uploads finish, and otherwise it is sent at once with
     * no images.
     */
    private void submitPost() {
        String body = this.contentEdit.getText().toString().trim();
        // This checks the untrimmed text, so whitespace-only input is let through here and
        // rejected later in sendPost.
        if (this.contentEdit.getText() == null || this.contentEdit.getText().length() == 0) {
            ToastUtil.showToast(this, "请输入信息");
            this.contentEdit.setFocusable(true);
            this.submitting = false;
        } else if (containsForbiddenTags(body)) {
            ToastUtil.showToast(this, "包含非法标签");
            this.submitting = false;
        } else {
            this.loadingDialog.show();
            this.contentEdit.setEnabled(false);
            if (gridItems.size() > 1) {
                uploadPendingImages();
            } else {
                sendPost(body, this.titleEdit.getText().toString().trim(), "");
            }
        }
    }

    /**
     * Runs after each upload result and each direct MSG_UPLOAD_FINISHED; it sends the post only
     * when every photo item carries a "url", and postState makes sure only one request goes out.
     */
    private void submitAfterUploads() {
        boolean uploadFinished = true;
        String body = this.contentEdit.getText().toString().trim();
        List<FileUploadNewBean> postImgs = new ArrayList();
        for (Map<String, Object> item : this.gridItems) {
            if ("photo".equals((String) item.get("flag"))) {
                if (item.containsKey("url")) {
                    postImgs.add((FileUploadNewBean) item.get("url"));
                } else {
                    uploadFinished = false;
                    break;
                }
            }
        }
        if (uploadFinished) {
            // The uploaded beans are sent as one JSON array, in grid order.
            String imgs = new Gson().toJson(postImgs);
            if (this.postState == 0) {
                this.postState = 1;
                sendPost(body, this.titleEdit.getText().toString().trim(), imgs);
                return;
            }
            return;
        }
        // Reached while at least one photo still has no upload result.
        ToastUtil.showToast(this, "上传图片中...");
    }

    private void requestLocationPermission() {
        new com.tbruyelle.rxpermissions.RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION).subscribe(InteractWritePostActivity::consumeFlag);
    }

    /**
     * The "00" and "01" choices show their name alone; any other place shows "City·Place",
     * matching the position value sent in sendPost.
     */
    private void refreshLocationText() {
        if (selectPosi != null) {
            if (selectPosi.getUid().equals("00") || selectPosi.getUid().equals("01")) {
                locationText.setText(selectPosi.getName());
            } else {
                locationText.setText(selectPosi.getM_client_city_name() + "·" + selectPosi.getName());
            }
        }
    }

    private void setPostButtonGray() {
        setRightTextColor(R.drawable.titlebar_text_gray_black);
    }

    private void setPostButtonRed() {
        setRightTextColor(R.drawable.titlebar_text_red_black);
    }

    /**
     * isFastClick filters rapid repeat taps so a double tap does not start two submissions.
     */
    private void onSubmitClick() {
        if (!this.isFastClick()) {
            this.submitPost();
        }
    }

    /**
     * Starts an upload for every photo still lacking a "url", passing its index so the result
     * lands on the right item; on a resubmit after an earlier partial upload, photos already
     * uploaded are skipped.
     */
    private void uploadPendingImages() {
        int i;
        boolean allUploaded = true;
        i = 0;
        for (Map<String, Object> item : this.gridItems) {
            if ("photo".equals((String) item.get("flag")) && !item.containsKey("url")) {
                allUploaded = false;
                uploadImage(i, (String) item.get("img"));
            }
            i++;
        }
        // When nothing needs uploading, the finished message is posted directly so the post is
        // still sent through submitAfterUploads.
        if (allUploaded) {
            Message msg = new Message();
            msg.what = MSG_UPLOAD_FINISHED;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Empties both text fields and deletes the compressed and original files of every photo before
     * dropping the photo items.
     */
    private void resetForm() {
        this.titleEdit.setText("");
        this.contentEdit.setText("");
        String flag;
        if (this.gridItems.size() > 0) {
            for (Map<String, Object> item2 : this.gridItems) {
                flag = (String) item2.get("flag");
                if ("photo".equals(flag)) {
                    deleteLocalFile((String) item2.get("img"));
                    deleteLocalFile((String) item2.get("imgsrc"));
                }
            }
            // Removes from the back so earlier indices stay valid during removal; the add cell is
            // kept.
            int i = this.gridItems.size() - 1;
            while (i >= 0) {
                flag = (String) this.gridItems.get(i).get("flag");
                if ("photo".equals(flag)) {
                    this.gridItems.remove(i);
                }
                i--;
            }
        }
        this.adapter.removePhotos();
        this.adapter.notifyDataSetChanged();
    }

    private void startPickPhoto() {
        if (checkImageLimit()) {
            openAlbum();
        }
    }

    /**
     * The count includes the add cell, so a size of 9 means 8 photos and one more is allowed,
     * while a size of 10 means 9 photos and the toast is shown.
     */
    private boolean checkImageLimit() {
        if (this.gridItems.size() <= 9) {
            return true;
        }
        ToastUtil.showToast(this, "不能多于9张图片");
        return false;
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Adds the photo just prepared, using the current URI pair, at size minus 1 so that the add
     * cell stays in the last place.
     */
    private void addPhotoItem() {
        Map<String, Object> item = new HashMap();
        item.put("flag", "photo");
        item.put("img", this.compressedUri.getPath());
        item.put("imgsrc", this.originalUri.getPath());
        item.put("delflag", "1");
        item.put("imgsize", String.valueOf(FileSizeUtils.getFileSize(this.compressedUri.getPath(), 2)));
        item.put("imgsrcsize", String.valueOf(FileSizeUtils.getFileSize(this.originalUri.getPath(), 2)));
        this.gridItems.add(this.gridItems.size() - 1, item);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Creates the newsportal/stuff folder under external storage and keeps its URI for file
     * naming; if storage is not mounted, nothing is set.
     */
    private void ensureStuffDirectory() {
        if (isExternalStorageMounted()) {
            this.stuffDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(this.stuffDirPath + "/newsportal/stuff" + File.separator);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.stuffDirUri = Uri.fromFile(dir);
        }
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private String randomSuffix() {
        return randomDigits(6);
    }

    /**
     * Sets a 20-second HTTP timeout and injects the annotated views, then sets up the post button,
     * the default location, the listeners and a grid that starts with only the add cell.
     */
    @Override
    public void initViews() {
        this.httpUtils.configTimeout(20000);
        ViewUtils.inject(this);
        setViewText(this.rightIcon, "发帖");
        setRightTextColor(R.drawable.titlebar_text_gray_black);
        this.setRightVisibility(View.VISIBLE);

        // Default selection with uid "00", which sends no coordinates and is passed to the
        // location screen as the current choice.
        selectPosi = new LocationNearPoisBean();
        selectPosi.setUid("00");
        selectPosi.setName("不显示位置");
        selectPosi.setAddress("");
        refreshLocationText();

        // Every tap requests the location permissions again, and the place picker opens only when
        // they are granted and the tap is not a fast repeat.
        locationArea.setOnClickListener(new View.OnClickListener() {
             void onLocationPermission(Boolean granted) {
                if (granted && !InteractWritePostActivity.this.isFastClick()) {
                    Intent it = new Intent(InteractWritePostActivity.this, LocationNearActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("posi", selectPosi);
                    it.putExtras(b);
                    startActivityForResult(it, REQUEST_LOCATION);
                }
            }

            public void onClick(View v) {
                new com.tbruyelle.rxpermissions.RxPermissions(InteractWritePostActivity.this).request(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                ).subscribe(granted -> onLocationPermission(granted));
            }
        });
        this.contentEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The post button turns red once the body has any text and gray when it is
                // emptied.
                if (s.length() > 0) {
                    InteractWritePostActivity.this.setPostButtonRed();
                } else {
                    InteractWritePostActivity.this.setPostButtonGray();
                }
            }
            public void afterTextChanged(Editable s) {}
        });
        // The add cell has flag "cross" and no image; handleGridAction and addPhotoItem rely on it
        // being the last item.
        Map<String, Object> item = new Hashtable();
        item.put("flag", "cross");
        item.put("delflag", "");
        item.put("img", "");
        gridItems.add(item);
        this.adapter = new ReportStuffGridAdapter(this, this.gridItems, this.handler, 3, R.layout
                .sendpost_grid_item);
        this.photoGrid.setAdapter(this.adapter);
    }

    /**
     * Routes taps on the title bar button to onSubmitClick.
     */
    @Override
    protected void bindRightButton() {
        if (this.rightButton != null) {
            this.rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InteractWritePostActivity.this.onSubmitClick();
                }
            });
        }
    }

    /**
     * Receives events from the grid adapter, the image popup and this class's own upload and post
     * callbacks, so each of these steps runs on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GRID_ACTION:
                    InteractWritePostActivity.this.handleGridAction(msg.getData().getString("point"),
                            (String) msg.getData().get("flag"));
                    return;
                case MSG_PICK_SOURCE:
                    InteractWritePostActivity.this.onPickSource(msg.getData().getString("type"));
                    return;
                case MSG_UPLOAD_FINISHED:
                    InteractWritePostActivity.this.submitAfterUploads();
                    return;
                case MSG_SUBMIT:
                    InteractWritePostActivity.this.submitPost();
                    return;
                case MSG_POST_FAILED:
                    InteractWritePostActivity.this.finishWithResult(false, null);
                    return;
                case MSG_POST_DONE:
                    InteractWritePostActivity.this.finishWithResult(true, (String) msg.obj);
                    return;
                case MSG_DISMISS_POPUP:
                    restoreSystemUi();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Gives each pick or capture a fresh random six-digit name: for suffix 042137, the original is
     * stuff/042137.jpg and the compressed copy is stuff/_042137.jpg. It builds the folder first if
     * that has not been done.
     */
    public Uri prepareCaptureUris() {
        if (this.stuffDirPath == null || this.stuffDirPath.length() == 0) {
            ensureStuffDirectory();
        }
        String suffix = randomSuffix();
        this.compressedUri = Uri.withAppendedPath(this.stuffDirUri, "_" + suffix + ".jpg");
        this.originalUri = Uri.withAppendedPath(this.stuffDirUri, suffix + ".jpg");
        return this.originalUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("posiback")) {
                        selectPosi = (LocationNearPoisBean) extras.getSerializable("posiback");
                        refreshLocationText();
                    }
                    return;
                }
                return;
            // New URIs are prepared before the picked image is copied and compressed; on failure,
            // both possibly partial files are deleted before the toast.
            case REQUEST_PICK_PHOTO:
                if (resultCode == RESULT_OK) {
                    prepareCaptureUris();
                    if (processPickedPhoto(data.getData())) {
                        addPhotoItem();
                        return;
                    }
                    if (this.compressedUri != null) {
                        deleteUriFile(this.compressedUri);
                    }
                    if (this.originalUri != null) {
                        deleteUriFile(this.originalUri);
                    }
                    ToastUtil.showToast(this, "选取相册文件失败");
                    return;
                }
                return;
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    if (compressCapturedPhoto()) {
                        addPhotoItem();
                        return;
                    }
                    if (this.compressedUri != null) {
                        deleteUriFile(this.compressedUri);
                    }
                    if (this.originalUri != null) {
                        deleteUriFile(this.originalUri);
                    }
                    ToastUtil.showToast(this, "拍照失败");
                    return;
                } else {
                    if (this.compressedUri != null) {
                        deleteUriFile(this.compressedUri);
                    }
                    if (this.originalUri != null) {
                        deleteUriFile(this.originalUri);
                    }
                    ToastUtil.showToast(this, "拍照失败");
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The circle id from the launching intent is used both in the post signature and in the
        // locally stored post.
        this.circleId = getIntent().getStringExtra("circleId");
        this.commonFlag = true;
        setContentView(R.layout.activity_interact_write_post);
        requestLocationPermission();
    }

    /**
     * Deletes the local files of any photos still in the grid; after a successful post the list
     * has already been cleared by resetForm, so nothing is left to delete.
     */
    @Override
    public void onDestroy() {
        if (this.gridItems.size() > 0) {
            for (Map<String, Object> item : this.gridItems) {
                if ("photo".equals((String) item.get("flag"))) {
                    deleteLocalFile((String) item.get("img"));
                    deleteLocalFile((String) item.get("imgsrc"));
                }
            }
        }
        super.onDestroy();
    }
}
