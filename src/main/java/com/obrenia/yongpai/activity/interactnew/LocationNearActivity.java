/*
 * Finds the device position, then lists location choices: a fixed "hide location" row, a row for
 * the current city, and nearby places from a place-search request within a 1000 m radius. The
 * caller may pass its current choice as "posi", and any row whose uid equals that choice's uid is
 * marked checked. Tapping a row returns that row as "posiback" with RESULT_OK and closes the
 * screen. The location listener stops the helper after the first usable fix, so the rows are built
 * once; onDestroy detaches the listener and stops the helper as well.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.comment.LocationNearPoisAdapter;
import com.obrenia.yongpai.bean.interact.LocationAddressPointBean;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;
import com.obrenia.yongpai.beanJson.interact.LocationNearListJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 所在位置：定位后列出附近地点。选中的地点以"posiback"返回；uid "00" 为不显示位置，"01" 为所在城市。
 */
public class LocationNearActivity extends CommonActivity {

    @ViewInject(R.id.lv_location)
    private ListView locationList;

    /**
     * Null when the caller passed no choice; then no row is checked.
     */
    private LocationNearPoisBean selected;
    /**
     * Shared with the adapter; the order is the hide row, then the city row, then the search
     * results in response order.
     */
    private List<LocationNearPoisBean> pois = new ArrayList<LocationNearPoisBean>();
    private LocationNearPoisAdapter adapter;
    private LocationHelper locationHelper;

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 经纬度为0.0表示定位失败，继续等待下一次定位
            if (location == null || (0.0 == location.getLatitude() && 0.0 == location.getLongitude())) {
                return;
            }
            // Stopping after the first usable fix keeps later fixes from adding the city row and
            // nearby rows again.
            locationHelper.stop();
            String city = location.getAddress().city;
            // With no city name the city row is skipped, but the nearby search still runs and
            // gives each result an empty city name.
            if (city != null && city.length() > 0) {
                showCity(location, city);
            }
            searchNearby(location, city == null ? "" : city);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = (LocationNearPoisBean) getIntent().getSerializableExtra("posi");
        this.commonFlag = true;
        setContentView(R.layout.activity_location_near);
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        setTitleText("所在位置");
        setRightVisibility(View.GONE);

        // Added before the adapter is created, so the list is never empty, even if no fix ever
        // arrives.
        LocationNearPoisBean hidden = new LocationNearPoisBean();
        hidden.setUid("00");
        hidden.setName("不显示位置");
        hidden.setAddress("");
        addPoi(hidden);

        adapter = new LocationNearPoisAdapter(context, R.layout.item_location_near, pois);
        locationList.setAdapter(adapter);
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The returned bean carries the near_checked mark set when it was added.
                data.putExtra("posiback", pois.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Stays up until the nearby search answers; both search callbacks hide it.
        loadingDialog.show();
        locationHelper = new LocationHelper(context);
        locationHelper.addListener(locationListener);
        locationHelper.start();
    }

    private void addPoi(LocationNearPoisBean poi) {
        // Matching is by uid alone: a passed choice with uid "01" checks the city row whichever
        // city the fix gives.
        poi.setNear_checked(selected != null && poi.getUid().equals(selected.getUid()) ? 1 : 0);
        pois.add(poi);
    }

    private void showCity(BDLocation location, String cityName) {
        LocationAddressPointBean point = new LocationAddressPointBean();
        // The city row keeps the fix's latitude and longitude in its location point.
        point.setLat(location.getLatitude());
        point.setLng(location.getLongitude());
        LocationNearPoisBean city = new LocationNearPoisBean();
        city.setUid("01");
        city.setName(cityName);
        city.setAddress("");
        city.setLocation(point);
        addPoi(city);
        adapter.notifyDataSetChanged();
    }

    private void searchNearby(BDLocation location, final String cityName) {
        RequestParams params = new RequestParams("UTF-8");
        // Sent as "lat,lng": latitude 30.1 and longitude 120.2 give "30.1,120.2".
        params.addQueryStringParameter("location", location.getLatitude() + "," + location.getLongitude());
        params.addQueryStringParameter("radius", "1000");
        params.addQueryStringParameter("output", "json");
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.map.example/place/v2/search", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.hide();
                LocationNearListJson json = new Gson().fromJson(responseInfo.result, LocationNearListJson.class);
                // Status 0 is treated as success; any other parsed status shows the response's
                // message, and a null parse result shows nothing.
                if (json != null && json.getStatus() == 0 && json.getResults() != null) {
                    for (LocationNearPoisBean poi : json.getResults()) {
                        // Each result records the city name from the fix.
                        poi.setM_client_city_name(cityName);
                        addPoi(poi);
                    }
                    adapter.notifyDataSetChanged();
                } else if (json != null) {
                    ToastUtil.showToast(context, json.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                loadingDialog.hide();
                ToastUtil.showToast(context, "附近地点获取失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        // locationHelper is still null if initViews never ran.
        if (locationHelper != null) {
            locationHelper.removeListener(locationListener);
            locationHelper.stop();
        }
        super.onDestroy();
    }
}
