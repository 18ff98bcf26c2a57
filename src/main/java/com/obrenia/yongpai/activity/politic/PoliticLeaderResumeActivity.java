/*
 * Loads one political leader's detail by the id from the intent extra "leaderid" and fills a
 * profile screen with the name as title, the position, roots, avatar, introduction and a resume
 * list. onCreate reads the id and sets the layout; initViews injects the views, attaches the
 * adapter to resumeItems and calls loadLeaderDetail, whose callback hands the returned data to
 * showDetail. A pre-draw listener on the position text measures its line count once, and past
 * three lines switches to a text size chosen by the number of extra lines.
 */
package com.obrenia.yongpai.activity.politic;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter2.PoliticalResumeAdapter;
import com.obrenia.yongpai.bean.politic.PoliticalDetailBean;
import com.obrenia.yongpai.bean.politic.PoliticalResumeItemBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.politic.PoliticalDetailJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PoliticLeaderResumeActivity extends CommonActivity {

    /**
     * Sent to the server as the leaderId body parameter; it is null when the intent lacks the
     * extra.
     */
    private String leaderId;

    @ViewInject(R.id.tv_leader_post)
    private TextView positionView;
    @ViewInject(R.id.tv_leader_their_roots)
    private TextView rootsView;
    @ViewInject(R.id.iv_leader)
    private ImageView avatarImage;
    @ViewInject(R.id.tv_leader_resume_desc)
    private TextView resumeDescView;
    @ViewInject(R.id.lv_leader_resume)
    private OtherListView resumeListView;
    private PoliticalResumeAdapter resumeAdapter;
    // 职位文本的行数
    private int postLineCount;
    private String aboutText;

    private List<PoliticalResumeItemBean> resumeItems = new ArrayList<PoliticalResumeItemBean>();

    /**
     * Makes the pre-draw measurement run once: the listener is never removed, so later draws find
     * this true and leave the text size alone.
     */
    private boolean lineCountMeasured = false;

    /**
     * Does nothing for null data; an empty position, avatar or introduction leaves its view as it
     * was, while roots is set as given.
     */
    private void showDetail(PoliticalDetailBean politicalDetail) {
        if (null != politicalDetail) {
            setTitleText(politicalDetail.getName());

            // 职位
            if (!StringUtils.isEmpty(politicalDetail.getPosition())) {
                positionView.setText(politicalDetail.getPosition());
                // The line count is only known after layout, so it is read in a pre-draw callback
                // rather than right after setText.
                final ViewTreeObserver observer = positionView.getViewTreeObserver();
                observer
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                if (!lineCountMeasured) {
                                    postLineCount = positionView.getLineCount();
                                    lineCountMeasured = true;
                                    // 超过3行时按多出的行数缩小字号
                                    if (postLineCount > 3) {
                                        // The size depends on the lines over three, counted at the
                                        // original size: 4 lines use job_detial_item_text_size, 5
                                        // text_size_1, 6 job_sex_text, 7 text_size_2, and 8 or
                                        // more text_size_3.
                                        if (postLineCount - 3 == 1) {
                                            // The unit is pixels, matching the pixel value from
                                            // getDimensionPixelOffset.
                                            positionView
                                                    .setTextSize(
                                                            TypedValue.COMPLEX_UNIT_PX,
                                                            getResources()
                                                                    .getDimensionPixelOffset(
                                                                            R.dimen.job_detial_item_text_size));
                                        } else if (postLineCount - 3 == 2) {
                                            positionView
                                                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                                            .getDimensionPixelOffset(
                                                                    R.dimen.text_size_1));
                                        } else if (postLineCount - 3 == 3) {
                                            positionView
                                                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                                            .getDimensionPixelOffset(
                                                                    R.dimen.job_sex_text));
                                        } else if (postLineCount - 3 == 4) {
                                            positionView
                                                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                                            .getDimensionPixelOffset(
                                                                    R.dimen.text_size_2));
                                        } else {
                                            positionView
                                                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                                            .getDimensionPixelOffset(
                                                                    R.dimen.text_size_3));
                                        }
                                        // Max lines is pinned to the count measured at the
                                        // original size.
                                        positionView.setMaxLines(postLineCount);
                                    }
                                }
                                // Returning true lets the current draw go ahead.
                                return true;
                            }
                        });
            }

            // 他们的根据地
            rootsView.setText(politicalDetail.getTheir_roots());

            // 头像
            if (!StringUtils.isEmpty(politicalDetail.getImgUrl())) {
                bitmapUtils.display(avatarImage, politicalDetail.getImgUrl());
            }

            // 简历说明
            if (!StringUtils.isEmpty(politicalDetail.getAbout())) {
                // Indents the introduction by eight spaces at its start and after every newline,
                // so "A\nB" becomes eight spaces, A, a newline, eight spaces, B.
                aboutText = "        "
                        + politicalDetail.getAbout().replaceAll("\n", "\n        ");
                resumeDescView.setText(aboutText);
            }

            // 简历列表
            resumeItems.addAll(politicalDetail.getResumeList());
            // resumeItems is the list given to the adapter in initViews, so the entries just added
            // show after this notify.
            resumeAdapter.notifyDataSetChanged();

            // 滚动到顶部
            resumeListView.scrollTo(0, 0);
        }
    }

    private void loadLeaderDetail() {

        // leaderId goes out as a UTF-8 form body parameter.
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("leaderId", leaderId);
        new ApiRequest<PoliticalDetailJson>(new ApiCallback() {
            @Override
            public void onFinish() {
                // Hides the dialog, which is shown right after send, whatever the result.
                loadingDialog.hide();
            }

            @Override
            public void onResult(boolean success, BaseJson baseJson) {
                // On failure the body may be missing, so its message is shown only when both the
                // body and the message are present; on success the data is passed on, and
                // showDetail ignores null data.
                PoliticalDetailJson politicalDetailJson = (PoliticalDetailJson) baseJson;
                if (success) {
                    showDetail(politicalDetailJson.getData());
                } else {
                    if (null != politicalDetailJson
                            && null != politicalDetailJson.getMsg()) {
                        ToastUtil.showToast(PoliticLeaderResumeActivity.this,
                                politicalDetailJson.getMsg());
                    }
                }
            }
        }).send(httpUtils, "http://api.news.example/news/api/local/get_political_detail", params, PoliticalDetailJson.class);

        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFlag = true;
        leaderId = getIntent().getStringExtra("leaderid");
        setContentView(R.layout.activity_politic_leader_resume);
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        // The title stays blank until showDetail sets the leader's name.
        setTitleText("");

        resumeAdapter = new PoliticalResumeAdapter(this,
                R.layout.politic_leader_resume_item, resumeItems);
        resumeListView.setAdapter(resumeAdapter);
        // With no divider and zero divider height the resume entries sit with no gap between them.
        resumeListView.setDivider(null);
        resumeListView.setDividerHeight(0);

        // 取消listview获得焦点
        resumeListView.setFocusable(false);

        // The request starts as soon as the views and adapter are ready.
        loadLeaderDetail();
    }
}
