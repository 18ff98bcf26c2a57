/*
 * Full-screen image gallery built from a JSON list of image URLs in the "json" extra, opening on
 * the entry whose URL equals the "curimg" extra. onCreate builds one PhotoView per image up front
 * and loads each one asynchronously. A ViewPager adapter serves these prebuilt views, and a page
 * counter follows the selection. Pinch-zoom attachers are added a second later through
 * messageHandler and released in onDestroy. The save button downloads the current image, is
 * rate-limited by isRapidClick, and reports the result as a toast through messageHandler.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.widget.MyViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.seldenia.iluqiao.R;
import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.yongpai.image.UiHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowWebImageActivity extends Activity {
    private TextView titleText = null;
    private MyViewPager viewPager;
    private TextView pageIndicator, saveButton;
    private ImageView placeholderImage = null;
    private int currentPosition;
    private List<imageJson.MyImage> images;
    /**
     * Holds one PhotoView per image, created once in onCreate and reused by the pager adapter
     * rather than built per page.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * Shows msg.obj as a toast whenever what is above zero; both download callbacks send what 4,
     * so every download ends in a toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                ToastUtil.showToast(ShowWebImageActivity.this, (String) msg.obj);
            }
        }
    };
    /**
     * Static, so every instance of this screen in the process shares the one-second window.
     */
    private static long lastClickTime = 0;

    /**
     * 点击一下后,一秒钟不能再点
     */
    protected boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long clickInterval = currentTime - lastClickTime;
        // Only accepted clicks move lastClickTime, so the window runs from the last accepted
        // click: with lastClickTime at 4000 ms, a click at 4500 is rejected and one at 5100 is
        // accepted. An interval of 0 or less counts as not rapid.
        boolean isRapid = (0 < clickInterval && clickInterval < 1000);
        if (!isRapid) {
            lastClickTime = currentTime;
        }
        return isRapid;
    }

    private PhotoViewAttacher attacher;
    /**
     * Every attacher created is kept here so onDestroy can call cleanup on each one; the single
     * attacher field only points at the latest.
     */
    private List<PhotoViewAttacher> attachers = new ArrayList<PhotoViewAttacher>();

    /**
     * The view must be an ImageView for the cast. FIT_CENTER sets the initial fit, and a single
     * tap on the image closes the screen.
     */
    private void attachZoom(View v) {
        attacher = new PhotoViewAttacher((ImageView) v);
        attachers.add(attacher);
        attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ShowWebImageActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_webimage);
        saveButton = (TextView) findViewById(R.id.tv_save_pic);
        String json = getIntent().getStringExtra("json");
        Gson gson = new Gson();
        // Gson maps the JSON by field name, so the payload must look like {"urls":[{"url":...}]}
        // to fill imageJson and MyImage.
        imageJson imageJson = gson.fromJson(json, imageJson.class);
        images = imageJson.getUrls();
        String curimg = getIntent().getStringExtra("curimg");
        for (int i = 0; i < images.size(); i++) {
            // If no URL matches curimg, currentPosition stays 0; if several match, the last one
            // wins because the loop keeps going.
            if (images.get(i).getUrl().equals(curimg)) {
                currentPosition = i;
            }

            PhotoView imageview = new PhotoView(this);

            // The default drawable shows until the download finishes. A failed load leaves it in
            // place, and a successful load calls invalidate to redraw.
            UiHelper.displayImageWithListener(this, imageview,
                    images.get(i).getUrl(), R.drawable.default_news_img_1,
                    new ImageLoadCallback() {
                        @Override
                        public void onLoadFailed(ImageView imageView, String url) {

                        }

                        @Override
                        public void onDrawableLoaded(ImageView imageView,
                                Drawable drawable) {
                            imageView.invalidate();
                        }
                    });

            imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            pageViews.add(imageview);

        }
        if (images == null || images.size() == 0) {
            saveButton.setVisibility(View.GONE);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRapidClick()) {
                    // Checks the index before reading images, so a pager position beyond the list
                    // never reaches downloadImage.
                    if (viewPager.getCurrentItem() < images.size()) {
                        downloadImage(images.get(viewPager.getCurrentItem())
                                .getUrl());
                    }
                }
            }
        });
        // Zoom attachers are added one second after onCreate. The runnable is posted on
        // messageHandler so that onDestroy can cancel it if it is still pending.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pageViews.size(); i++) {
                    attachZoom(pageViews.get(i));
                }
            }
        }, 1000);
        pageIndicator = (TextView) findViewById(R.id.tv_page_no);
        viewPager = (MyViewPager) findViewById(R.id.viewpager_news_imgs);
        // Pages are the prebuilt views: instantiateItem adds the view and returns that same view
        // as the page key. That is why isViewFromObject compares by identity and destroyItem only
        // removes the view.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });
        // Must come after setAdapter, because with no adapter there are no pages to jump to.
        viewPager.setCurrentItem(currentPosition);

        // The counter is 1-based: currentPosition 2 of 5 images shows "3/5", and onPageSelected
        // keeps it in step when the user swipes.
        pageIndicator
                .setText((currentPosition + 1) + "/" + images.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator
                        .setText((position + 1) + "/" + images.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending attach runnable and any queued toast messages before the attachers are
        // cleaned up.
        messageHandler.removeCallbacksAndMessages(null);
        // The list is empty if the screen closes before the delayed attach runs.
        for (PhotoViewAttacher a : attachers) {
            a.cleanup();
        }
    }

    private void downloadImage(String url) {
        HttpUtils httpUtil = new HttpUtils();
        // The file name is a millisecond timestamp plus everything from the URL's last dot, so a
        // URL ending in photo.jpg is saved as <timestamp>.jpg under iluqiao/images.
        httpUtil.download(url, Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/iluqiao/images/"
                + DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS")
                + url.substring(url.lastIndexOf(".")),
                true, true, new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        Message message = messageHandler.obtainMessage(
                                4,
                                "下载图片失败");
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Message message = messageHandler.obtainMessage(
                                4,
                                "已保存到SD卡/iluqiao/images目录中。");
                        messageHandler.sendMessage(message);
                    }
                });
    }

    class imageJson implements Serializable {
        List<MyImage> urls;

        public List<MyImage> getUrls() {
            return urls;
        }

        public void setUrls(List<MyImage> urls) {
            this.urls = urls;
        }

        class MyImage extends BaseBean {
            String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
