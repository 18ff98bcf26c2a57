/*
 * Lets a user write a report with text, a contact phone, up to nine photos and two videos, uploads
 * the attachments, then posts the report. Attachments arrive through camera or gallery intents
 * handled in onActivityResult. There, photos are compressed and videos get a thumbnail before
 * being added to photoFiles and videoFiles, the lists behind the two grids. Pressing submit
 * validates the form, opens a progress dialog and queues both lists on one upload pool. Each
 * upload success calls submit again, and submit only proceeds once every file reports status 3.
 * The submitting flag stops a second post, and every back route ends in the same cancel
 * confirmation.
 */
package com.obrenia.yongpai.fragment.baoliao;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.UploadGridAdapter;
import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.values.BackPressedEvent;
import com.obrenia.yongpai.event.BaoliaoSubmittedEvent;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.gbxx.PagerFragment;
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
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaoliaoFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.et_content)
    private EditText contentEdit;

    @ViewInject(R.id.gv_video)
    private OtherGridView videoGrid;

    @ViewInject(R.id.tv_filesize)
    private TextView fileSizeText;

    /**
     * When checked, photos count at full size in updateFileSize and are scheduled with compress
     * false. When unchecked, the compressed copies are counted and compress is true.
     */
    @ViewInject(R.id.cb)
    private CheckBox compressCheck;

    /**
     * Sent as the open flag of the report; its starting state comes from the isOpen argument read
     * in onCreateView.
     */
    @ViewInject(R.id.cb_isOpen)
    private CheckBox openCheck;

    @ViewInject(R.id.et_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.rl_cb_isOpen)
    private RelativeLayout openLayout;

    @ViewInject(R.id.rl_cb)
    private RelativeLayout compressLayout;

    @ViewInject(R.id.bt_submit)
    private TextView submitButton;
    
    @ViewInject(R.id.gv_photo)
    OtherGridView photoGrid;

    /**
     * The same list objects are handed to the grid adapters, the upload pool and submit. Every
     * change made in this class is followed by notifyDataSetChanged so the grids stay in step.
     */
    List<UpLoadFile> photoFiles;
    private List<UpLoadFile> videoFiles;

    UploadGridAdapter photoAdapter;
    private UploadGridAdapter videoAdapter;

    /**
     * Directory URIs set by initMediaDirs. They stay null when no SD card is mounted, which the
     * photo-capture option checks before building a file name.
     */
    Uri photoDir;
    private Uri videoDir;
    /**
     * Output targets given to the camera apps. onActivityResult reads the path back from these
     * because capture with EXTRA_OUTPUT writes the file to this URI rather than returning it in
     * the result data.
     */
    private Uri capturedImageUri;
    Uri capturedVideoUri;

    /**
     * One pool serves both photo and video uploads; its abord call is what the cancel text and the
     * confirm dialog use to stop pending work.
     */
    private OssUpLoadThreadPool uploadPool;

    /**
     * Rebuilt on each submit by showProgressDialog. The views below are looked up from its window
     * and stay null until the first submit, which is why callbacks check progressBar before
     * posting.
     */
    private AlertDialog progressDialog;
    private TextView progressTitle;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView cancelText;

    private RequestStuffApi submitHelper;
    /**
     * Kept so showCancelConfirm can tell whether a confirmation is already on screen.
     */
    private CustomAlertDialog cancelConfirmDialog;

    /**
     * Distinct request codes let onActivityResult tell the four pickers apart.
     */
    private final int REQUEST_PICK_IMAGE = 6140;
    private final int REQUEST_PICK_VIDEO = 6141;
    private final int REQUEST_CAPTURE_IMAGE = 6142;
    private final int REQUEST_CAPTURE_VIDEO = 6143;

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes; a picked or recorded video above this is refused
     * before its thumbnail is made.
     */
    private final long MAX_VIDEO_SIZE = 100L * 1024 * 1024;

    /**
     * Indexes 0 and 1 of each array match the switch cases in the popup listeners built in
     * initViews.
     */
    private String[] photoOptions = {"拍照", "从相册上传"};
    private String[] videoOptions = {"拍摄", "从本地上传"};
    BottomPopupWindow photoDialog;
    private BottomPopupWindow videoDialog;
    /**
     * Set once the report request is sent and cleared in both result callbacks. Since every upload
     * success calls submit, this stops a second post while the first is in flight.
     */
    private boolean submitting;

    private boolean openByDefault;

    /**
     * Truncates the value FileSizeUtils reports for the file at this path to a whole number, e.g.
     * 123.45 becomes 123. The result is what setTotalSize and setCompressTotalSize store and
     * updateFileSize adds up.
     */
    private long parseSize(String size) {
        return Double.valueOf(FileSizeUtils.getFileSize(size, 2)).longValue();
    }

    /**
     * Queues every photo on the shared pool under the baoliao tag; each callback posts its view
     * work to progressBar so it runs on the main thread.
     */
    private void uploadPhotos(final boolean compress) {
        // The compress flag is the unticked state of the original-image box (compressCheck) at the
        // moment of submitting.
        uploadPool.schedule(photoFiles, compress, "baoliao", new OssUpLoadThreadPool.CallBack() {
            @Override
            public void onSuccess(final UpLoadFile file) {
                // Skipped if the dialog views were never created. Otherwise the count title is
                // refreshed and submit is retried, and only the retry after the final file
                // actually posts.
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                            submit();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Any single failure closes the progress dialog; no submit is triggered from here,
                // so the report is not sent.
                ToastUtil.showToast(getActivity(), "文件上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onProgress(final UpLoadFile file, long process, long total) {
                // Percent of the current file, computed in long before the cast: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                final int progress = (int) (process * 100 / total);
                LogUtils.w("图片：" + file.getPath() + ":" + Thread.currentThread().getName() + ":" + progress);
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
     * Called by the RxPermissions subscription in the photo grid's add action. The chooser popup
     * appears only after the camera permission is granted, even if the user then picks from the
     * gallery.
     */
    void onPhotoPermissionResult(Boolean granted) {
        if (granted) {
            photoDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            ToastUtil.showToast(getActivity(), "请打开相册权限");
        }
    }

    /**
     * Runs after the camera permission request from the video popup's first option. The output
     * file is named with the current millisecond time under videoDir and remembered in
     * capturedVideoUri for REQUEST_CAPTURE_VIDEO.
     */
    void onVideoPermissionResult(Boolean granted) {
        if (granted) {
            // 调用系统录像
            capturedVideoUri = Uri.withAppendedPath(videoDir, System.currentTimeMillis() + ".mp4");
            Intent va = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            va.putExtra(MediaStore.EXTRA_OUTPUT, capturedVideoUri);
            startActivityForResult(va, REQUEST_CAPTURE_VIDEO);
        } else {
            ToastUtil.showToast(getActivity(), "请打开相机权限");
        }
    }

    /**
     * Wires the form once per inflated view: the click rows, the two grid adapters with caps of 9
     * and 2, the two chooser popups, the parent pager's left button and the phone prefill.
     */
    private void initViews() {
        openCheck.setChecked(openByDefault);
        openLayout.setOnClickListener(this);
        compressLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        photoFiles = new ArrayList<>();
        videoFiles = new ArrayList<>();
        photoAdapter = new UploadGridAdapter(getActivity(), photoFiles, 9, new UploadGridAdapter.OnUploadActionListener() {
            @Override
            public void onAddClick() {
                // Repeats the adapter's cap of 9, so a tap at the limit only shows a toast.
                if (photoFiles.size() < 9) {
                    AppUtil.hideSoftInput(getActivity());
                    new RxPermissions(getActivity()).request(new String[]{Manifest.permission.CAMERA})
                            .subscribe(granted -> onPhotoPermissionResult(granted));
                } else {
                    ToastUtil.showToast(getActivity(), "图片最多可添加9个");
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // Removing shifts later positions down. The adapter is refreshed at once and the
                // size label recomputed so it matches the remaining photos.
                photoFiles.remove(position);
                photoAdapter.notifyDataSetChanged();
                photoGrid.postInvalidate();
                updateFileSize();
            }
        });
        videoAdapter = new UploadGridAdapter(getActivity(), videoFiles, 2, new UploadGridAdapter.OnUploadActionListener() {
            @Override
            public void onAddClick() {
                if (videoFiles.size() < 2) {
                    AppUtil.hideSoftInput(getActivity());
                    videoDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ToastUtil.showToast(getActivity(), "视频最多可添加2个");
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // Video sizes do not feed the label, but updateFileSize still runs and recomputes
                // from photos only.
                videoFiles.remove(position);
                videoAdapter.notifyDataSetChanged();
                videoGrid.postInvalidate();
                updateFileSize();
            }
        });

        photoGrid.setAdapter(photoAdapter);
        videoGrid.setAdapter(videoAdapter);

        photoDialog = new BottomPopupWindow(getActivity(), photoOptions, new BottomPopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        if (photoDir == null) {
                            ToastUtil.showToast(getActivity(), "未检测到存储卡，无法拍照");
                            break;
                        }
                        // A millisecond-stamped name under photoDir; onActivityResult reads the
                        // path back from capturedImageUri.
                        capturedImageUri = Uri.withAppendedPath(photoDir, System.currentTimeMillis() + ".jpg");
                        Intent ca = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ca.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                        startActivityForResult(ca, REQUEST_CAPTURE_IMAGE);
                        break;
                    case 1:
                        // ACTION_PICK on the image store returns a content URI, which
                        // onActivityResult turns into a file path.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        break;
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(getActivity(), "图片选取取消了");
            }
        });

        videoDialog = new BottomPopupWindow(getActivity(), videoOptions, new BottomPopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        // Recording asks for the camera permission first; picking from storage
                        // below asks for nothing.
                        new RxPermissions(getActivity()).request(new String[]{Manifest.permission.CAMERA})
                                .subscribe(granted -> onVideoPermissionResult(granted));
                        break;
                    case 1:
                        Intent vi = new Intent(Intent.ACTION_PICK, null);
                        vi.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                        startActivityForResult(vi, REQUEST_PICK_VIDEO);
                        break;
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(getActivity(), "视频选取取消了");
            }
        });

        // The left header button is rebound only inside a PagerFragment. On the first page it asks
        // for confirmation; on any other page it finishes the activity, the same rule as
        // onBackPressed.
        Fragment fragment = getParentFragment();
        if (fragment instanceof PagerFragment) {
            final PagerFragment pager = ((PagerFragment) fragment);
            pager.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager.getCurrentIndex() == 0) {
                        // 若ViewPager仍在首页
                        showCancelConfirm();
                    } else {
                        getActivity().finish();
                    }
                }
            });
        }

        // 检测手机号是否合规
        String phone = sharedPrefs.getString("accountId", null);
        // The saved account id is used only when it passes the mobile-number check, so the field
        // stays empty for other ids.
        if (!TextUtils.isEmpty(phone) && DensityUtils.isMobileNumber(phone)) {
            phoneEdit.setText(phone);
        }
    }

    /**
     * Creates the photo and video folders under external storage when a card is mounted; mkdirs
     * also creates missing parent folders. Without a card both URIs stay null.
     */
    private void initMediaDirs() {
        if (AppUtil.isSdCardMounted()) {
            final String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    .concat("/iluqiao/stuff").concat(File.separator);
            final String photoPath = dir.concat("photo").concat(File.separator);
            final String videoPath = dir.concat("video").concat(File.separator);
            // 创建文件夹
            File photoDirFile = new File(photoPath);
            if (!photoDirFile.exists()) {
                photoDirFile.mkdirs();
            }
            File videoDirFile = new File(videoPath);
            if (!videoDirFile.exists()) {
                videoDirFile.mkdirs();
            }
            photoDir = Uri.fromFile(photoDirFile);
            videoDir = Uri.fromFile(videoDirFile);
        }
    }

    /**
     * Same flow as uploadPhotos, but it always schedules with compress false, so videos go up as
     * they are.
     */
    private void uploadVideos() {
        uploadPool.schedule(videoFiles, false, "baoliao", new OssUpLoadThreadPool.CallBack() {
            @Override
            public void onSuccess(final UpLoadFile file) {
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                            submit();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtil.showToast(getActivity(), "文件上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onProgress(final UpLoadFile file, long process, long total) {
                final int progress = (int) (process * 100 / total);
                LogUtils.w("视频：" + file.getPath() + ":" + Thread.currentThread().getName() + ":" + progress);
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
     * Counts files at status 3 across both lists. While some remain, the title shows the file in
     * progress, e.g. 2 done of 5 gives 3/5. Once all are done, or when there are no files since 0
     * < 0 is false, the dialog is dismissed.
     */
    private void updateProgress() {
        int total = photoFiles.size() + videoFiles.size();
        int pNum = 0;
        for (int i = 0; i < photoFiles.size(); i++) {
            if (photoFiles.get(i).getStatus() == 3) {
                pNum++;
            }
        }
        int vNum = 0;
        for (int i = 0; i < videoFiles.size(); i++) {
            if (videoFiles.get(i).getStatus() == 3) {
                vNum++;
            }
        }
        if (pNum + vNum < total) {
            progressTitle.setText((pNum + vNum + 1) + "/" + total);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Creates a new dialog on each call that ignores outside touches. The back key is caught and
     * sent to the cancel confirmation instead of closing it.
     */
    private void showProgressDialog() {
        progressDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showCancelConfirm();
                    return true;
                }
                return false;
            }
        });
        // The custom layout is set after show because AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        progressDialog.show();
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.layout_download_progress);
        progressTitle = (TextView) window.findViewById(R.id.tv_title);
        progressText = (TextView) window.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) window.findViewById(R.id.pb_progress);
        cancelText = (TextView) window.findViewById(R.id.tv_cancle);
        // Throttled so rapid taps trigger one abort. Cancelling stops the pool and closes the
        // dialog but keeps the chosen files in the grids.
        cancelText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                uploadPool.abord();
                dismissProgressDialog();
            }
        });
        // Sets the first title, or closes the dialog right away when there is nothing to upload.
        updateProgress();
    }

    /**
     * Posting through progressBar keeps dismissal on the main thread when called from upload
     * callbacks; if the dialog was never built, nothing happens.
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
     * Called once from the submit button and again after each upload success. It posts only when
     * every file in both lists is at status 3, so the upload that finishes last is the one that
     * sends the report.
     */
    private void submit() {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), "您的网络未连接！");
            return;
        }

        if (submitting) {
            return;
        }

        List<String> photos = new ArrayList<>();
        // Any file not yet at status 3 ends this attempt; a later upload success will call again.
        for (int i = 0; i < photoFiles.size(); i++) {
            if (photoFiles.get(i).getStatus() == 3) {
                List<FileUploadNewBean> remoteImg = photoFiles.get(i).getRemoteImg();
                if(remoteImg != null && !remoteImg.isEmpty()){
                    // Only the first remote entry's source is sent per photo, and a finished photo
                    // with no remote entry is left out of the list.
                    photos.add(remoteImg.get(0).getSource());
                }
            } else {
                return;
            }
        }
        List<Map<String, String>> videos = new ArrayList<>();
        for (int i = 0; i < videoFiles.size(); i++) {
            UpLoadFile file = videoFiles.get(i);
            if (file.getStatus() == 3) {
                // Each video becomes a map with an image key holding the thumbnail source, or null
                // when none came back, and a url key holding the uploaded video path.
                Map<String, String> map = new HashMap<>(0);
                List<FileUploadNewBean> remoteImg = file.getRemoteImg();
                if(remoteImg != null && !remoteImg.isEmpty()){
                    map.put("image", remoteImg.get(0).getSource());
                }else {
                    map.put("image", null);
                }
                map.put("url", file.getRemotePath());
                videos.add(map);
            } else {
                return;
            }
        }
        // From here until a callback fires, any further call stops at the guard above.
        submitting = true;
        loadingDialog.setMessage("数据提交中...");
        loadingDialog.show();
        Gson gson = new Gson();
        // Photos become a JSON array of strings and videos a JSON array of objects; both are
        // passed to the API as strings.
        String picList = gson.toJson(photos);
        String videoList = gson.toJson(videos);
        submitHelper.submitReport(contentEdit.getText().toString().trim(), picList, videoList, phoneEdit.getText().toString().trim(), openCheck.isChecked(), new ResultCallback() {
            @Override
            public void onError(int errno, String message) {
                // Either callback closes the loading dialog and clears submitting so the user can
                // send again.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                submitting = false;
                // 300 opens the login screen, 10086 shows the server's own message, and any other
                // code shows a generic failure toast.
                switch (errno) {
                    case 300:
                        MyUserLoginActivity.startLogin(activity, true, true);
                        break;
                    case 10086:
                        UiHelper.showToast(getActivity(), message);
                        break;
                    default:
                        ToastUtil.showToast(getActivity(), "报料失败");
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                submitting = false;
                ToastUtil.showToast(getActivity(), "报料成功");
                // 重置表单
                contentEdit.setText(null);
                fileSizeText.setText(null);
                // Clearing the lists empties both grids; the phone field and the open flag keep
                // their values.
                photoFiles.clear();
                videoFiles.clear();
                photoAdapter.notifyDataSetChanged();
                videoAdapter.notifyDataSetChanged();

                // Where the form lives decides the exit. In a pager it moves to page 1 and posts
                // BaoliaoSubmittedEvent. Under another parent it finishes that parent's activity
                // with RESULT_OK, but only if it is a FragmentActivity. With no parent it finishes
                // its own activity.
                Fragment fragment = getParentFragment();
                if (fragment != null) {
                    if (fragment instanceof PagerFragment) {
                        // 切换到ViewPager的第二页
                        ((PagerFragment) fragment).getViewPager().setCurrentItem(1, true);
                        // 通知刷新数据
                        EventBus.getDefault().post(new BaoliaoSubmittedEvent());
                    } else {
                        Activity activity = fragment.getActivity();
                        if (activity instanceof FragmentActivity) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                } else {
                    Activity activity = getActivity();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Returns early if the confirmation is already up, so repeated back presses do not stack
     * dialogs.
     */
    private void showCancelConfirm() {
        if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
            return;
        }
        cancelConfirmDialog = DialogUtils.showConfirmDialog(
                getActivity(),
                "",
                "确定要取消报料吗？",
                "确定",
                "取消",
                new DialogUtils.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        // Button 1 aborts uploads and closes the whole screen; button 2 only
                        // dismisses the progress dialog, which does nothing when it is not
                        // showing.
                        switch (which) {
                            case 1:
                                uploadPool.abord();
                                getActivity().finish();
                                break;
                            case 2:
                                dismissProgressDialog();
                                break;
                        }
                    }
                }
        );
        cancelConfirmDialog.show();
    }

    /**
     * Sums the photos' full sizes when the box is checked and their compressed sizes otherwise.
     * Photos of 300 and 200 with compressed sizes 80 and 50 show (500KB) checked and (130KB)
     * unchecked. A zero total clears the label, and videos are not counted.
     */
    final void updateFileSize() {
        long total = 0L;
        for (int i = 0; i < photoFiles.size(); i++) {
            if (compressCheck.isChecked()) {
                total += photoFiles.get(i).getTotalSize();
            } else {
                total += photoFiles.get(i).getCompressTotalSize();
            }
        }
        if (0L != total) {
            fileSizeText.setText("(".concat(String.valueOf(total)).concat("KB)"));
        } else {
            fileSizeText.setText("");
        }
    }

    /**
     * Handles the four media requests. Photos are compressed and videos thumbnailed before an
     * UpLoadFile is added, with the loading dialog covering the wait.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The content URI is resolved to a file path because ImageCompressor2 and
                        // the upload record work on files.
                        final String path = ImageUtils.getPathFromUri(getActivity(), data.getData());
                        final String compressPath = photoDir.getPath().concat("compress_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
                        loadingDialog.setMessage("照片压缩中...");
                        loadingDialog.show();
                        // On success the record keeps both the original and compressed paths and
                        // sizes with type 0, so the size label and the compress choice at submit
                        // can use either.
                        ImageCompressor2.with(getContext())
                                .load(new File(path))
                                .setCallback(new CompressCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File compressed) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        UpLoadFile file = new UpLoadFile();
                                        file.setPath(path);
                                        file.setCompress(compressed.getPath());
                                        file.setTotalSize(parseSize(path));
                                        file.setCompressTotalSize(parseSize(compressed.getPath()));
                                        file.setType(0);

                                        photoFiles.add(file);
                                        photoAdapter.notifyDataSetChanged();
                                        photoGrid.postInvalidate();
                                        updateFileSize();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        ToastUtil.showToast(getActivity(), "选取照片失败");
                                    }
                                })
                                .launch();
                    } else {
                        return;
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "选取照片失败");
                }
                break;
            case REQUEST_PICK_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        final String path = ImageUtils.getPathFromUri(getActivity(), data.getData());
                        long size = FileUtils.getFileSize(path);
                        // A size of zero or less means the file could not be read, and anything
                        // over MAX_VIDEO_SIZE is refused, both before thumbnail work starts.
                        if (size <= 0) {
                            ToastUtil.showToast(getActivity(), "选取视频失败");
                            break;
                        }
                        if (size > MAX_VIDEO_SIZE) {
                            ToastUtil.showToast(getActivity(), "单个视频不能超过100M，请处理后再上传");
                            break;
                        }
                        final String compressPath = photoDir.getPath().concat("compress_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
                        loadingDialog.setMessage("生成视频缩略图...");
                        loadingDialog.show();
                        // Thumbnail extraction runs on a plain thread. The result is posted to
                        // rootView so the dialog and the list are touched only on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final boolean success = ImageUtils.saveVideoThumbnail(path, compressPath, 500);
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        if (success) {
                                            UpLoadFile file = new UpLoadFile();
                                            file.setPath(path);
                                            file.setCompress(compressPath);
                                            file.setTotalSize(parseSize(path));
                                            file.setCompressTotalSize(parseSize(compressPath));
                                            // Type 1 marks a video; its thumbnail path is stored
                                            // as the compressed copy and the thumbnail's size as
                                            // the compressed size.
                                            file.setType(1);
                                            videoFiles.add(file);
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
                        return;
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "选取视频失败");
                }
                break;
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera writes to the URI chosen before launch, so the path comes from
                    // capturedImageUri, not from data.
                    final String path = capturedImageUri.getPath();
                    final String compressPath = photoDir.getPath().concat("compress_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
                    loadingDialog.setMessage("照片压缩中...");
                    loadingDialog.show();
                    ImageCompressor2.with(getContext())
                            .load(new File(path))
                            .setCallback(new CompressCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File compressed) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    UpLoadFile file = new UpLoadFile();
                                    file.setPath(path);
                                    file.setCompress(compressed.getPath());
                                    file.setTotalSize(parseSize(path));
                                    file.setCompressTotalSize(parseSize(compressed.getPath()));
                                    file.setType(0);
                                    photoFiles.add(file);
                                    photoAdapter.notifyDataSetChanged();
                                    photoGrid.postInvalidate();
                                    updateFileSize();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtil.showToast(getActivity(), "拍照失败");
                                }
                            })
                            .launch();
                } else {
                    ToastUtil.showToast(getActivity(), "拍照失败");
                }
                break;
            case REQUEST_CAPTURE_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    // The recorded file is found through capturedVideoUri, and the same size
                    // limits as for picked videos apply.
                    final String path = capturedVideoUri.getPath();
                    long size = FileUtils.getFileSize(path);
                    if (size <= 0) {
                        ToastUtil.showToast(getActivity(), "选取视频失败");
                        break;
                    }
                    if (size > MAX_VIDEO_SIZE) {
                        ToastUtil.showToast(getActivity(), "单个视频不能超过100M，请处理后再上传");
                        break;
                    }
                    // The thumbnail is written into videoDir under a millisecond-stamped name.
                    final String compressPath = videoDir.getPath().concat(File.separator).concat("compress_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
                    loadingDialog.setMessage("生成视频缩略图...");
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean success = ImageUtils.saveVideoThumbnail(path, compressPath, 500);
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    if (success) {
                                        UpLoadFile file = new UpLoadFile();
                                        file.setPath(path);
                                        file.setCompress(compressPath);
                                        file.setTotalSize(parseSize(path));
                                        file.setCompressTotalSize(parseSize(compressPath));
                                        file.setType(1);
                                        videoFiles.add(file);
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
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives back presses forwarded over EventBus while registered between onStart and onStop;
     * outside a PagerFragment the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressed(BackPressedEvent event) {
        // 用户手动地点击了返回按键
        Fragment fragment = getParentFragment();
        if (fragment instanceof PagerFragment) {
            final PagerFragment pager = ((PagerFragment) fragment);
            if (pager.getCurrentIndex() == 0) {
                // 若ViewPager仍在首页
                showCancelConfirm();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void updateViews() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows start and stop, so only a visible fragment reacts to
        // BackPressedEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A null container yields no view. The inflated rootView is kept and reused, so injection,
     * folder setup, pool creation and initViews run only on the first call.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_baoliao, container, false);
            ViewUtils.inject(this, rootView);
            initMediaDirs();
            uploadPool = new OssUpLoadThreadPool(1);
            submitHelper = new RequestStuffApi();
            Bundle bundle = getArguments();
            if (bundle != null) {
                openByDefault = bundle.getBoolean("isOpen", false);
            }
            initViews();
        }
        return rootView;
    }

    @Override
    @OnClick({R.id.rl_cb_isOpen, R.id.rl_cb, R.id.bt_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_cb:
                compressCheck.setChecked(!compressCheck.isChecked());
                updateFileSize();
                break;
            case R.id.rl_cb_isOpen:
                openCheck.setChecked(!openCheck.isChecked());
                break;
            case R.id.bt_submit:
                String content = contentEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();

                // Checks run in order and stop at the first failure: non-empty content, at most
                // 300 characters, non-empty phone, valid phone, no illegal tags.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(getActivity(), "请输入报料内容");
                    return;
                }
                if (content.length() > 300) {
                    ToastUtil.showToast(getActivity(), "报料内容不能超过300字");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(getActivity(), "请输入联系电话");
                    return;
                }
                if (!DensityUtils.isPhoneNumber(phone)) {
                    ToastUtil.showToast(getActivity(), "联系电话不合法");
                    return;
                }
                if (DensityUtils.containsIllegalTag(content)) {
                    ToastUtil.showToast(getActivity(), "包含非法标签");
                    return;
                }

                // With no attachments, neither upload starts and the direct submit call below
                // posts right away. Otherwise that call returns early and the upload callbacks
                // finish the job.
                showProgressDialog();
                if (!photoFiles.isEmpty()) {
                    // Passes the inverse of the box, so a checked box uploads originals.
                    uploadPhotos(!compressCheck.isChecked());
                }
                if (!videoFiles.isEmpty()) {
                    uploadVideos();
                }
                submit();
                break;
        }
    }
}
