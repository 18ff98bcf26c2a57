/*
 * Runs a two-page screen for sending a news tip and browsing tips the user has already sent. Page
 * 0 is a form with text, a phone number and up to nine photos taken with the camera or picked from
 * the gallery. Each photo is copied and JPEG-compressed into an external-storage folder, then kept
 * as a map in mediaList ahead of a trailing add-button entry. Taps, popup choices and upload
 * callbacks are routed through the handler as message codes. Submitting validates the form,
 * uploads pending photos in parallel (each finished upload posts MSG_SUBMIT), and sends one signed
 * POST once every photo has a returned URL. Page 1 lists reported items fetched from the server
 * and reloaded after each successful submit.
 */
package com.obrenia.yongpai.activity.reportstuff;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.MapListAdapter;
import com.obrenia.yongpai.adapter.PhotoGridAdapter;
import com.obrenia.yongpai.adapter.ReportStuffGridAdapter;
import com.obrenia.yongpai.adapter.ViewPagerAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.readStatus.ReadStatusDao;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.FileSizeUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.ImagePickPopup;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.obrenia.yongpai.zhukun.BeanJson.FileUploadJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportStuffListNewActivity extends Activity implements View.OnClickListener {

    /**
     * Holds one tab view per entry of tabTitles, built by buildTabs; it is injected by
     * ViewUtils.inject in onCreate, so it is null until then.
     */
    @ViewInject(R.id.mRadioGroupContainer)
    private LinearLayout menuContainer;

    /**
     * Comes from the page-0 layout inflated in setupReportPage; onCreate prefills it from the
     * stored account id when that id passes the mobile-number check.
     */
    private EditText phoneEdit;

    private ViewPagerAdapter pagerAdapter;

    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;

    /**
     * File URI of the photo folder, used as the base for every name made in prepareImageUris; it
     * is set only when external storage is mounted.
     */
    private Uri storageDirUri;
    private Button submitButton;

    private LinearLayout reportLayout;

    /**
     * Codes 1 to 4, 12, 13 and 15 are handler message codes dispatched in handleMessage.
     */
    private final int MSG_LOAD_LIST = 1;

    private final int MSG_REFRESH_LIST = 2;

    private final int MSG_MENU_ACTION = 3;

    private final int MSG_SUBMIT = 4;


    /**
     * Used as an activity request code for the gallery pick, not as a handler message;
     * onActivityResult matches on it.
     */
    private final int MSG_PICK_IMAGE = 10;

    private ImagePickPopup actionPopup;

    /**
     * Shown in submitForm and dismissed on every end path of the upload and submit chain;
     * exceptions from dismiss are logged and swallowed.
     */
    protected LoadingDialog loadingDialog;

    protected HttpUtils httpUtils;

    protected PreferenceStore prefs;

    /**
     * Set by the submit tap and cleared on validation failure, upload failure and request
     * completion; while it is true, further submit taps only show a toast.
     */
    protected boolean submitting = false;

    /**
     * Set to 1 only in uploadAndSubmit right before submitReport, and reset to 0 by every
     * submitReport outcome; each finished upload posts MSG_SUBMIT, so this flag keeps the final
     * report from being sent more than once.
     */
    private int uploadState = 0;//0-准备上传 1-正在上传

    private EditText contentEdit = null;

    private ReportStuffGridAdapter photoAdapter = null;
    private PhotoGridAdapter videoAdapter = null;
    private TextView fileSizeText = null;
    private LinearLayout originalImageLayout = null;
    /**
     * Toggled by the lv_originalimg row; when true, uploads use the "imgsrc" copy and the size
     * label shows original sizes, otherwise the compressed "img" file and its size are used.
     */
    private boolean originalImageChecked = false;

    private ImageView checkedImage = null;

    /**
     * Rows for the reported list, each a map with keys num, value, key and readStatus; it is
     * refilled by fillReportList and shared with reportListAdapter.
     */
    private List<Map<String, Object>> reportList = new ArrayList<Map<String, Object>>();
    private OtherListView reportListView = null;

    private MapListAdapter reportListAdapter = null;

    private LinearLayout emptyLayout = null;
    private LinearLayout stuffLayout = null;

    private OtherGridView photoGrid = null;
    private OtherGridView videoGrid = null;

    /**
     * Shared by both grid adapters. Photo entries have flag "photo", img (compressed path), imgsrc
     * (original path), sizes and, after upload, url. The single "cross" entry stays last because
     * addPhotoItem inserts at size - 1.
     */
    private List<Map<String, Object>> mediaList = new ArrayList<Map<String, Object>>();

    private int screenWidth = 0;
    /**
     * One title per pager page; buildTabs creates one tab for each entry.
     */
    private String[] tabTitles = new String[]{"报  料", "已报料"};

    /**
     * Read from the "pageIndex" intent extra in onCreate and updated by updateTabs whenever a page
     * is selected.
     */
    private int currentPage = 0;


    private final int MSG_RESET_FORM = 12;

    /**
     * Static, so the time is shared by every instance of this activity in the process;
     * isDoubleClick compares each submit tap against it.
     */
    private static long lastClickTime = 0L;
    /**
     * 压缩后的图片存路径
     */
    private Uri compressedImageUri = null;
    /**
     * 原图路径
     */
    private Uri originalImageUri = null;


    /**
     * MSG_CAMERA is the handler code carrying the popup's menu choice, while MSG_CAMERA_RESULT is
     * the request code for the camera activity result.
     */
    private final int MSG_CAMERA = 13;
    private final int MSG_CAMERA_RESULT = 14;
    private final int MSG_RESTORE_UI = 15;

    /**
     * Filled lazily by initStorageDir; prepareImageUris treats null or empty as "not yet
     * initialised".
     */
    private String storagePath = null;
    private boolean flagS = false;

    // use for restore user interface
    private int savedUiVisibility = 0;

    public ReportStuffListNewActivity() {
    }

    /**
     * Created during field initialisation on the main thread, so every message below is handled on
     * the UI thread; bundle keys "point", "flag" and "type" carry the arguments.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_LOAD_LIST:
                    loadReportedList();
                    break;

                case MSG_REFRESH_LIST:
                    refreshReportListView();
                    break;

                case MSG_MENU_ACTION:
                    // 显示响应的功能菜单
                    String type = msg.getData().getString("point");
                    // "point" holds the grid position as a string and "flag" the entry kind
                    // ("cross" or "photo"), as read by handleItemAction.
                    String flag = (String) msg.getData().get("flag");
                    handleItemAction(type, flag);
                    break;

                case MSG_SUBMIT:
                    uploadAndSubmit();
                    break;

                // Posted by the submit button; this case runs validation and then the upload and
                // submit chain.
                case MSG_RESET_FORM:
                    submitForm();
                    break;

                case MSG_CAMERA:
                    String menu = msg.getData().getString("type");
                    handleMenuAction(menu);
                    break;

                case MSG_RESTORE_UI:
                    restoreSystemUi();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Records the selected page and restyles every tab so only the one at index selected looks
     * checked.
     */
    private void updateTabs(int selected) {
        currentPage = selected;
        final View checkedTab = menuContainer.getChildAt(selected);
        ViewTreeObserver observer = checkedTab.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkedTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                checkedTab.post(new Runnable() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        int width = checkedTab.getMeasuredWidth();
                        int x = checkedTab.getLeft();
                        int newScrollX = x + width / 2 - screenWidth / 2;
                    }
                });
            }
        });
        // Checked tab gets the larger top-text size and the white-bordered bottom bar; every other
        // tab gets the normal size and a transparent bar. Sizes are applied in pixels from
        // dimension resources.
        final int childCount = menuContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = menuContainer.getChildAt(i);
            TextView topView = (TextView) childAt.findViewById(R.id.tv_item_menu_top);
            TextView bottomView = (TextView) childAt.findViewById(R.id.tv_item_menu_bottom);

            boolean isChecked = i == selected;
            if (isChecked) {
                topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelOffset(
                                R.dimen.menu_top_text_size_checked));
                bottomView
                        .setBackgroundResource(R.drawable.border_whitebg);
            } else {
                topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));
                bottomView.setBackgroundResource(R.color.transparent);
            }
            topView.setSelected(isChecked);
        }
    }

    /**
     * Both tab taps and swipes end here, so keyboard hiding and tab styling are done once for
     * either kind of page change.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            hideKeyboard();
            updateTabs(position);
            LogUtils.d("onPageSelected===========" + position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // 复制文件
    private void copyFile(File originFile, String targetPath) {
        // Copies in 1024-byte chunks; if the source does not exist nothing is created, and any I/O
        // error is only logged. The finally block closes both streams again so they are closed on
        // the error path too.
        int bytesum = 0;
        int byteread = 0;
        if (originFile.exists()) {
            InputStream inStream = null;
            FileOutputStream fs = null;
            try {
                inStream = new FileInputStream(originFile);
                fs = new FileOutputStream(targetPath);
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    fs.write(buffer, 0, byteread);
                }
                fs.close();
                inStream.close();
            } catch (Exception e) {

                e.printStackTrace();

            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Receives the permission result from RxPermissions. With EXTRA_OUTPUT set, the camera writes
     * the full image to originalImageUri, so onActivityResult reads that file instead of intent
     * data.
     */
    void openCamera(Boolean flag) {

        if (flag) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, originalImageUri);
            startActivityForResult(intent, MSG_CAMERA_RESULT);

        } else {
            ToastUtil.showToast(ReportStuffListNewActivity.this, "请打开相机权限");
        }

    }

    /**
     * "1" means camera, gated by the photo limit and then the permission request; "2" means
     * gallery, whose own path applies the same limit. Any other value is ignored.
     */
    private void handleMenuAction(String type) {
        if ("1".equals(type)) {
            if (checkPhotoLimit())
                requestCameraPermission();
        } else if ("2".equals(type)) {
            pickImageFromGallery();
        }
    }

    /**
     * "cross" opens the pick popup, which is handed the handler together with the MSG_CAMERA and
     * MSG_RESTORE_UI codes that handleMessage dispatches. "photo" deletes the entry at the given
     * grid position. Other flags do nothing.
     */
    private void handleItemAction(String position, String flag) {
        if ("cross".equals(flag)) {
            actionPopup = new ImagePickPopup(this, handler, MSG_CAMERA, MSG_RESTORE_UI);
            actionPopup.showAtLocation((View) findViewById(R.id.bt_reportstuff), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            actionPopup.setOutsideTouchable(true);
            hideKeyboard();
            hideSystemUi();
        } else if ("photo".equals(flag)) {
            // Both paths are read before the entry is removed, because removal shifts every later
            // entry down by one index.
            String path = (String) mediaList.get(Integer.parseInt(position)).get("img");
            String srcPath = (String) mediaList.get(Integer.parseInt(position)).get("imgsrc");
            mediaList.remove(Integer.parseInt(position));//移除已删除的图片
            deleteLocalFile(path);// 删除移除图片路径
            deleteLocalFile(srcPath);
            photoAdapter.notifyDataSetChanged();
            photoGrid.postInvalidate();

            updateFileSize();
        }
    }

    /**
     * Posts the file as a multipart "images" part. position is the entry's index in mediaList,
     * where a successful upload stores the returned URL via setPhotoUrl.
     */
    private void uploadImage(final int position, String imgPath) {
        RequestParams params = new RequestParams("UTF-8");
        File file = new File(imgPath);
        params.addBodyParameter("images", file, file.getName(), "application/octet-stream", "UTF-8");

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://cms.newsapp.example/FileServer/servlet/UploadFile", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showToast(ReportStuffListNewActivity.this, s);
                        contentEdit.setEnabled(true);
                        submitting = false;
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        FileUploadJson json = null;
                        try {
                            json = gson.fromJson(responseInfo.result, FileUploadJson.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the first returned URL is kept. A null or empty list, or an
                        // unparsable body, goes down the failure path and unlocks the form.
                        List<String> urls = json != null ? json.getUrl() : null;
                        if (urls != null && urls.size() > 0) {
                            setPhotoUrl(position, urls.get(0));
                        } else {
                            ToastUtil.showToast(ReportStuffListNewActivity.this, "上传图片失败");
                            contentEdit.setEnabled(true);
                            submitting = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                });
    }

    // 处理上报信息
    private void fillReportList(StuffListJson json) {
        // resetForm empties reportList before the new rows are added, so each load replaces the
        // list; it also clears the form text and any photos.
        resetForm();
        if (json != null) {
            // The total is overwritten with the number of rows actually returned.
            json.setTotal(json.getData().size());
        }
        List<StuffListBean> data = json.getData();
        // Each server item becomes one row map; "key" and "readStatus" are read back later by
        // openReportDetail.
        for (StuffListBean item : data) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("num", "");
            map.put("value", item.getData());
            map.put("key", item.getId());
            map.put("readStatus", item.getRead());
            reportList.add(map);
        }

        refreshReportListView();
    }

    // 提交内容
    private void submitReport(String content, String picUrls, String phone) {
        // Reached with empty content when the text was whitespace only, because submitForm checks
        // the untrimmed length; all flags are reset so the user can try again.
        if (content == null || content.length() == 0) {
            ToastUtil.showToast(ReportStuffListNewActivity.this, "内容为空，不能上报");
            contentEdit.setEnabled(true);
            submitting = false;
            uploadState = 0;
            try {
                loadingDialog.dismiss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }

        // The signature is computed before content and phone are added, so those two values are
        // sent but are not part of the signed map. globalDateitem falls back to the device's
        // current milliseconds when no server time is stored.
        Map params = new HashMap<>();
        params.put("imageList", picUrls);
        params.put("token", prefs.getString("token", ""));
        params.put("userId", prefs.getString("user_id", ""));
        params.put("globalDateitem",
                prefs.getString("server_time",
                        "" + System.currentTimeMillis()));
        params.put("sign", AppUtil.signTestParams(params));
        params.put("content", content);
        params.put("phone", phone);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/local/record_source", HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        ToastUtil.showToast(ReportStuffListNewActivity.this, s);
                        contentEdit.setEnabled(true);
                        submitting = false;
                        uploadState = 0;
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        try {
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            // ret "0" means success. Any other numeric code shows the server
                            // message, and a non-numeric ret or a null body throws into the catch
                            // below.
                            switch (Integer.parseInt(json.getRet())) {
                                case 0: {
                                    onReportSubmitted(false);
                                    // The list reload has already been queued by
                                    // onReportSubmitted, so switching to page 1 shows the
                                    // refreshed list.
                                    if (pagerAdapter.getCount() > 0) {
                                        viewPager.setCurrentItem(1);
                                    }
                                }
                                break;
                                default: {
                                    ToastUtil.showToast(ReportStuffListNewActivity.this, json.getMsg());
                                }
                                break;
                            }
                            // Runs after both success and error codes, so the form is unlocked
                            // whatever the server answered.
                            contentEdit.setEnabled(true);
                            submitting = false;
                            uploadState = 0;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(ReportStuffListNewActivity.this, e.getMessage());
                            contentEdit.setEnabled(true);
                            submitting = false;
                            uploadState = 0;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                });

    }

    /**
     * Clears the form, shows the success toast unless silent, and queues MSG_LOAD_LIST;
     * addCrossItem calls it silently to trigger the first list load.
     */
    private void onReportSubmitted(boolean silent) {

        resetForm();
        if (!silent) {
            ToastUtil.showToast(ReportStuffListNewActivity.this, "报料成功");
        }

        Message msg = new Message();
        msg.what = MSG_LOAD_LIST;
        handler.sendMessage(msg);
    }

    /**
     * Finds a JPEG quality whose output is under maxLength bytes by probing into an in-memory
     * buffer, then writes the file once at that quality; 512000 bytes from compressPhoto is 500
     * KB. The bitmap is recycled before returning.
     */
    private boolean compressBitmap(Bitmap bitmap, long maxLength, String outPath) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        int length = baos.toByteArray().length;
        // Quality 90 is kept when it fits. Otherwise quality 50 is tried to decide which direction
        // to search.
        if (length > maxLength) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            length = baos.toByteArray().length;
            if (length > maxLength) {
                options = 50;
                // Tries 40, 30, 20, 10 and 0 in turn and stops at the first result below
                // maxLength; if even quality 0 is still at or above the limit, options becomes 100
                // for the final write.
                do {
                    if (options <= 0) {
                        options = 100;
                        break;
                    }
                    options -= 10;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    length = baos.toByteArray().length;
                } while (length >= maxLength);
            } else {
                // step down from 90 and keep the first quality under the limit, else 100
                while (options >= 50) {
                    options -= 10;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    length = baos.toByteArray().length;
                    if (length < maxLength) {
                        quality = options;
                        break;
                    }
                }
                options = quality;
            }
        }
        // The buffer was only used to measure sizes; the real output is produced by compressing
        // the bitmap again into the file.
        baos.close();

        boolean success = false;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
            bos.flush();
            bos.close();
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                // The bitmap is recycled here, so callers must not draw it afterwards;
                // compressPhoto checks isRecycled before recycling again.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Resolves a gallery URI to a file path, copies the file to originalImageUri and writes a
     * compressed copy to compressedImageUri; both URIs must already be set by prepareImageUris.
     */
    private boolean copyImageFromUri(Uri data) {

        boolean success = false;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        String picturePath = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(data, filePathColumn, null, null, null);
            if (cursor != null) {
                // Only the first row is read, because a single picked item yields at most one
                // path.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            } else {
                picturePath = data.getPath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The result reflects only the compression step; a failed copy is only logged inside
        // copyFile.
        if (picturePath != null) {
            File picFile = new File(picturePath);
            if (picFile.exists()) {
                copyFile(picFile, originalImageUri.getPath());
                success = compressPhoto(picFile, compressedImageUri.getPath());
            }
        }

        return success;
    }

    /**
     * Wraps the clicked row in a NewspaperInfo and opens the browse screen, marking the row as
     * read first if needed.
     */
    private void openReportDetail(int index) {
        Map<String, Object> item = (Map<String, Object>) reportList.get(index);
        NewspaperInfo bean = new NewspaperInfo();
        bean.setMap(item);
        Intent intent = new Intent(ReportStuffListNewActivity.this, ReportStuffBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stuff", bean);
        intent.putExtras(bundle);
        Object readStatus = item.get("readStatus");
        // A missing or zero readStatus counts as unread, e.g. "0" is unread and "1" is already
        // read.
        if (readStatus == null || Integer.valueOf(readStatus.toString()) == 0) {
            // The stored row is updated only if it exists, but the in-memory map is flipped either
            // way, so the row shows as read until the next reload.
            if (ReadStatusDao.exists(item.get("key").toString())) {
                ReadStatusDao.updateStatus(item.get("key").toString(), 1);
            }
            item.put("readStatus", 1);
            reportListAdapter.notifyDataSetChanged();
        }
        startActivity(intent);
    }

    /**
     * Every finished upload posts MSG_SUBMIT; uploadAndSubmit then checks whether all photos have
     * URLs before sending.
     */
    private void setPhotoUrl(int position, String url) {
        mediaList.get(position).put("url", url);
        Message msg = new Message();
        msg.what = MSG_SUBMIT;
        handler.sendMessage(msg);
    }

    private void deleteUriFile(Uri uri) {
        deleteLocalFile(uri.getPath());
    }

    /**
     * Null or empty paths are ignored, and delete failures are only logged.
     */
    private void deleteLocalFile(String filePath) {
        try {
            if (filePath != null && filePath.length() > 0) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decoding bounds first fills outWidth and outHeight, which the fallbacks below use to pick a
     * sample size.
     */
    private boolean compressPhoto(File sourceFile, String targetPath) {
        boolean result = false;
        if (sourceFile.exists()) {

            FileSizeUtils.getFileSize(sourceFile.getPath(), 2);
            Bitmap bitmap = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opts);

            try {
                opts.inJustDecodeBounds = false;
                // The first attempt decodes the image at full size.
                bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opts);
                result = compressBitmap(bitmap, 512000, targetPath);
            } catch (Exception | OutOfMemoryError e) {
                opts.inJustDecodeBounds = false;
                float widthOrHeight = opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight;
                float indexFloat = widthOrHeight / 2000F;
                int index = (int) indexFloat;
                opts.inSampleSize = index > 0 ? index : 1;
                try {
                    bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opts);
                    result = compressBitmap(bitmap, 512000, targetPath);
                } catch (Exception | OutOfMemoryError e1) {
                    // The second fallback divides by 1000 instead, so a 4000-px side gives a
                    // sample size of 4.
                    opts.inJustDecodeBounds = false;
                    widthOrHeight = opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight;
                    indexFloat = widthOrHeight / 1000F;
                    index = (int) indexFloat;
                    opts.inSampleSize = index > 0 ? index : 1;
                    try {
                        bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opts);
                        result = compressBitmap(bitmap, 512000, targetPath);
                    } catch (Exception e2) {
                        Log.e("compressPhoto", e2.getMessage());
                    }
                }
            }
            // compressBitmap usually recycles the bitmap already; the isRecycled check avoids
            // recycling it twice.
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds a string of size random decimal digits; leading zeros are kept, e.g. size 6 can give
     * "042317".
     */
    private String randomDigits(int size) {
        String por = "";
        Random rand = new Random();
        for (int i = 0; i < size; i++) {
            por += String.valueOf(rand.nextInt(10));
        }
        return por;
    }

    /**
     * Prepares the output URIs before asking for permission, so openCamera always has a target;
     * the names are reserved even if permission is denied.
     */
    private void requestCameraPermission() {
        prepareImageUris();

        new com.tbruyelle.rxpermissions.RxPermissions(this)
                .request(new String[]{Manifest.permission.CAMERA})
                .subscribe(granted -> openCamera(granted));
    }

    /**
     * Content counts as containing a tag whenever stripping changes it. For example, "a<b>c"
     * becomes "ac" and is rejected, while "a < b" has no closing > and passes.
     */
    private boolean containsIllegalTag(String content) {
        if (!content.equals(stripHtml(content))) {
            return true;
        }
        return false;
    }

    /**
     * Strips in three passes: script blocks with their content, then style blocks, then any
     * remaining <...> tag, all case-insensitive. Any exception returns an empty string.
     */
    private String stripHtml(String content) {
        String html = "";
        try {
            String regExScript = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";//script with content

            String regExStyle = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";//style with content
            String regExHtml = "<[^>]+>";
            Pattern p_script = Pattern.compile(regExScript, Pattern.CASE_INSENSITIVE);
            Matcher m_script = p_script.matcher(content);
            content = m_script.replaceAll("");

            Pattern p_style = Pattern.compile(regExStyle, Pattern.CASE_INSENSITIVE);
            Matcher m_style = p_style.matcher(content);
            content = m_style.replaceAll("");

            Pattern p_html = Pattern.compile(regExHtml, Pattern.CASE_INSENSITIVE);
            Matcher m_html = p_html.matcher(content);
            html = m_html.replaceAll(""); // 过滤html标签
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    // 上报前校验
    private void submitForm() {
        // The trimmed text is what gets sent, but the emptiness check below looks at the untrimmed
        // text, so whitespace-only input gets past it.
        String content = contentEdit.getText().toString().trim();
        if (contentEdit.getText() == null || contentEdit.getText().length() == 0) {
            ToastUtil.showToast(ReportStuffListNewActivity.this, "请输入报料信息");
            contentEdit.setFocusable(true);
            submitting = false;
            return;
        }
        if (containsIllegalTag(content)) {
            ToastUtil.showToast(ReportStuffListNewActivity.this, "包含非法标签");
            submitting = false;
            return;
        }

        loadingDialog.show();
        contentEdit.setEnabled(false);
        // A size above 1 means at least one photo exists besides the trailing cross entry.
        if (mediaList.size() > 1) {
            // 上传图片
            uploadPendingImages();
        } else {
            submitReport(content, "", phoneEdit.getText().toString());
        }
    }

    /**
     * Collects each photo's uploaded URL in mediaList order and sends the report only when all
     * photos have one.
     */
    private void uploadAndSubmit() {
        String content = contentEdit.getText().toString().trim();
        boolean uploadComplete = true;
        String picUrls = null;
        List<String> urls = new ArrayList<String>();
        // Stops at the first photo still missing a URL; later upload callbacks will post
        // MSG_SUBMIT again.
        for (Map<String, Object> item : mediaList) {
            if ("photo".equals(item.get("flag"))) {
                if (item.containsKey("url")) {
                    urls.add((String) item.get("url"));
                } else {
                    uploadComplete = false;
                    break;
                }
            }
        }

        if (uploadComplete) {
            // URLs are sent as a JSON array string, e.g. ["u1","u2"].
            picUrls = new Gson().toJson(urls).toString();
            //submit
            if (uploadState == 0) {
                uploadState = 1;
                submitReport(content, picUrls, phoneEdit.getText().toString());
            }
        } else {
            // Shown while other uploads are still outstanding; the last one to finish triggers the
            // real submit.
            ToastUtil.showToast(ReportStuffListNewActivity.this, "上传图片中...");
        }
    }

    /**
     * Order matters: the tab views must exist before updateTabs styles them, and setupReportPage
     * must create the form views before addCrossItem.
     */
    private void setupPager() {
        pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        buildTabs();
        updateTabs(currentPage);
        setupReportPage();

        // Must follow setupReportPage because its silent onReportSubmitted calls resetForm, which
        // touches the form and list views created there; it also queues the first list load.
        addCrossItem();
    }

    /**
     * Rebuilds the tab strip from tabTitles, each tab wrapping content with 20 px side margins.
     */
    private void buildTabs() {
        menuContainer.removeAllViews();
        for (int i = 0; i < tabTitles.length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = 20;
            lp.rightMargin = 20;
            LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.item_menu_top, null);
            TextView textTop = (TextView) ll
                    .findViewById(R.id.tv_item_menu_top);
            TextView textBottom = (TextView) ll
                    .findViewById(R.id.tv_item_menu_bottom);
            textTop.setText(tabTitles[i]);
            // Finds the tapped tab's index by identity and switches the pager; the page listener
            // then restyles the tabs.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int n = 0; n < menuContainer.getChildCount(); n++) {
                        View item = menuContainer.getChildAt(n);
                        TextView text = (TextView) item
                                .findViewById(R.id.tv_item_menu_top);
                        boolean clicked = item == v;
                        if (clicked) {
                            hideKeyboard();
                            viewPager.setCurrentItem(n);
                        }
                    }

                }
            });
            menuContainer.addView(ll, i, lp);
        }
    }

    /**
     * Clears any existing pages, then adds the form page at index 0 and the reported list page at
     * index 1.
     */
    private void setupReportPage() {
        pagerAdapter.clearPages();
        pagerAdapter.notifyDataSetChanged();

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_report_layout, null);
        reportLayout = (LinearLayout) view.findViewById(R.id.ll_reportstuff);
        checkedImage = (ImageView) view.findViewById(R.id.iv_checked);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        fileSizeText = (TextView) view.findViewById(R.id.tv_filesize);
        originalImageLayout = (LinearLayout) view.findViewById(R.id.lv_originalimg);
        photoGrid = (OtherGridView) view.findViewById(R.id.gv_photo);
        videoGrid = (OtherGridView) view.findViewById(R.id.gv_video);
        // Both grid adapters receive the same mediaList instance, so each change to it must be
        // followed by notifying the affected adapter.
        photoAdapter = new ReportStuffGridAdapter(this, mediaList, handler, 3);

        videoAdapter = new PhotoGridAdapter(this, mediaList, handler, 3);
        photoGrid.setAdapter(photoAdapter);
        videoGrid.setAdapter(videoAdapter);
        submitButton = (Button) view.findViewById(R.id.bt_reportstuff);
        submitButton.setOnClickListener(this);
        contentEdit = (EditText) view.findViewById(R.id.stuff_content);
        originalImageLayout.setOnClickListener(this);

        pagerAdapter.addPage(view);

        View view2 = inflater.inflate(R.layout.activity_hasreport_layout, null);
        emptyLayout = (LinearLayout) view2.findViewById(R.id.layout_nostuff);
        stuffLayout = (LinearLayout) view2.findViewById(R.id.layout_stuff);
        reportListView = (OtherListView) view2.findViewById(R.id.lv_reportstuff);
        reportListAdapter = new MapListAdapter(this, reportList);
        reportListView.setAdapter(reportListAdapter);
        reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                openReportDetail(position);
            }
        });

        pagerAdapter.addPage(view2);

        pagerAdapter.notifyDataSetChanged();
        viewPager.postInvalidate();

        // Opens on the page requested by the intent extra, 0 by default.
        if (pagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Adds the add-photo entry that opens the pick popup. The map is a Hashtable, so values must
     * not be null, and this entry stays last because photos are inserted before it.
     */
    private void addCrossItem() {
        Map<String, Object> map = new Hashtable<String, Object>();
        map.put("flag", "cross");
        map.put("delflag", "");
        map.put("img", "");
        mediaList.add(map);
        onReportSubmitted(true);
    }

    /**
     * Shows the list when it has rows and the empty-state layout otherwise.
     */
    private void refreshReportListView() {
        reportListAdapter.notifyDataSetChanged();
        reportListView.postInvalidate();
        if (reportList != null && reportList.size() > 0) {
            stuffLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            stuffLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts one upload for each photo without a URL. All uploads run concurrently and none is
     * awaited here.
     */
    private void uploadPendingImages() {
        boolean allUploaded = true;
        int no = 0;
        for (Map<String, Object> item : mediaList) {
            if ("photo".equals(item.get("flag"))) {
                if (!item.containsKey("url")) {
                    allUploaded = false;
		    // The original-image toggle picks the uncompressed "imgsrc" file or the compressed
		    // "img" file.
		    if(originalImageChecked){
			uploadImage(no, (String) item.get("imgsrc"));
		    }else{
			uploadImage(no, (String) item.get("img"));
		    }
                    
                }
            }
            // no counts every entry, including non-photos, so it always equals the entry's index
            // in mediaList for setPhotoUrl.
            no++;
        }

        // If nothing was pending, MSG_SUBMIT is posted directly, since no upload callback will
        // post it.
        if (allUploaded) {
            Message msg = new Message();
            msg.what = MSG_SUBMIT;
            handler.sendMessage(msg);
        }
    }

    // 加载已报料列表
    private void loadReportedList() {
        // Fetches the user's reported items with token and userId and passes a successful result
        // to fillReportList.
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("token", prefs.getString("token", ""));

        params.addBodyParameter("userId", prefs.getString("user_id", ""));

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/news/api/local/reported_material_list", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showToast(ReportStuffListNewActivity.this, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        try {
                            StuffListJson json = gson.fromJson(responseInfo.result, StuffListJson.class);
                            // ret 0 fills the list, 100 is ignored without a toast, and any other
                            // code shows the server message.
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                    fillReportList(json);
                                    break;
                                case 100:

                                    break;
                                default:
                                    ToastUtil.showToast(ReportStuffListNewActivity.this, json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(ReportStuffListNewActivity.this, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Clears the form text and size label, deletes every photo's temp files, removes the photo
     * entries and clears the reported rows.
     */
    private void resetForm() {
        contentEdit.setText("");
        fileSizeText.setText("");
        if (mediaList.size() > 0) {
            for (Map<String, Object> item : mediaList) {
                if ("photo".equals((String) item.get("flag"))) {
                    String url = (String) item.get("img");
                    deleteLocalFile(url);
                    String url1 = (String) item.get("imgsrc");
                    deleteLocalFile(url1);
                }
            }

            // Removes entries from the end backwards so each removal does not shift entries not
            // yet visited; the cross entry is kept.
            for (int i = mediaList.size() - 1; i >= 0; i--) {
                if ("photo".equals((String) mediaList.get(i).get("flag"))) {
                    mediaList.remove(i);
                }
            }
        }


        photoAdapter.removePhotos();
        photoAdapter.notifyDataSetChanged();
        photoGrid.postInvalidate();

        videoAdapter.removePhotos();
        videoAdapter.notifyDataSetChanged();
        videoGrid.postInvalidate();


        // Report rows are cleared here as well, which is why fillReportList calls this before
        // adding new rows.
        reportList.clear();
        reportListAdapter.clearItems();
        reportListAdapter.notifyDataSetChanged();
        reportListView.postInvalidate();
    }

    /**
     * Hides the navigation bar while the pick popup is shown; the API 11 check guards
     * setSystemUiVisibility.
     */
    private void hideSystemUi() {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the flags saved in onCreate after the popup closes.
     */
    private void restoreSystemUi() {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the keyboard only when the focused view is attached to a window; errors are logged.
     */
    private void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (null != view) {
                IBinder token = view.getWindowToken();
                if (null != token) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickImageFromGallery() {
        if (checkPhotoLimit())
            startGalleryPick();
    }

    /**
     * The count includes the cross entry: 9 photos plus cross is 10 and is refused, while 8 plus
     * cross is 9 and is allowed, so at most 9 photos are kept.
     */
    private boolean checkPhotoLimit() {
        if (mediaList.size() > 9) {
            ToastUtil.showToast(ReportStuffListNewActivity.this, "不能多于9张图片");
            return false;
        }
        return true;
    }

    /**
     * The result returns through onActivityResult with MSG_PICK_IMAGE.
     */
    private void startGalleryPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, MSG_PICK_IMAGE);
    }

    /**
     * Records the current URI pair as a new photo entry just before the cross entry and refreshes
     * the size label; both files must already exist.
     */
    private void addPhotoItem() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", "photo");
        map.put("img", compressedImageUri.getPath());
        map.put("imgsrc", originalImageUri.getPath());
        map.put("delflag", "1");
        map.put("imgsize", String.valueOf(FileSizeUtils.getFileSize(compressedImageUri.getPath(), 2)));
        map.put("imgsrcsize", String.valueOf(FileSizeUtils.getFileSize(originalImageUri.getPath(), 2)));
        mediaList.add(mediaList.size() - 1, map);
        photoAdapter.notifyDataSetChanged();
        photoGrid.postInvalidate();

        updateFileSize();
    }

    /**
     * Sums compressed and original sizes over the photo entries; unparsable values are skipped.
     * For example, 120.5 and 80.25 give "(200.75K)". With no photos, the label is cleared.
     */
    private void updateFileSize() {
        boolean flag = false;
        double totalSizeSrc = 0;
        double totalSize = 0;
        for (Map<String, Object> item : mediaList) {

            if ("photo".equals((String) item.get("flag"))) {
                flag = true;
                try {
                    totalSize += Double.parseDouble((String) item.get("imgsize"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    totalSizeSrc += Double.parseDouble((String) item.get("imgsrcsize"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (flag) {
            // The "#.00" pattern always shows two decimals and drops a leading zero, so 0.5
            // formats as ".50".
            DecimalFormat df = new DecimalFormat("#.00");

            if (originalImageChecked) {
                fileSizeText.setText("(" + df.format(totalSizeSrc) + "K" + ")");
            } else {
                fileSizeText.setText("(" + df.format(totalSize) + "K" + ")");
            }
        } else {
            fileSizeText.setText("");
        }
    }

    /**
     * Creates the photo folder under the external storage root if needed; when storage is not
     * mounted, neither storagePath nor storageDirUri is set.
     */
    private void initStorageDir() {
        if (isStorageMounted()) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(storagePath + "/iluqiao/stuff" + File.separator);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            storageDirUri = Uri.fromFile(dir);
        }
    }

    private boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private String randomFileName() {
        return randomDigits(6);
    }

    /**
     * The camera has already written the original to originalImageUri; this writes the compressed
     * copy to compressedImageUri.
     */
    private boolean compressCapturedPhoto() {
        boolean result = false;
        if (originalImageUri != null) {
            File originalPic = new File(originalImageUri.getPath());
            if (originalPic.exists()) {
                result = compressPhoto(originalPic, compressedImageUri.getPath());
            }
        }
        return result;
    }

    /**
     * Picks a 6-digit name, e.g. "042317", giving "042317.jpg" for the original and "_042317.jpg"
     * for the compressed copy. Each call overwrites both fields, so only the latest pair is
     * tracked until addPhotoItem stores it.
     */
    public Uri prepareImageUris() {
        if (storagePath == null || storagePath.length() == 0) {
            initStorageDir();
        }

        String name = randomFileName();
        compressedImageUri = Uri.withAppendedPath(storageDirUri, "_" + name + ".jpg");
        originalImageUri = Uri.withAppendedPath(storageDirUri, name + ".jpg");
        return originalImageUri;
    }

    /**
     * A tap within 1000 ms of the last accepted tap counts as double and does not update the time.
     * For example, with taps at 0, 600 and 1200 ms, the tap at 600 is rejected and the one at 1200
     * is accepted.
     */
    public boolean isDoubleClick() {
        boolean isDouble = false;
        long curClickTime = System.currentTimeMillis();
        long interval = curClickTime - lastClickTime;
        if (0L < interval && interval < 1000L) {
            isDouble = true;
        } else {
            lastClickTime = curClickTime;
        }
        return isDouble;
    }


    /**
     * Handles the gallery and camera results; on any failure, both temp files of the current pair
     * are deleted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MSG_PICK_IMAGE:
                //from gallery
                if (resultCode == RESULT_OK) {
                    // Each gallery pick gets a fresh URI pair before copying.
                    prepareImageUris();
                    boolean success = copyImageFromUri(data.getData());
                    if (success) {
                        addPhotoItem();
                    } else {
                        if (compressedImageUri != null) deleteUriFile(compressedImageUri);
                        if (originalImageUri != null) deleteUriFile(originalImageUri);
                        ToastUtil.showToast(ReportStuffListNewActivity.this, "选取相册文件失败");
                    }

                }
                break;


            // The camera uses the pair prepared in requestCameraPermission before it was launched.
            case MSG_CAMERA_RESULT:// from camera
                if (resultCode == RESULT_OK) {
                    if (compressCapturedPhoto()) {
                        addPhotoItem();
                    } else {
                        if (compressedImageUri != null) deleteUriFile(compressedImageUri);
                        if (originalImageUri != null) deleteUriFile(originalImageUri);
                        ToastUtil.showToast(ReportStuffListNewActivity.this, "拍照失败");
                    }
                } else {
                    if (compressedImageUri != null) deleteUriFile(compressedImageUri);
                    if (originalImageUri != null) deleteUriFile(originalImageUri);
                    ToastUtil.showToast(ReportStuffListNewActivity.this, "拍照失败");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    @OnClick(R.id.report_stuff_img_back)
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lv_originalimg:

                // Swaps the check icon, flips the flag and recomputes the size label for the newly
                // chosen file set.
                if (originalImageChecked) {
                    checkedImage.setImageResource(R.drawable.fontset_n);
                } else {
                    checkedImage.setImageResource(R.drawable.fontset_p);
                }
                originalImageChecked = !originalImageChecked;
                updateFileSize();
                break;
            case R.id.bt_reportstuff:
                // The double-tap filter runs before the submitting flag, so fast repeat taps are
                // dropped without a toast.
                if (isDoubleClick()) {
                    return;
                }

                if (!submitting) {
                    submitting = true;
                    // Validation runs through the handler instead of being called directly.
                    Message msg = new Message();
                    msg.what = MSG_RESET_FORM;
                    handler.sendMessage(msg);
                } else {
                    ToastUtil.showToast(this, "不能重复提交");
                }

                break;
            case R.id.report_stuff_img_back:
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * ViewUtils.inject must run before setupPager, which uses the injected pager and tab
     * container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_stuff_new_list);
        ViewUtils.inject(this);

        currentPage = getIntent().getIntExtra("pageIndex", 0);

        // 8 * 1000 = 8000 ms is the timeout given to the xUtils client.
        httpUtils = new HttpUtils(8 * 1000, AppUtil.buildSystemInfo(this));
        loadingDialog = new LoadingDialog(this);
        prefs = PreferenceStore.getInstance(this);
        screenWidth = DensityUtils.getScreenWidth(this);
        setupPager();
        // The system UI flags are saved after the layout is set, so restoreSystemUi returns to
        // this state.
        if (Build.VERSION.SDK_INT >= 11) {
            savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        }

        // The stored account id is used as the phone number only when it is non-empty and passes
        // the mobile-number check.
        String localNumber=prefs.getString("accountId", null);
        if(!TextUtils.isEmpty(localNumber)&&DensityUtils.isMobileNumber(localNumber)){
            phoneEdit.setText(localNumber);
        }

    }

    /**
     * Deletes both temp files of every photo still in the form, so unsent pictures do not stay in
     * the storage folder.
     */
    @Override
    protected void onDestroy() {
        if (mediaList.size() > 0) {
            for (Map<String, Object> item : mediaList) {
                if ("photo".equals((String) item.get("flag"))) {

                    String url = (String) item.get("img");
                    deleteLocalFile(url);
                    String url1 = (String) item.get("imgsrc");
                    deleteLocalFile(url1);
                }
            }
        }
        super.onDestroy();
    }


}
