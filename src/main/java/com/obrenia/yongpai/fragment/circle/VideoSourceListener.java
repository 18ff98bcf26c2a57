/*
 * Handles the video source sheet for CircleWriteFragment. Position 0 asks for the camera
 * permission, points fragment.videoUri at a timestamped .mp4 in photoDir and starts recording.
 * Position 1 opens the gallery video picker. The request codes are 6213 and 6211, the fragment's
 * REQUEST_RECORD_VIDEO and REQUEST_PICK_VIDEO.
 */
package com.obrenia.yongpai.fragment.circle;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.BottomPopupWindow;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

class VideoSourceListener implements BottomPopupWindow.OnItemSelectedListener {
    final CircleWriteFragment fragment;

    VideoSourceListener(CircleWriteFragment fragment) {
        this.fragment = fragment;
    }

    void openCamera(Boolean granted) {
        if (granted) {
            // videoUri must be set before recording starts, because onActivityResult reads the
            // video's path and size from it.
            fragment.videoUri = Uri.withAppendedPath(fragment.photoDir, System.currentTimeMillis() + ".mp4");
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.videoUri);
            fragment.startActivityForResult(intent, 6213);
        } else {
            ToastUtil.showToast(fragment.getActivity(), "请打开相机权限");
        }
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                new RxPermissions(fragment.getActivity()).request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                openCamera(granted);
                            }
                        });
                break;

            case 1:
                Intent pick = new Intent(Intent.ACTION_PICK, null);
                pick.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                fragment.startActivityForResult(pick, 6211);
                break;
        }
    }

    @Override
    public void onCancel() {
        // Dismissing the sheet only shows a toast; the video list is unchanged.
        ToastUtil.showToast(fragment.getActivity(), "视频选取取消了");
    }
}
