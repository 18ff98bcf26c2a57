/*
 * Handles the photo source sheet for CircleWriteFragment. Position 0 asks for the camera
 * permission, points fragment.photoUri at a timestamped .jpg in photoDir and starts the capture.
 * Position 1 opens the gallery image picker. The request codes are 6212 and 6210, the fragment's
 * REQUEST_TAKE_PHOTO and REQUEST_PICK_PHOTO.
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

class PhotoSourceListener implements BottomPopupWindow.OnItemSelectedListener {
    final CircleWriteFragment fragment;

    PhotoSourceListener(CircleWriteFragment fragment) {
        this.fragment = fragment;
    }

    void openCamera(Boolean granted) {
        if (granted) {
            // photoUri must be set before the intent starts, because onActivityResult reads the
            // captured file from it.
            fragment.photoUri = Uri.withAppendedPath(fragment.photoDir, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.photoUri);
            fragment.startActivityForResult(intent, 6212);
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
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                fragment.startActivityForResult(pick, 6210);
                break;
        }
    }

    @Override
    public void onCancel() {
        // Dismissing the sheet only shows a toast; nothing is added.
        ToastUtil.showToast(fragment.getActivity(), "图片选取取消了");
    }
}
