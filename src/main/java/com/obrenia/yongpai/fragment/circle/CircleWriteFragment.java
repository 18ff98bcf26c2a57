/*
 * Hosts the form for writing a post in one circle, with a title, a body, up to nine photos, videos
 * and an optional location. Photos and videos come back through onActivityResult, where photos are
 * compressed and videos get a thumbnail before they join the upload lists that the two grid
 * adapters show. On submit, uploadImages and uploadVideos queue every file on one
 * OssUpLoadThreadPool. Each upload success re-runs updateProgress and submitPost. submitPost sends
 * the signed form only once every file has status 3, then finishes the activity with RESULT_OK.
 */
package com.obrenia.yongpai.fragment.circle;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.interactnew.LocationNearActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.adapter.UploadGridAdapter;
import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.PostSendJson;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.values.BackPressedEvent;
import com.obrenia.yongpai.fragment.baoliao.RequestStuffApi;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.oss.OssUpLoadThreadPool;
import com.obrenia.yongpai.oss.UpLoadFile;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.FileSizeUtils;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.ImageUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.image.CompressCallback;
import com.obrenia.yongpai.utils.image.ImageCompressor2;
import com.obrenia.yongpai.widget.BottomPopupWindow;
import com.obrenia.yongpai.widget.CustomAlertDialog;
import com.obrenia.yongpai.widget.DialogUtils;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class CircleWriteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes for onActivityResult; PhotoSourceListener and VideoSourceListener start their
     * intents with the literals 6210 to 6213, so those must change together with these.
     */
    private final int REQUEST_PICK_PHOTO = 6210;
    private final int REQUEST_PICK_VIDEO = 6211;
    private final int REQUEST_TAKE_PHOTO = 6212;
    private final int REQUEST_RECORD_VIDEO = 6213;
    private final int REQUEST_LOCATION = 6214;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, compared with FileUtils.getFileSize before a video is
     * accepted.
     */
    private final long maxVideoSize = 100 * 1024 * 1024;

    /**
     * photoUri and videoUri are written by the source listeners just before they launch the
     * camera, and are read back when the result arrives; photoDir is set only by initDirectories
     * and stays null when no SD card is mounted.
     */
    Uri photoUri;
    Uri photoDir;
    Uri videoUri;
    private Uri videoDir;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.iv_titlebar_left)
    private ImageView titleLeftIcon;

    @ViewInject(R.id.tv_titlebar_right)
    private TextView titleRightText;

    @ViewInject(R.id.et_title)
    private EditText titleInput;

    @ViewInject(R.id.et_content)
    private EditText contentInput;

    @ViewInject(R.id.gv_video)
    private OtherGridView videoGrid;

    @ViewInject(R.id.gv_photo)
    private OtherGridView photoGrid;

    @ViewInject(R.id.tv_filesize)
    private TextView fileSizeText;

    @ViewInject(R.id.cb)
    private CheckBox compressCheckBox;

    @ViewInject(R.id.rl_cb)
    private RelativeLayout compressLayout;

    /**
     * Index order matters: both listeners treat position 0 as the camera and position 1 as the
     * gallery picker.
     */
    private String[] photoSourceItems = {"拍照", "从相册上传"};
    private String[] videoSourceItems = {"拍摄", "从本地上传"};
    /**
     * Each list is the same instance handed to its UploadGridAdapter, so adding or removing
     * entries and then calling notifyDataSetChanged is what refreshes the grid.
     */
    private List<UpLoadFile> uploadImages;
    private UploadGridAdapter imageAdapter;
    private List<UpLoadFile> uploadVideos;
    private UploadGridAdapter videoAdapter;
    private BottomPopupWindow imageSourceDialog;
    private BottomPopupWindow videoSourceDialog;
    private OssUpLoadThreadPool uploadPool;
    private AlertDialog progressDialog;
    private TextView progressTitle;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView cancelText;
    private String circleId;
    private String circleName;
    private RequestStuffApi stuffHelper;
    private CustomAlertDialog exitDialog;

    @ViewInject(R.id.rl_location)
    private RelativeLayout locationLayout;

    @ViewInject(R.id.tv_location)
    private TextView locationText;

    /**
     * Set to a placeholder with uid "00" in initViews and replaced only by a location-picker
     * result, so it is not null once the views are built.
     */
    private LocationNearPoisBean location;

    /**
     * Converts the size helper's result to a long by dropping the fraction, e.g. 153.75 becomes
     * 153.
     */
    private long getFileSize(String filePath) {
        return Double.valueOf(FileSizeUtils.getFileSize(filePath, 2)).longValue();
    }

    /**
     * Hands the current location to the picker under "posi"; the choice returns under "posiback"
     * in the REQUEST_LOCATION branch of onActivityResult.
     */
    void openLocationPicker(Boolean granted) {
        if (granted) {
            Intent intent = new Intent(getActivity(), LocationNearActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("posi", location);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_LOCATION);
        }
    }

    /**
     * Queues every photo in uploadImages; the pool compresses first when needCompressed is true.
     * Callbacks run on pool threads, so every view change is posted through progressBar.
     */
    private void uploadImages(boolean needCompressed) {
        uploadPool.schedule(uploadImages, needCompressed, "circle", new OssUpLoadThreadPool.CallBack() {
            @Override
            public void onProgress(UpLoadFile uploadFile, long currentSize, long totalSize) {
                // Whole percent by integer division, e.g. 512,000 of 2,048,000 bytes gives 25.
                final int progress = (int) (100 * currentSize / totalSize);
                LogUtils.w("图片：" + uploadFile.getPath() + ":" + Thread.currentThread().getName() + ":" + progress);
                // progressBar stays null until showProgressDialog has run, and until then progress
                // updates are skipped.
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "%");
                        }
                    });
                }
            }

            @Override
            public void onSuccess(UpLoadFile uploadFile) {
                // Each finished file recounts progress and retries submitPost, which sends nothing
                // until every photo and video has reached status 3.
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                            submitPost();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // Failure closes the progress dialog without sending the post; the form stays
                // filled so the user can tap submit again.
                ToastUtil.showToast(getActivity(), "文件上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onFileEmpty() {
                ToastUtil.showToast(getActivity(), "文件不能为空");
                dismissProgressDialog();
            }

            @Override
            public void onFileTypeError() {
                ToastUtil.showToast(getActivity(), "不支持的文件格式");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Must run after view injection and after circleName is read, because it sets the title and
     * wires listeners on the injected views; onCreateView calls it once.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(circleName)) {
            titleText.setText(circleName);
        }
        titleLeftIcon.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        compressLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        uploadImages = new ArrayList<>();
        uploadVideos = new ArrayList<>();
        // The adapter is told the limit of 9, and onAddClick checks the same count before opening
        // the source sheet.
        imageAdapter = new UploadGridAdapter(getActivity(), uploadImages, 9, new UploadGridAdapter.OnUploadActionListener() {
            @Override
            public void onAddClick() {
                if (uploadImages.size() < 9) {
                    // Hides the keyboard before the bottom sheet is anchored to rootView.
                    AppUtil.hideSoftInput(getActivity());
                    imageSourceDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ToastUtil.showToast(getActivity(), "图片最多可添加9个");
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // position is the adapter index, which matches the list index because the adapter
                // wraps this same list.
                uploadImages.remove(position);
                imageAdapter.notifyDataSetChanged();
                photoGrid.postInvalidate();
                updateFileSize();
            }
        });

        // Video grid; onAddClick below checks uploadVideos against 2 before opening the video
        // source sheet.
        videoAdapter = new UploadGridAdapter(getActivity(), uploadVideos, 1, new UploadGridAdapter.OnUploadActionListener() {
            @Override
            public void onAddClick() {
                if (uploadVideos.size() < 2) {
                    AppUtil.hideSoftInput(getActivity());
                    videoSourceDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ToastUtil.showToast(getActivity(), "视频最多可添加2个");
                }
            }

            @Override
            public void onDeleteClick(int position) {
                uploadVideos.remove(position);
                videoAdapter.notifyDataSetChanged();
                videoGrid.postInvalidate();
                updateFileSize();
            }
        });
        photoGrid.setAdapter(imageAdapter);
        videoGrid.setAdapter(videoAdapter);
        imageSourceDialog = new BottomPopupWindow(getActivity(), photoSourceItems, new PhotoSourceListener(this));
        videoSourceDialog = new BottomPopupWindow(getActivity(), videoSourceItems, new VideoSourceListener(this));
        // When the fragment sits inside a PagerFragment, that pager's left button also goes
        // through confirmExit, so leaving asks for confirmation.
        Fragment fragment = getParentFragment();
        if (fragment instanceof PagerFragment) {
            ((PagerFragment) fragment).getLeftButton()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmExit();
                        }
                    });
        }

        // Placeholder location: uid "00" makes submitPost send no coordinates and makes
        // updateLocationText show just its name.
        location = new LocationNearPoisBean();
        location.setUid("00");
        location.setName("不显示位置");
        location.setAddress("");
        updateLocationText();
    }

    /**
     * Builds <external storage>/exampleapp/stuff/photo/ and .../video/ and creates them if they
     * are missing. With no SD card mounted, photoDir and videoDir stay null.
     */
    private void initDirectories() {
        if (AppUtil.isSdCardMounted()) {
            String postDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    .concat("/exampleapp/stuff")
                    .concat(File.separator);
            String photoPath = postDir.concat("photo").concat(File.separator);
            String videoPath = postDir.concat("video").concat(File.separator);

            File photoFile = new File(photoPath);
            if (!photoFile.exists()) {
                photoFile.mkdirs();
            }

            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                videoFile.mkdirs();
            }

            // A Uri built from a File gives a path with no trailing separator, which is why the
            // video thumbnail path below adds File.separator itself.
            photoDir = Uri.fromFile(photoFile);
            videoDir = Uri.fromFile(videoFile);
        }
    }

    /**
     * Queues every video in uploadVideos with compression off; progress and completion are handled
     * the same way as for photos.
     */
    private void uploadVideos() {
        uploadPool.schedule(uploadVideos, false, "circle", new OssUpLoadThreadPool.CallBack() {
            @Override
            public void onProgress(UpLoadFile uploadFile, long currentSize, long totalSize) {
                final int progress = (int) (100 * currentSize / totalSize);
                LogUtils.w("视频：" + uploadFile.getPath() + ":" + Thread.currentThread().getName() + ":" + progress);
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "%");
                        }
                    });
                }
            }

            @Override
            public void onSuccess(UpLoadFile uploadFile) {
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                            submitPost();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception ex) {
                ToastUtil.showToast(getActivity(), "文件上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onFileEmpty() {
                ToastUtil.showToast(getActivity(), "文件不能为空");
                dismissProgressDialog();
            }

            @Override
            public void onFileTypeError() {
                ToastUtil.showToast(getActivity(), "不支持的文件格式");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Counts finished files (status 3) across both lists. The title shows the 1-based number of
     * the file now uploading, e.g. 3 photos and 1 video with 2 done gives "3/4".
     */
    private void updateProgress() {
        int total = uploadImages.size() + uploadVideos.size();
        // status 3 marks a finished upload
        int imageSuccess = 0;
        for (int i = 0; i < uploadImages.size(); i++) {
            if (uploadImages.get(i).getStatus() == 3) {
                imageSuccess++;
            }
        }

        int videoSuccess = 0;
        for (int i = 0; i < uploadVideos.size(); i++) {
            videoSuccess = uploadVideos.get(i).getStatus() == 3 ? ++videoSuccess : videoSuccess;
        }

        // With no attachments, total is 0 and 0 >= 0, so the dialog closes right away.
        if (imageSuccess + videoSuccess >= total) {
            dismissProgressDialog();
        } else {
            progressTitle.setText((imageSuccess + videoSuccess + 1) + "/" + total);
        }
    }

    /**
     * Creates a new dialog on every call and points progressTitle, progressText, progressBar and
     * cancelText at its views, which the upload callbacks then use.
     */
    private void showProgressDialog() {
        progressDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The back key asks for exit confirmation and is consumed, so it never just
                // dismisses the dialog while uploads continue.
                if (i == KeyEvent.KEYCODE_BACK) {
                    confirmExit();
                    return true;
                }
                return false;
            }
        });
        // setContentView is called after show(), which replaces the dialog's default body; the
        // findViewById lookups below depend on this layout.
        progressDialog.show();
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.layout_download_progress);
        progressTitle = (TextView) window.findViewById(R.id.tv_title);
        progressText = (TextView) window.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) window.findViewById(R.id.pb_progress);
        cancelText = (TextView) window.findViewById(R.id.tv_cancle);
        cancelText.setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onThrottledClick(View view) {
                // Cancel stops the pool and closes the dialog; submitPost is not reached because
                // the unfinished files never get status 3.
                uploadPool.abord();
                dismissProgressDialog();
            }
        });
        // Sets the initial "n/total" title, or closes the dialog at once when there is nothing to
        // upload.
        updateProgress();
    }

    /**
     * Posts the dismiss through progressBar so upload threads can call it safely; it does nothing
     * before the progress dialog has been created.
     */
    private void dismissProgressDialog() {
        if (progressBar != null) {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Called once straight after the uploads are queued and again after each upload success. Any
     * file not at status 3 makes it return silently, so only the last success sends the post, or
     * the first call does when there are no attachments.
     */
    private void submitPost() {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.toast_no_network));
        } else {
            List<FileUploadNewBean> images = new ArrayList<>();
            for (int i = 0; i < uploadImages.size(); i++) {
                UpLoadFile uf = uploadImages.get(i);
                if (uf.getStatus() != 3) {
                    return;
                }
                // Photos whose upload returned no remote image beans are left out of imgs instead
                // of blocking the post.
                List<FileUploadNewBean> remote = uf.getRemoteImg();
                if (remote == null || remote.isEmpty()) {
                    continue;
                }
                images.addAll(remote);
            }

            List<Map<String, String>> videos = new ArrayList<>();
            for (int i = 0; i < uploadVideos.size(); i++) {
                UpLoadFile uf = uploadVideos.get(i);
                if (uf.getStatus() != 3) {
                    return;
                }
                // One map per video: "image" is the source of the first remote image bean (the
                // thumbnail), or null, and "url" is the uploaded video's remote path.
                Map<String, String> map = new HashMap<>();
                List<FileUploadNewBean> remote = uf.getRemoteImg();
                if (remote == null || remote.isEmpty()) {
                    map.put("image", null);
                } else {
                    map.put("image", remote.get(0).getSource());
                }
                map.put("url", uf.getRemotePath());
                videos.add(map);
            }
            loadingDialog.setMessage("数据提交中...");
            loadingDialog.show();

            Gson gson = new Gson();
            // The sign covers only token, userId, circleId and globalDateitem, so the body must
            // carry the same four values that were signed.
            Map<String, String> needSign = new HashMap<>();
            String token = sharedPrefs.getString("token", "");
            needSign.put("token", token);
            String usrId = sharedPrefs.getString("user_id", "");
            needSign.put("userId", usrId);
            needSign.put("circleId", circleId);
            // Uses the server time stored in prefs, falling back to the device's current
            // milliseconds when none has been stored.
            String date = sharedPrefs.getString("server_time", System.currentTimeMillis() + "");
            needSign.put("globalDateitem", date);
            String sign = AppUtil.signTestParams(needSign);
            RequestParams params = new RequestParams("UTF-8");
            params.addBodyParameter("token", sharedPrefs.getString("token", ""));
            params.addBodyParameter("userId", sharedPrefs.getString("user_id", ""));
            params.addBodyParameter("circleId", circleId);
            params.addBodyParameter("globalDateitem", date);
            params.addBodyParameter("sign", sign);
            // Html.fromHtml turns the text into plain text before trimming, so markup typed into
            // the fields is not sent as tags.
            params.addBodyParameter("title", Html
                    .fromHtml(titleInput.getText().toString()).toString().trim());
            params.addBodyParameter("body", Html
                    .fromHtml(contentInput.getText().toString()).toString().trim());
            params.addBodyParameter("type", "0");
            params.addBodyParameter("imgs", gson.toJson(images));
            // imgs and vedios are JSON strings built by Gson from the lists collected above.
            params.addBodyParameter("vedios", gson.toJson(videos));
            // Only a chosen location adds fields: x is latitude and y is longitude, both formatted
            // with the pattern "0.000000".
            if (location != null && !location.getUid().equals("00")) {
                params.addBodyParameter("x", OrderNewspaperMainActivity.formatDecimal(location.getLocation().getLat(), "0.000000"));
                params.addBodyParameter("y", OrderNewspaperMainActivity.formatDecimal(location.getLocation().getLng(), "0.000000"));
                // Uid "01" sends only the name as position; any other uid sends city·name, the
                // same rule updateLocationText uses.
                if (location.getUid().equals("01")) {
                    params.addBodyParameter("position", location.getName());
                } else {
                    params.addBodyParameter("position", location.getM_client_city_name() + "·" + location.getName());
                }
            }
            String url = "https://api.example/news2/api/circle/hdq_post_v3";
            new ApiRequest<PostSendJson>(new ApiCallback() {
                @Override
                public void onFinish() {
                    // Both onFinish and onResult dismiss the loading dialog; the isShowing check
                    // makes the second call do nothing.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onResult(boolean success, BaseJson json) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    PostSendJson postJson = (PostSendJson) json;
                    if (success) {
                        // For ret "10086" the server message is shown and the screen stays open.
                        // Any other success shows an optional message, sets RESULT_OK and closes
                        // the activity.
                        if ("10086".equals(postJson.getRet())) {
                            UiHelper.showToast(activity, postJson.getMsg());
                            return;
                        } else if (!StringUtils.isEmpty(postJson.getMsg())) {
                            ToastUtil.showToast(getActivity(), postJson.getMsg());
                        }
                        getActivity().setResult(Activity.RESULT_OK, null);
                        getActivity().finish();
                    } else {
                        ToastUtil.showToast(getActivity(), "发帖失败");
                    }
                }
            }).send(httpUtils, url, params, PostSendJson.class);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void updateViews() {

    }

    /**
     * Shows at most one confirm dialog at a time. Button 1 stops all uploads and closes the
     * activity; button 2 cancels the dialog.
     */
    private void confirmExit() {
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = DialogUtils.showConfirmDialog(
                    getActivity(), "", "确定要取消发帖吗？", "确定", "取消",
                    new DialogUtils.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(int which) {
                            switch (which) {
                                case 1:
                                    uploadPool.abord();
                                    getActivity().finish();
                                    break;
                                case 2:
                                    exitDialog.cancel();
                                    break;
                            }
                        }
                    });
            exitDialog.show();
        }
    }

    /**
     * Sums photo sizes only, taking getTotalSize when the box is checked and getCompressTotalSize
     * when it is not, e.g. 150 + 80 shows "(230KB)". A total of 0 clears the label.
     */
    private void updateFileSize() {
        long total = 0;
        for (int i = 0; i < uploadImages.size(); i++) {
            if (compressCheckBox.isChecked()) {
                total += uploadImages.get(i).getTotalSize();
            } else {
                total += uploadImages.get(i).getCompressTotalSize();
            }
        }
        if (0 != total) {
            fileSizeText.setText(
                    "(".concat(String.valueOf(total))
                            .concat("KB)")
            );
        } else {
            fileSizeText.setText("");
        }
    }

    private void updateLocationText() {
        if (location != null) {
            if (location.getUid().equals("00") || location.getUid().equals("01")) {
                locationText.setText(location.getName());
            } else {
                locationText.setText(location.getM_client_city_name() + "·" + location.getName());
            }
        }
    }

    /**
     * Handles the five request codes. Each success adds one UpLoadFile to its list; failures show
     * a toast. super is called after the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to photoUri, which PhotoSourceListener set just before
                    // launching it.
                    String filePath = photoUri.getPath();
                    String toSavePath = photoDir.getPath()
                            .concat("compress_")
                            .concat(String.valueOf(System.currentTimeMillis()))
                            .concat(".jpg");

                    loadingDialog.setMessage("照片压缩中...");
                    loadingDialog.show();

                    // The compressor picks its own output file, and that file's path becomes the
                    // compressed copy. The entry keeps both paths and both sizes and uses type 0
                    // for photos.
                    ImageCompressor2.with(getContext()).load(new File(filePath))
                            .setCallback(new CompressCallback() {
                                @Override
                                public void onSuccess(File file) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    UpLoadFile uf = new UpLoadFile();
                                    uf.setPath(filePath);
                                    uf.setCompress(file.getPath());
                                    uf.setTotalSize(getFileSize(filePath));
                                    uf.setCompressTotalSize(getFileSize(file.getPath()));
                                    uf.setType(0);
                                    uploadImages.add(uf);
                                    imageAdapter.notifyDataSetChanged();
                                    photoGrid.postInvalidate();
                                    updateFileSize();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtil.showToast(getActivity(), "拍照失败");
                                }

                                @Override
                                public void onStart() {

                                }
                            }).launch();
                } else {
                    ToastUtil.showToast(getActivity(), "拍照失败");
                }
                break;

            case REQUEST_RECORD_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    // The recorder wrote to videoUri, which VideoSourceListener set just before
                    // launching it.
                    String filePath = videoUri.getPath();
                    long fileSize = FileUtils.getFileSize(filePath);
                    // A size of 0 or less means the file is missing or empty, and one over
                    // maxVideoSize is refused; break skips adding either one.
                    if (fileSize <= 0) {
                        ToastUtil.showToast(getActivity(), "选取视频失败");
                        break;
                    } else if (fileSize > maxVideoSize) {
                        ToastUtil.showToast(getActivity(), "单个视频不能超过100M，请处理后再上传");
                        break;
                    }
                    String toSavePath = videoDir.getPath()
                            .concat(File.separator)
                            .concat("compress_")
                            .concat(String.valueOf(System.currentTimeMillis()))
                            .concat(".jpg");
                    loadingDialog.setMessage("生成视频缩略图...");
                    loadingDialog.show();
                    // The thumbnail is made on a plain thread, and the result is posted to
                    // rootView so the list and adapter change on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean result = ImageUtils.saveVideoThumbnail(filePath, toSavePath, 1024);
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    if (result) {
                                        UpLoadFile uf = new UpLoadFile();
                                        uf.setPath(filePath);
                                        uf.setCompress(toSavePath);
                                        uf.setTotalSize(getFileSize(filePath));
                                        uf.setCompressTotalSize(getFileSize(toSavePath));
                                        // Type 1 marks a video; updateFileSize is not called here
                                        // because it sums photos only.
                                        uf.setType(1);
                                        uploadVideos.add(uf);
                                        videoAdapter.notifyDataSetChanged();
                                        videoGrid.postInvalidate();
                                    } else {
                                        ToastUtil.showToast(getActivity(), "拍摄失败");
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    ToastUtil.showToast(getActivity(), "拍摄失败");
                }
                break;

            case REQUEST_PICK_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent returns instead of breaking, so super.onActivityResult is not
                    // called in this case.
                    if (data == null) {
                        return;
                    }
                    // Resolves the picked content URI to a file path, which the compressor and the
                    // size helpers need.
                    String filePath = ImageUtils.getPathFromUri(getActivity(), data.getData());
                    String toSavePath = photoDir.getPath()
                            .concat("compress_")
                            .concat(String.valueOf(System.currentTimeMillis()))
                            .concat(".jpg");
                    loadingDialog.setMessage("照片压缩中...");
                    loadingDialog.show();
                    ImageCompressor2.with(getContext())
                            .load(new File(filePath))
                            .setCallback(new CompressCallback() {
                                @Override
                                public void onSuccess(File file) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    UpLoadFile uf = new UpLoadFile();
                                    uf.setPath(filePath);
                                    uf.setCompress(file.getPath());
                                    uf.setTotalSize(getFileSize(filePath));
                                    uf.setCompressTotalSize(getFileSize(file.getPath()));
                                    uf.setType(0);
                                    uploadImages.add(uf);
                                    imageAdapter.notifyDataSetChanged();
                                    photoGrid.postInvalidate();
                                    updateFileSize();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtil.showToast(getActivity(), "选取照片失败");
                                }

                                @Override
                                public void onStart() {

                                }
                            }).launch();
                } else {
                    ToastUtil.showToast(getActivity(), "选取照片失败");
                }
                break;

            case REQUEST_PICK_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    String filePath = ImageUtils.getPathFromUri(getActivity(), data.getData());
                    // Same size limits as recorded videos: an empty or unreadable file and
                    // anything over 100 MiB are refused before thumbnail work starts.
                    long fileSize = FileUtils.getFileSize(filePath);
                    if (fileSize <= 0) {
                        ToastUtil.showToast(getActivity(), "选取视频失败");
                        break;
                    } else if (fileSize > maxVideoSize) {
                        ToastUtil.showToast(getActivity(), "单个视频不能超过100M，请处理后再上传");
                        break;
                    }
                    // Thumbnails for picked videos are written under photoDir, unlike recorded
                    // ones, which go under videoDir.
                    String toSavePath = photoDir.getPath()
                            .concat("compress_")
                            .concat(String.valueOf(System.currentTimeMillis()))
                            .concat(".jpg");
                    loadingDialog.setMessage("生成视频缩略图...");
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean result = ImageUtils.saveVideoThumbnail(filePath, toSavePath, 1024);
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    if (result) {
                                        UpLoadFile uf = new UpLoadFile();
                                        uf.setPath(filePath);
                                        uf.setCompress(toSavePath);
                                        uf.setTotalSize(getFileSize(filePath));
                                        uf.setCompressTotalSize(getFileSize(toSavePath));
                                        uf.setType(1);
                                        uploadVideos.add(uf);
                                        videoAdapter.notifyDataSetChanged();
                                        videoGrid.postInvalidate();
                                    } else {
                                        ToastUtil.showToast(getActivity(), "选取视频失败");
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    ToastUtil.showToast(getActivity(), "选取视频失败");
                }
                break;
            case REQUEST_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its choice under "posiback"; a missing key keeps the
                    // previous location.
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("posiback")) {
                        location = (LocationNearPoisBean) bundle.getSerializable("posiback");
                        updateLocationText();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back presses arrive through EventBus only while registered between onStart and onStop, and
     * they go through confirmExit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressed(BackPressedEvent event) {
        confirmExit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_left:
                confirmExit();
                break;

            case R.id.tv_titlebar_right:
                // The body must be non-empty and at least 2 characters after trimming; the title
                // may be empty, but both are checked for illegal tags.
                String title = titleInput.getText().toString().trim();
                String content = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(getActivity(), "请输入发帖内容");
                    return;
                } else if (content.length() < 2) {
                    ToastUtil.showToast(getActivity(), "正文内容不能少于两个字");
                    return;
                } else if (DensityUtils.containsIllegalTag(title) || DensityUtils.containsIllegalTag(content)) {
                    ToastUtil.showToast(getActivity(), "包含非法标签");
                    return;
                }
                // Order: queue photos (compressed when the box is unchecked) and videos, open the
                // progress dialog, then try submitPost, which sends right away only when there is
                // nothing to upload.
                uploadImages(!compressCheckBox.isChecked());
                uploadVideos();
                showProgressDialog();
                submitPost();
                break;

            case R.id.rl_cb:
                // Flips the checkbox and recalculates the size label, which switches between
                // original and compressed sizes.
                compressCheckBox.setChecked(compressCheckBox.isChecked() ? false : true);
                updateFileSize();
                break;

            case R.id.rl_location:
                // Asks for coarse and fine location together; the picker opens only when both are
                // granted, and a denial does nothing.
                new RxPermissions(getActivity())
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                openLocationPicker(granted);
                            }
                        });
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        // rootView is reused after the view is recreated, so injection, directory setup, the pool
        // and the arguments are set up only once. The arguments must hold circleId and circleName.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_circle_write, container, false);
            ViewUtils.inject(this, rootView);
            initDirectories();
            // The pool is created with 1, is shared by both upload methods and is stopped through
            // abord on cancel or exit.
            uploadPool = new OssUpLoadThreadPool(1);
            stuffHelper = new RequestStuffApi();
            circleId = getArguments().getString("circleId");
            circleName = getArguments().getString("circleName");
            initViews();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // register here and unregister in onStop keep the subscription paired with the visible
        // lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
