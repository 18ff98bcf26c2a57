/*
 * Shows one venue's details, fetched by the presenter for the venueId extra, and lets the user
 * favourite it, book it, call it or get driving directions to it. Favourite state is read first
 * from a local record; if there is none, presenter.checkCollection is called. onFavoriteChanged
 * saves the state locally, sets isCollected and swaps the icon. A location client runs from
 * onCreate to onDestroy and keeps latitude and longitude current as the navigation origin. All
 * clicks go through DetailClickListener, which branches on view id and reads the state the
 * callbacks have set.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.sport.bean.CollectionVenue;
import com.obrenia.yongpai.sport.bean.LabelItem;
import com.obrenia.yongpai.sport.bean.VenueInfo;
import com.obrenia.yongpai.sport.presenter.VenueInfoPresenter;
import com.obrenia.yongpai.sport.view.Star;
import com.obrenia.yongpai.sport.view.VenueInfoCallback;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.RatioImageView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 运动-场馆详情Activity
 */

public class SportVenueDetailActivity extends BaseActivityV2 implements VenueInfoCallback {
    private VenueInfoPresenter presenter;
    /**
     * Set only in onFavoriteChanged; it decides whether a favourite click cancels or creates the
     * favourite.
     */
    private boolean isCollected;
    private String venueId;
    /**
     * Stays null until onVenueInfoLoaded runs, and the call button treats null as no contact.
     */
    private String phone;
    private Drawable collectedDrawable;
    private Drawable uncollectedDrawable;
    /**
     * Both start at 0.0 and are overwritten on every location fix, so before the first fix
     * navigation uses 0,0 as its origin.
     */
    private double longitude;
    private double latitude;
    /**
     * Null until onVenueInfoLoaded; favouriting and booking do nothing while it is null.
     */
    private VenueInfo venueInfo;
    private LocationClient locationClient = null;

