/*
 * Shows the details of one complaint or suggestion, chosen by the "id" and "type" intent extras.
 * The type string is prefixed to every label. initViews injects views, sets the labels and a photo
 * grid, then posts the id to the server. On success fillDetail writes each field and refills the
 * picture list behind the grid. Tapping a photo opens ShowWebImageActivity with a JSON list of
 * every photo name plus the tapped one.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.environment.TsImageAdapter;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.bean.environment.TsImageInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverComplainInfoJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @类名 : RiverWayComplaintActivity
 * @含义 : 投诉建议-详细信息
 */
public class RiverWayComplaintActivity extends CommonActivity {
    @ViewInject(R.id.tv_No)
    private TextView numberText;
    @ViewInject(R.id.tv_item_title1)
    private TextView itemTitle1;
    @ViewInject(R.id.tv_item_title2)
    private TextView itemTitle2;
    @ViewInject(R.id.tv_item_title3)
    private TextView itemTitle3;
    @ViewInject(R.id.tv_item_title4)
    private TextView itemTitle4;
    @ViewInject(R.id.tv_item_title5)
    private TextView itemTitle5;
    @ViewInject(R.id.tv_item_title6)
    private TextView itemTitle6;
    @ViewInject(R.id.tv_item_title7)
    private TextView itemTitle7;
    @ViewInject(R.id.tv_item_title8)
    private TextView itemTitle8;
    @ViewInject(R.id.tv_complaintime)
    private TextView complainTimeText;
    @ViewInject(R.id.tv_complainname)
    private TextView complainNameText;
    @ViewInject(R.id.tv_complainphone)
    private TextView complainPhoneText;
    @ViewInject(R.id.tv_rivername)
    private TextView riverNameText;
    @ViewInject(R.id.tv_topic)
    private TextView topicText;
    @ViewInject(R.id.tv_contents)
    private TextView contentsText;
    @ViewInject(R.id.gv_photo)
    private OtherGridView photoGrid;
    @ViewInject(R.id.tv_handlestate)
    private TextView handleStateText;
    @ViewInject(R.id.tv_handelperson)
    private TextView handlePersonText;
    @ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.tv_handletime)
    private TextView handleTimeText;
    @ViewInject(R.id.tv_handlecontent)
    private TextView handleContentText;
    private TsImageAdapter picAdapter;// 图片适配器
    private List<TsImageInfoBean> picList = new ArrayList<TsImageInfoBean>();// 图片列表

    private String complaintId;// 举报id
    private String complaintType;// 举报类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id doubles as the number shown on screen, and the type (such as "投诉") prefixes the
        // title and labels.
        complaintId = getIntent().getStringExtra("id");
        complaintType = getIntent().getStringExtra("type");

        setContentView(R.layout.activity_river_way_complaint);
    }

    /**
     * 填充投诉详细信息
     */
    private void fillDetail(RiverComplainInfoJson bean) {
        // Anonymous complaints hide the complainant's name and phone behind asterisks, whatever
        // the server sent for them.
        complainTimeText.setText(bean.getComplainTime());
        if (!bean.isAnonymous()) {
            complainNameText.setText(bean.getComplainName());
            complainPhoneText.setText(bean.getComplainPhone());
        } else {
            complainNameText.setText("***");
            complainPhoneText.setText("***********");
        }
        riverNameText.setText(bean.getRiverName());
        topicText.setText(bean.getTopic());
        contentsText.setText(bean.getContents());
        handleStateText.setText(bean.getHandleState());
        // A color is applied only when present. Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse.
        if (!StringUtils.isEmpty(bean.getColor())) {
            handleStateText.setTextColor(Color.parseColor(bean.getColor()));
        }
        handlePersonText.setText(bean.getHandelPerson());
        phoneText.setText(bean.getPhone());
        handleTimeText.setText(bean.getHandleTime());
        handleContentText.setText(bean.getHandleContent());

        // picList is the list handed to the adapter in initViews. It is cleared and refilled in
        // place, so a new response replaces the pictures instead of appending to them.
        picList.clear();
        if (bean.getPicList() != null && bean.getPicList().size() > 0) {
            picList.addAll(bean.getPicList());
        }
        picAdapter.notifyDataSetChanged();
    }

    /**
     * 打开图片
     */
    private void openPicture(int position) {
        // The position must fall inside the list. With two pictures named a and b, the JSON built
        // is {"urls":[{"url":"a"},{"url":"b"}]}, with a comma only before entries after the first.
        if (picList != null && position < picList.size()) {
            String jsonStr = "{\"urls\":[";
            for (int i = 0; i < picList.size(); i++) {
                if (i == 0) {
                    jsonStr +=
                            "{\"url\":\"" + picList.get(i).getPicName() + "\"}";
                } else {
                    jsonStr +=
                            ",{\"url\":\"" + picList.get(i).getPicName() + "\"}";
                }
            }
            jsonStr += "]}";
            Intent intent = new Intent();
            intent.putExtra("json", jsonStr);
            // curimg names the tapped picture, so the viewer can start at it inside the full list.
            intent.putExtra("curimg", picList.get(position).getPicName());
            intent.setClass(context, ShowWebImageActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 请求投诉详细信息
     */
    private void loadComplaintDetail() {
        // An empty or missing id sends no request and shows no loading dialog, so the fields stay
        // blank.
        if (!StringUtils.isEmpty(complaintId)) {
            loadingDialog.show();
            RequestParams params = new RequestParams("UTF-8");
            params.addBodyParameter("id", complaintId);
            new ApiRequest<RiverComplainInfoJson>(new ApiCallback() {

                @Override
                public void onFinish() {
                    // onFinish hides the dialog whether the request succeeded or not.
                    loadingDialog.hide();
                }

                @Override
                public void onResult(boolean isSuccess, BaseJson json) {
                    RiverComplainInfoJson result = (RiverComplainInfoJson) json;
                    if (isSuccess) {
                        fillDetail(result);
                    } else {
                        // On failure a toast appears only when the response exists and carries a
                        // message. Otherwise the failure is silent.
                        if (result != null && !StringUtils.isEmpty(result.getMsg())) {
                            ToastUtil.showToast(context, result.getMsg());
                        }
                    }
                }

            }).send(httpUtils, "http://203.0.113.10:8080/shjTest/getComplainInfoByID!publical", params,
                    RiverComplainInfoJson.class);
        }
    }

    @Override
    public void initViews() {
        // Injection must come first, since every field used below is set by it.
        ViewUtils.inject(this);
        setTitleBarColor(Color.parseColor("#24b562"));
        setTitleText(complaintType + "处理");

        numberText.setText(complaintId);
        // A null type turns into the text "null" in these labels, as Java string concatenation
        // does. With "投诉" they read "投诉信息", "投诉编号" and so on.
        itemTitle1.setText(complaintType + "信息");
        itemTitle2.setText(complaintType + "编号");
        itemTitle3.setText(complaintType + "时间");
        itemTitle4.setText(complaintType + "人");
        itemTitle5.setText(complaintType + "人电话");
        itemTitle6.setText(complaintType + "河道");
        itemTitle7.setText(complaintType + "主题");
        itemTitle8.setText(complaintType + "内容");

        picAdapter = new TsImageAdapter(this, R.layout.riverway_complaint_grid_item, picList, bitmapUtils);
        photoGrid.setAdapter(picAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPicture(position);
            }
        });
        // The request is sent last, after picAdapter exists, because fillDetail calls
        // notifyDataSetChanged on it.
        loadComplaintDetail();
    }
}
