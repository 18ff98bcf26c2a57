/*
 * Collects a user appeal made of a phone number, a problem description and two photos: slot 0 (反面,
 * "opposite") and slot 1 (正面, "positive"). Tapping a photo area sets pictureIndex and opens a
 * popup to take a photo or pick one from the gallery. onActivityResult stores the chosen Uri for
 * that slot and passes it through uploadImage to the presenter, which uses one UpLoadFile per
 * slot. The presenter answers through the UploadView callbacks: uploadFile shows the processed
 * image in the slot that pictureIndex names. On commit, uploadImages sends both uploaders;
 * showUploadedFiles then submits the appeal, and showUploadProgress ends the flow. Every step
 * reads the shared pictureIndex, so it must not change between choosing a photo and its callback.
 */
package com.pl.yongpai.whk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.oss.UpLoadFile;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.BottomPopupWindow;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.whk.presenter.AppealPresenter;
import com.pl.yongpai.whk.view.UploadView;
import com.pl.yongpai.widget.CustomTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.List;

public class WhkAppealActivity extends YPBaseActivity implements UploadView {

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_suggestion)
    EditText etSuggestion;
    @BindView(R.id.rl_opposite)
    RelativeLayout rlOpposite;
    @BindView(R.id.rl_positive)
    RelativeLayout rlPositive;
    @BindView(R.id.iv_opposite)
    ImageView ivOpposite;
    @BindView(R.id.tv_opposite)
    TextView tvOpposite;
    @BindView(R.id.iv_positive)
    ImageView ivPositive;
    @BindView(R.id.tv_positive)
    TextView tvPositive;


    private BottomPopupWindow photoDialog;
    /**
     * Positions match the ids handled in onItemSelected: 0 opens the camera and 1 opens the
     * gallery.
     */
    private String[] photoOptions = new String[]{"拍照", "从相册上传"};
    /**
     * The request codes tell camera results from gallery results in onActivityResult. Because they
     * are final fields set to constants, they can serve as case labels there.
     */
    private final int requestPick = 9260;
    private final int requestCamera = 9261;
    private LoadingDialog loadingDialog;
    /**
     * 0 means the opposite slot and 1 the positive slot; onClick sets it before opening the photo
     * dialog.
     */
    int pictureIndex;
    /**
     * Stays null when no SD card is mounted, and the camera option then refuses to start.
     */
    Uri photoDir;
    Uri oppositeImageUri;
    Uri positiveImageUri;
    private UpLoadFile oppositeUploader;
    private UpLoadFile positiveUploader;
    private AppealPresenter presenter;

    void onBackClick(View view) {
        finish();
    }

    /**
     * Gallery results (isPicture true) go to compressFromUri, and camera results go to
     * compressAndUpload. In both cases the slot's own uploader is passed, so each side keeps its
     * own upload. An index other than 0 or 1 does nothing.
     */
    void uploadImage(boolean isPicture) {
        switch (pictureIndex) {
            case 0:
                //反面
                if (isPicture)
                    presenter.compressFromUri(oppositeImageUri, oppositeUploader);
                else
                    presenter.compressAndUpload(oppositeImageUri, oppositeUploader);
                break;
            case 1:
                //正面
                if (isPicture)
                    presenter.compressFromUri(positiveImageUri, positiveUploader);
                else
                    presenter.compressAndUpload(positiveImageUri, positiveUploader);
                break;
        }
    }

    private void initTitleBar() {
        titleBar.getTv_center().setText("用户申诉");
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
        ImageView iv_left_bt = new ImageView(this);
        iv_left_bt.setBackgroundResource(R.color.whk_bg);
        iv_left_bt.setImageResource(R.drawable.back_black);
        iv_left_bt.setScaleType(ImageView.ScaleType.CENTER);
        iv_left_bt.setPadding(20, 20, 20, 20);
        iv_left_bt.setOnClickListener(this::onBackClick);
        titleBar.setBt_left(iv_left_bt);
    }

    /**
     * A new popup is built on each call and anchored at the bottom, relative to the view that has
     * focus.
     */
    private void showPhotoDialog() {
        photoDialog = new BottomPopupWindow(this, photoOptions, new BottomPopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int id) {
                switch (id) {
                    case 0:
                        // The camera permission is asked for on every use, and the answer goes to
                        // handleCameraPermission.
                        new RxPermissions(WhkAppealActivity.this)
                                .request(new String[]{Manifest.permission.CAMERA})
                                .subscribe(this::handleCameraPermission);
                        break;
                    case 1:
                        // The chosen image's Uri comes back in onActivityResult under requestPick.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, requestPick);
                        break;
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(WhkAppealActivity.this, "图片选取取消了");
            }

            // This handles three cases. If permission is granted but there is no photo folder, it
            // reports that there is no storage. If permission is granted and the folder exists, it
            // names a file after the current time in milliseconds, stores that Uri for the current
            // slot, and passes it as EXTRA_OUTPUT, because the camera writes there and the later
            // result is read from the stored Uri. If permission is denied, it asks the user to
            // enable the camera.
            private void handleCameraPermission(Boolean granted) {
                if (granted && photoDir == null) {
                    ToastUtil.showToast(WhkAppealActivity.this, "未检测到存储卡，无法拍照");
                } else if (granted) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (pictureIndex == 0) {
                        oppositeImageUri = Uri.withAppendedPath(photoDir, System.currentTimeMillis() + ".jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, oppositeImageUri);
                    } else {
                        positiveImageUri = Uri.withAppendedPath(photoDir, System.currentTimeMillis() + ".jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, positiveImageUri);
                    }
                    startActivityForResult(intent, requestCamera);
                } else
                    ToastUtil.showToast(WhkAppealActivity.this, "请打开相机权限");
            }
        });
        photoDialog.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * No null check is needed, because onCreate creates loadingDialog before any callback can
     * arrive.
     */
    private void dismissLoading() {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * Builds the path iluqiao/stuff/photo/ under external storage, creates it if missing, and
     * keeps it as a file Uri for camera output.
     */
    private void initPhotoDir() {
        if (AppUtil.isSdCardMounted()) {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    .concat("/iluqiao/stuff").concat(File.separator).concat("photo")
                    .concat(File.separator);
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) dirFile.mkdirs();
            photoDir = Uri.fromFile(dirFile);
        }
    }

    /**
     * Final step after submitAppeal: it closes the dialog, reports that the appeal was received,
     * and closes the screen.
     */
    @Override
    public void showUploadProgress() {
        dismissLoading();
        ToastUtil.showToast(this, "申诉成功，我们将会尽快处理！");
        finish();
    }

    /**
     * Shows the processed file in the slot that pictureIndex names, with a border and the hint
     * text hidden. Any index other than 0 lands in the positive slot.
     */
    @Override
    public void uploadFile(File file) {
        dismissLoading();
        if (pictureIndex == 0){
            rlOpposite.setBackgroundResource(R.drawable.border_whk_apeal);
            ivOpposite.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UiHelper.displayImage(this, ivOpposite, file.getPath());
            tvOpposite.setVisibility(View.GONE);
        }else {
            rlPositive.setBackgroundResource(R.drawable.border_whk_apeal);
            ivPositive.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UiHelper.displayImage(this, ivPositive, file.getPath());
            tvPositive.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUploadResult(String message) {
        dismissLoading();
        ToastUtil.showToast(this, message);
    }

    /**
     * Takes the first remote image of the first two returned uploads, casts it to
     * FileUploadNewBean and sends its source. The phone and description are read from the fields
     * again at this moment, not at commit time.
     */
    @Override
    public void showUploadedFiles(List<UpLoadFile> files) {
        presenter.submitAppeal(etPhone.getText().toString(), etSuggestion.getText().toString(),
                ((FileUploadNewBean) files.get(0).getRemoteImg().get(0)).getSource(),
                ((FileUploadNewBean) files.get(1).getRemoteImg().get(0)).getSource());
    }

    @Override
    public void hideUploadProgress() {
        dismissLoading();
    }

    @Override
    public void showUploadError(String error) {
        dismissLoading();
        ToastUtil.showToast(this, error);
    }

    /**
     * When a gallery pick succeeds with data, the returned Uri is stored for the current slot
     * before compression starts. When a camera shot succeeds, the Uri was already set in
     * handleCameraPermission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestPick:
                if (resultCode == Activity.RESULT_OK) {
                    // When a gallery result comes back with no data, the method returns at once,
                    // without loading, compression or the super call.
                    if (data != null) {
                        if (pictureIndex == 0) {
                            oppositeImageUri = data.getData();
                        } else {
                            positiveImageUri = data.getData();
                        }
                    } else
                        return;
                    loadingDialog.setMessage("照片压缩中......");
                    loadingDialog.show();
                    uploadImage(true);
                } else {
                    ToastUtil.showToast(this, "选取照片失败");
                }
                break;
            case requestCamera:
                if (resultCode == Activity.RESULT_OK) {
                    loadingDialog.setMessage("照片压缩中......");
                    loadingDialog.show();
                    uploadImage(false);
                } else {
                    ToastUtil.showToast(this, "拍照失败");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Commit only checks that the phone and description are not empty. On failure, break stops the
     * upload and leaves the form open.
     */
    @OnClick({R.id.rl_opposite, R.id.rl_positive, R.id.tv_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_positive:
                pictureIndex = 1;
                showPhotoDialog();
                break;
            case R.id.rl_opposite:
                pictureIndex = 0;
                showPhotoDialog();
                break;
            case R.id.tv_commit:
                String phone = etPhone.getText().toString();
                String suggestion = etSuggestion.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入电话号码");
                    break;
                }
                if (TextUtils.isEmpty(suggestion)) {
                    ToastUtil.showToast(this, "请输入问题描述");
                    break;
                }
                loadingDialog.setMessage("正在上传，请稍等！");
                loadingDialog.show();
                // The positive uploader goes first; the presenter's reply comes back through
                // showUploadedFiles or showUploadError.
                presenter.uploadImages(positiveUploader, oppositeUploader);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_appeal);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this);
        // Each slot keeps one uploader for the life of the screen, so choosing a new photo for a
        // slot reuses that slot's uploader.
        oppositeUploader = new UpLoadFile();
        positiveUploader = new UpLoadFile();
        // The title bar setup runs after bind, because it uses the bound titleBar.
        initTitleBar();
        initPhotoDir();
        presenter = new AppealPresenter(this, this);
    }
}