    @ViewInject(R.id.iv_gallery)
    private RatioImageView galleryImage;
    @ViewInject(R.id.star)
    private Star starView;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.tv_time)
    private TextView timeText;
    @ViewInject(R.id.iv_time)
    private ImageView timeIcon;
    @ViewInject(R.id.tv_onSale)
    private TextView onSaleText;
    @ViewInject(R.id.iv_onSale)
    private ImageView onSaleIcon;
    @ViewInject(R.id.tv_collection)
    private TextView collectionText;
    @ViewInject(R.id.ll_collection)
    private LinearLayout collectionLayout;
    @ViewInject(R.id.tv_detail)
    private TextView detailText;
    @ViewInject(R.id.tv_position)
    private TextView positionText;
    @ViewInject(R.id.iv_phone)
    private ImageView phoneIcon;
    @ViewInject(R.id.tv_buy)
    private TextView buyText;
    @ViewInject(R.id.iv_back)
    private ImageView backIcon;
    @ViewInject(R.id.tv_score)
    private TextView scoreText;

    /**
     * 百度地图专用监听器
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Runs for each fix, about once a second given the scan span, so the latest fix always
            // replaces the previous one.
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        hideTitleBar = true;
        setContentView(R.layout.activity_sport_venue_detail);
        ViewUtils.inject(this);

        venueId = getIntent().getStringExtra("venueId");
        presenter = new VenueInfoPresenter(this, this);

        // Views and drawables must be ready before checkCollectionState, which can call
        // onFavoriteChanged directly and set the icon.
        initViews();
        initLocation();

        // 查看当前场馆是否被收藏
        checkCollectionState();

        // 加载场馆详情数据
        presenter.loadVenueInfo(venueId);
    }

    private void initLocation() {
        // Sets up and starts location tracking, which supplies the navigation origin.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        setLocationOption();
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initLocation ran; updates are stopped
        // before the listener is unregistered.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        super.onDestroy();
    }

    private void checkCollectionState() {
        // 查看用户是否登录过
        if (prefs.getBoolean("isLogined", false)) {
            // A local record answers at once; only a missing record triggers
            // presenter.checkCollection.
            CollectionVenue collectionVenue = presenter.findCollection(venueId);
            if (collectionVenue == null) {
                presenter.checkCollection(prefs.getString("user_id", null), venueId);
            } else {
                // This also writes the same value back through saveCollection.
                onFavoriteChanged(collectionVenue.isCollection());
            }
        }
    }

    private void initViews() {
        collectedDrawable = AppUtil.getDrawableById(this, R.drawable.sport_shoucang_press);
        // setCompoundDrawables draws each drawable within its own bounds, so the bounds are set
        // once here to the drawable's minimum size; without them the icon would not appear.
        collectedDrawable.setBounds(0, 0, collectedDrawable.getMinimumWidth(), collectedDrawable.getMinimumHeight());
        uncollectedDrawable = AppUtil.getDrawableById(this, R.drawable.sport_shoucang_nomarl);
        uncollectedDrawable.setBounds(0, 0, uncollectedDrawable.getMinimumWidth(), uncollectedDrawable.getMinimumHeight());

        // Each view gets its own listener instance, and all of them share one dispatch by view id.
        backIcon.setOnClickListener(new DetailClickListener());
        collectionLayout.setOnClickListener(new DetailClickListener());
        positionText.setOnClickListener(new DetailClickListener());
        phoneIcon.setOnClickListener(new DetailClickListener());
        buyText.setOnClickListener(new DetailClickListener());
    }

    /**
     * 设置地图坐标监听器选项
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // 高精度模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回百度经纬度坐标
        option.setCoorType("bd09ll");
        // 定位请求间隔，单位ms
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        // 需要位置描述信息
        option.setIsNeedLocationDescribe(true);
        // 需要周边POI信息
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    @Override
    protected View getRightButton() {
        return null;
    }

    @Override
    public void onVenueInfoLoaded(VenueInfo info) {
        venueInfo = info;
        // The phone number is kept in its own field for the call button.
        phone = venueInfo.getTelePhone();
        titleText.setText(info.getName());
        // The score string is parsed with Double.valueOf, so a non-numeric value throws
        // NumberFormatException, while an empty one leaves the stars and score text unchanged. For
        // example, "4.5" gives 4.5 stars and the text 4.5分.
        if (!TextUtils.isEmpty(info.getScore())) {
            starView.setStarNum(Double.valueOf(info.getScore()));
            scoreText.setText(info.getScore() + "分");
        }
        detailText.setText(info.getContent());
        positionText.setText(info.getAddress());

        // Any status other than 0 disables booking, and nothing here enables the button again.
        if (info.getStatus() != 0) {
            buyText.setEnabled(false);
        }

        bitmapUtils.display(galleryImage, info.getImgUrl());

        List<LabelItem> items = info.getItems();
        if (items != null && !items.isEmpty()) {
            for (LabelItem item : items) {
                // Only types 0 and 1 are shown and other types are ignored; a later item of the
                // same type overwrites an earlier one.
                switch (item.getType()) {
                    case 0: // 场馆营业时间
                        timeText.setText(item.getText());
                        if (!TextUtils.isEmpty(item.getImgUrl()))
                            bitmapUtils.display(timeIcon, item.getImgUrl());
                        break;
                    case 1: // 场馆优惠信息
                        onSaleText.setText(item.getText());
                        if (!TextUtils.isEmpty(item.getImgUrl()))
                            bitmapUtils.display(onSaleIcon, item.getImgUrl());
                        break;
                }
            }
        }
    }

    /**
     * @param isCollection true 收藏, false 未收藏
     */
    @Override
    public void onFavoriteChanged(boolean isCollection) {
        // The state is saved before the icon changes, both on the local-lookup path and on the
        // callback path.
        presenter.saveCollection(venueId, isCollection);

        if (isCollection) {
            isCollected = true;
            collectionText.setCompoundDrawables(null, collectedDrawable, null, null);
        } else {
            isCollected = false;
            collectionText.setCompoundDrawables(null, uncollectedDrawable, null, null);
        }
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    private class DetailClickListener extends ThrottledClickListener {
        @Override
        public void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.ll_collection:
                    if (prefs.getBoolean("isLogined", false)) {
                        // isCollected is not changed here; it changes only when onFavoriteChanged
                        // runs.
                        if (isCollected) {
                            presenter.cancelCollection(prefs.getString("user_id", ""), venueId);
                        } else {
                            // Creating a favourite needs the loaded address, name, score and image
                            // fields, so a click before the details load does nothing.
                            if (venueInfo != null) {
                                presenter.generateCollection(venueInfo.getAddress(),
                                        venueInfo.getName(), prefs.getString("user_id", ""), venueInfo.getScoreImgUrl(),
                                        venueInfo.getScore(), "", venueId, venueInfo.getImgUrl());
                            }
                        }
                    } else {
                        // 跳转至登录界面
                        Intent intent = new Intent(SportVenueDetailActivity.this, MyUserLoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_buy:
                    // 场地预订: the venue's schedule
                    if (venueInfo != null) {
                        Intent intent = new Intent(SportVenueDetailActivity.this, SportVenueScheduleActivity.class);
                        // The loaded VenueInfo is passed whole as the venue extra.
                        intent.putExtra("venue", venueInfo);
                        startActivity(intent);
                    }
                    break;
                case R.id.iv_phone:
                    // Null also covers a venue whose details have not loaded yet.
                    if (phone == null || phone.isEmpty()) {
                        ToastUtil.showToast(context, "没有联系人");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The dialer opens with the number filled in; dialling needs no permission.
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_position:
                    try {
                        // The origin is the latest location fix (0,0 before any fix), and the
                        // destination is the address text that onVenueInfoLoaded put in
                        // positionText.
                        Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" +
                                    latitude + "," + longitude + "|name:我的位置&" +
                                    "destination=" + positionText.getText() + "+" + "&mode=driving&region=宁波&referer=Autohome|GasStation#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                        if (isAppInstalled("com.baidu.BaiduMap")) {
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(context, "请先安装百度地图客户端");
                        }
                    } catch (URISyntaxException e) {
                        // A malformed URI is only logged, and no map screen opens.
                        e.printStackTrace();
                    }
                    break;
            }
        }

        private boolean isAppInstalled(String url) {
            File file = new File("/data/data/" + url);
            return file.exists();
        }
    }
}
