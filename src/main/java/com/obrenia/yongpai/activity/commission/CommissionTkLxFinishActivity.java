/*
 * Shows the end-of-practice summary: onCreate injects views, builds a message from the
 * "totalCount" and "rightCount" intent extras, then styles the title bar and derives needRefresh
 * from two preference flags. Both leave routes, the title's left button and the back button, reset
 * the stored RightCount to 0 before opening the commission main screen; the other button opens a
 * web page.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommissionTkLxFinishActivity extends BaseActivity implements View.OnClickListener {

    private CommissionApi api;

    @ViewInject(value = R.id.tv_finish)
    private TextView resultText;

    private CustomTitleBar titleBar;

    private int totalCount;
    private int rightCount;
    private boolean needRefresh;

    private void showResult() {
        // The defaults are the fields' current values, 0 on a fresh activity.
        totalCount = getIntent().getIntExtra("totalCount", totalCount);
        rightCount = getIntent().getIntExtra("rightCount", rightCount);


        // When the counts are equal, including 0 of 0, no text is set and the layout's own text
        // stays.
        if (rightCount != totalCount) {
            if (rightCount == 0) {
                resultText.setText("很遗憾，1道都没答对");
            } else {
                resultText.setText("恭喜你，答对" + rightCount + "题");
            }

        }
    }

    private void initTitleBar() {
        titleBar = getTitlebar();
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        changeTitleTextColor(getResources().getColor(android.R.color.black));
        checkSaveState();
    }

    /**
     * Works out to needRefresh = is_save_cadre or jwks_is_change: cadre true with change false
     * hits the first branch, change true hits the second, and both false give false.
     */
    private void checkSaveState() {
        if (sp.getBoolean("is_save_cadre", false) && !sp.getBoolean("jwks_is_change", false)) {
            needRefresh = true;
        } else if (sp.getBoolean("jwks_is_change", false)) {
            needRefresh = true;
        } else {
            needRefresh = false;
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "题库练习";
    }

    @SuppressWarnings("deprecation")
    @Override
    protected View initTitleLeftButton() {
        ImageView button = new ImageView(this);
        button.setImageResource(R.drawable.detail_back_n);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting RightCount keeps this run's score from carrying into the next one.
                sp.put("RightCount", 0);
                Intent home = new Intent(CommissionTkLxFinishActivity.this,CommissionDtMainActivity.class);
                startActivity(home);
                finish();
            }
        });
        return button;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    @OnClick({ R.id.tv_tklx_finish_back, R.id.tv_tklx_finish_next })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tklx_finish_back:
                sp.put("RightCount", 0);
                startActivity(new Intent(CommissionTkLxFinishActivity.this,
                        CommissionDtMainActivity.class));
                finish();
                break;
            case R.id.tv_tklx_finish_next:
                // Opens a fixed web page, passing empty strings for the other two arguments.
                CommonWebViewActivity.startActivity(this,
                        "http://pi.news-portal.example/yp_news_vue/webView/index.html#/jwDetail", "", "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_tklx_finish);

        ViewUtils.inject(this);
        api = new CommissionApi(this);

        executor = Executors.newSingleThreadExecutor();
        showResult();
        initTitleBar();
    }

    ExecutorService executor;
}
