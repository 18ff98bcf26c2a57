/*
 * Builds a bottom share board with five social platforms plus a copy-link button, and shares a web
 * card or, for SINA, plain text. The constructors store an optional thumbnail URL and a share type
 * and then call setup, which wires the board; show opens it. Each board click either copies the
 * link to the clipboard or starts a separate share action whose outcome goes to one shared
 * ShareResultListener. On success that listener passes shareUrl to ShareReporter: the education
 * report is used when shareType is "EDU", and the general news report is used otherwise.
 */
package com.obrenia.yongpai.zhukun.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;
import com.pl.base.util.LogUtil;
import com.pl.base.util.SharedPrefsUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareDialog {


    private Activity activity;
    private ShareBoardConfig boardConfig;
    private ShareAction shareAction;
    private ShareResultListener resultListener;
    /**
     * Used only for reporting: it is sent to ShareReporter as the news id. When it is empty, a
     * successful share only shows a toast.
     */
    private String shareUrl;
    /**
     * Thumbnail for web shares. It is set from the image URL by the constructors, or on first
     * share from a screen capture or the bundled logo.
     */
    private UMImage thumbImage;
    /**
     * True once thumbImage came from a screen capture. While it is true, each later web share
     * captures the screen again, so the thumbnail shows the window as it is at that moment.
     */
    private boolean imageCached;
    private String shareType;

    /**
     * eduActityId is what setup receives as url, so it is the link that is copied or shared.
     * shareUrl only feeds the success report.
     */
    public ShareDialog(Activity activity, String shareUrl, String eduActityId, String title, String description) {
        setup(activity, shareUrl, eduActityId, title, description);
    }

    /**
     * A non-empty imageUrl becomes a fixed thumbnail that later shares reuse. An empty one leaves
     * thumbImage null, so the first web share falls back to a screen capture.
     */
    public ShareDialog(Activity activity, String shareUrl, String eduActityId, String title, String description, String imageUrl) {
        if(!TextUtils.isEmpty(imageUrl)){
        this.thumbImage = new UMImage(activity, imageUrl);//设置缩率
        }
        setup(activity, shareUrl, eduActityId, title, description);
    }
    
    public ShareDialog(Activity activity, String shareUrl, String eduActityId, String title, String description, String imageUrl, String shareType) {
        if(!TextUtils.isEmpty(imageUrl)){
            this.thumbImage = new UMImage(activity, imageUrl);//设置缩率
            }
        // Only the exact value "EDU" switches success reporting to the education endpoint. Null or
        // any other value uses the general report.
        this.shareType = shareType;
        setup(activity, shareUrl, eduActityId, title, description);
    }


    private void setup(final Activity activity, String shareUrl, final String url, final String title, final String description) {
        this.activity = activity;
        this.shareUrl = shareUrl;
        // The click callback recognises the copy button by comparing the tapped item's label with
        // this string, so the button label and this check must come from the same resource.
        final String copyTitle = activity.getResources().getString(R.string.umeng_sharebutton_copyurl);
        resultListener = new ShareResultListener();
        shareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .addButton(copyTitle, copyTitle, "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A copy click shows the toast before writing to the clipboard and starts
                        // no share action, so no result callback follows.
                        if (snsPlatform.mShowWord.equals(copyTitle)) {
                            ToastUtil.showToast(activity, "复制成功");
                            ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            manager.setText(url);
                        }else {
                            // Links that start with the in-app host prefix get the platform name
                            // appended, e.g. url + "&type=WEIXIN". The appended text begins with
                            // &, so it extends an existing query string.
                            String link = url;
                            // 站内链接附加分享平台类型
                            if(url.startsWith("http://api.newsportal.example")) {
                                link = url + "&type=" + share_media.toString();
                            }
                            // SINA receives plain text, with the title directly followed by the
                            // link, instead of a web card with a thumbnail.
                            if (share_media == SHARE_MEDIA.SINA) {
                                new ShareAction(activity)
                                        .withText(title + link)
                                        .setPlatform(share_media)
                                        .setCallback(resultListener)
                                        .share();
                            }else {
                                UMWeb web = new UMWeb(link);
                                web.setTitle(title);
                                web.setDescription(description);
                                // A capture is taken when there is no thumbnail yet or when the
                                // last thumbnail was itself a capture. A URL thumbnail from a
                                // constructor is kept unchanged. An empty or failed capture
                                // switches to the bundled logo, and imageCached stays false in
                                // that case.
                                if(thumbImage == null || imageCached) {
                                    // 1、截图，作为分享出去的缩图
                                    byte[] image = captureScreen();
                                    if (image != null && image.length > 0){
                                        thumbImage = new UMImage(activity, image);
                                        thumbImage.compressStyle = UMImage.CompressStyle.SCALE;
                                        imageCached = true;
                                    }
                                    else{
                                        thumbImage = new UMImage(activity, R.drawable.share_logo);
                                    }
                                }

                                web.setThumb(thumbImage);
                                new ShareAction(activity)
                                        .withMedia(web)
                                        .setPlatform(share_media)
                                        .setCallback(resultListener)
                                        .share();
                            }
                        }
                    }
                });
        // The config places the board at the bottom with circular item backgrounds and no title.
        // It takes effect only when show passes it to open.
        boardConfig = new ShareBoardConfig();
        boardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        boardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        boardConfig.setTitleVisibility(false);
    }

    /**
     * 截取当前窗口根视图
     *
     * @return PNG 字节，失败时为 null
     */
    private byte[] captureScreen() {
        byte[] buffer = null;
        View view = activity.getWindow().getDecorView();
        // The drawing cache is enabled before it is built so that getDrawingCache returns a bitmap
        // of the whole decor view. The finally block disables it again whether or not encoding
        // succeeded.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (null != bitmap) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 0 does not reduce image quality. Any
                // encoding exception is swallowed and leaves buffer null, which the caller treats
                // like an empty capture.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                buffer = bos.toByteArray();
            } catch (Exception e) {
            } finally {
                if (null != bos) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                view.setDrawingCacheEnabled(false);
            }
        }
        return buffer;
    }

    /**
     * Only opens the board. Nothing is shared until the user taps an item, and setup must already
     * have run, which every constructor guarantees.
     */
    public void show() {
        shareAction.open(boardConfig);
    }

    /**
     * Receives the result of every share action started from the board. It reads the dialog's
     * activity, shareUrl and shareType fields, so it reflects their values at the moment the
     * result arrives.
     */
    private class ShareResultListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            PreferenceStore cache = PreferenceStore.getInstance(activity);
            if (!TextUtils.isEmpty(shareUrl)) {
                ShareReporter reporter = new ShareReporter(activity);
                // An education share is reported only when a student id is stored. Without one,
                // nothing is sent and no toast appears.
                if ("EDU".equals(shareType)) {
                    if (!TextUtils.isEmpty(SharedPrefsUtils.getString(activity, "edu_student_id", ""))) {
                        reporter.reportEduShare(shareUrl, platform, cache.getString("user_id", ""), SharedPrefsUtils.getString(activity, "edu_student_id", ""));
                    }
                }else {
                    // A general share sends the stored user id, shareUrl as the news id, the
                    // device id and the stored token. The success toast then comes from
                    // ShareReporter once the server replies.
                    reporter.reportShare(platform, cache.getString("user_id", ""), shareUrl, AppUtil.getDeviceId(activity), cache.getString(
                            "token", ""));
                }
            }else {
                ToastUtil.showToast(activity, "分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            // The switch covers only the five board platforms. Any other platform, or a message
            // resource that resolves to empty text, falls back to the generic failure toast.
            LogUtil.log(throwable.getMessage());
            String error = null;
            switch (platform) {
                case QQ:
                    error = activity.getResources().getString(R.string.share_error_qq);
                    break;
                case QZONE:
                    error = activity.getResources().getString(R.string.share_error_qq_zone);
                    break;
                case SINA:
                    error = activity.getResources().getString(R.string.share_error_wb);
                    break;
                case WEIXIN:
                    error = activity.getResources().getString(R.string.share_error_wx);
                    break;
                case WEIXIN_CIRCLE:
                    error = activity.getResources().getString(R.string.share_error_wx_circle);
                    break;
                default:
                    break;
            }

            if (TextUtils.isEmpty(error)) {
                ToastUtil.showToast(activity, "分享失败");
            } else {
                ToastUtil.showToast(activity, error);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel is only announced. No report is sent.
            ToastUtil.showToast(activity, "分享取消");
        }
    }
    
}
