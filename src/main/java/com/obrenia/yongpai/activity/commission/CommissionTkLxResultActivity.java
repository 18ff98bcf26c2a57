/*
 * Shows the result of one answered practice question: a right or wrong picture and text, the
 * question's position in the title, and a result page loaded into a web view. onCreate reads the
 * intent extras before building views, because the title, texts, button label and page address all
 * depend on them. Pressing next stores an "index:flag" record for this question in the sp store
 * under "RightCountList". On the last question it then counts the right records and opens
 * CommissionTkLxFinishActivity. Otherwise it returns the next index to the caller with result code
 * 1214.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 答题结果页
 *
 */
public class CommissionTkLxResultActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.iv_tklx_result)
    ImageView resultImage;
    @ViewInject(R.id.tv_tklx_result)
    TextView resultText;
    @ViewInject(R.id.tv_tklx_result_next)
    TextView nextButton;
    @ViewInject(R.id.webview_news)
    CommonWebView webView;

    private CommissionApi helper;
    private CustomTitleBar titleBar;

    ExecutorService executor;
    private String questionBankTitle = "学习题库";

    private int subjectId;
    private int rightFlag;// 是否答对
    private int curSubjectIndex;
    private int totalCount;
    private String resultUrl;

    /**
     * Missing extras default to totalCount 0, index 1 and subjectId 1. The boolean blRight becomes
     * 1 or 0, so subjectId 5 answered right gives the query "subjectId=5&blRight=1".
     */
    private void loadIntentParams() {
        totalCount = getIntent().getIntExtra("totalCount", 0);
        curSubjectIndex = getIntent().getIntExtra("curSubjectIndex", 1);
        subjectId = getIntent().getIntExtra("subjectId", 1);
        boolean blRight = getIntent().getBooleanExtra("blRight", false);
        rightFlag = blRight == true ? 1 : 0;
        resultUrl = "http://api.quizserver.example/yp2/jw/get_answer_resulthtml?"
                + "subjectId=" + subjectId + "&" + "blRight=" + rightFlag;
    }

    /**
     * 保存答题记录
     */
    private void saveRightRecord(int rightFlag) {
        // Each record is the string "index:flag". Before appending, every record whose index is
        // equal to or greater than the current one is removed, so a question answered again leaves
        // only one record. Example: ["1:1","2:0","3:1"] with current index 2 and flag 1 becomes
        // ["1:1","2:1"].
        Gson gson = new Gson();
        String recordListJson = sp.getString("RightCountList", "");

        if (!StringUtils.isEmpty(recordListJson)) {
            List<String> cacheRightList = gson.fromJson(recordListJson,
                    new TypeToken<List<String>>() {
                    }.getType());

            Iterator<String> it = cacheRightList.iterator();
            while (it.hasNext()) {
                String currentSubjectIndex = it.next().split(":")[0];
                // The part before the colon must be an integer, or parseInt throws
                // NumberFormatException.
                if (Integer.parseInt(currentSubjectIndex) >= curSubjectIndex) {
                    it.remove();
                }
            }
            cacheRightList.add(String.valueOf(curSubjectIndex) + ":"
                    + String.valueOf(rightFlag));
            sp.put("RightCountList", gson.toJson(cacheRightList));
        } else {
            List<String> tempList = new ArrayList<String>();
            tempList.add(String.valueOf(curSubjectIndex) + ":"
                    + String.valueOf(rightFlag));
            sp.put("RightCountList", gson.toJson(tempList));
        }

    }

    private void initViews() {
        titleBar = getTitlebar();
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        changeTitleTextColor(getResources().getColor(android.R.color.black));
        changeLeftButtonImage(R.drawable.detail_back_n);
        // Example title with index 3 of 10: "学习题库(3/10)".
        changeTitleText(questionBankTitle + "(" + curSubjectIndex + "/"
                + totalCount + ")");

        if (rightFlag == 1) {
            resultImage.setImageResource(R.drawable.news_jwpractice_right);
            resultText.setText("恭喜你，答对了。");
            resultText.setTextColor(getResources().getColor(R.color.red));
        } else {
            resultImage.setImageResource(R.drawable.news_jwpractice_wrong);
            resultText.setText("很遗憾，答错了。");
            resultText.setTextColor(Color.parseColor("#333333"));
        }
        resultText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // On the last question the next button reads "完成", matching the branch in onClick that
        // opens the finish screen.
        if (curSubjectIndex == totalCount) {
            nextButton.setText("完成");
        }

        // Every callback is empty, so the web view only shows the page and nothing here reacts to
        // its events.
        webView.iniWebView(new CommonWebViewListener() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void setScreenOrientation(int orientation) {
            }

            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onPageError() {
            }
        });
        webView.loadUrl(resultUrl);
    }

    /**
     * 统计正确答题的数量
     */
    private int countRightAnswers() {

        // Counts the records whose part after the colon is "1". Gson returns null for an empty
        // string, so the null check covers a missing key. Example: ["1:1","2:0","3:1"] gives 2.
        Gson gson = new Gson();
        int rightCount = 0;
        String recordListJson = sp.getString("RightCountList", "");
        List<String> cacheRightList = gson.fromJson(recordListJson,
                new TypeToken<List<String>>() {
                }.getType());
        if (cacheRightList != null && cacheRightList.size() > 0) {
            for (String rightCountRecord : cacheRightList) {
                String currentSubjectIndex = rightCountRecord.split(":")[0];
                String currentSubjectRight = rightCountRecord.split(":")[1];
                if ("1".equals(currentSubjectRight)) {
                    rightCount = rightCount + 1;
                }
            }
        }
        return rightCount;
    }

    @Override
    protected String initTitleCenterString() {
        return questionBankTitle;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @OnClick({R.id.img_news_back, R.id.tv_tklx_result_back,
            R.id.tv_tklx_result_next})
    @Override
    public void onClick(View v) {
        // Both back controls just close the screen, with no record saved.
        switch (v.getId()) {
            case R.id.img_news_back:
                finish();
                break;
            case R.id.tv_tklx_result_back:
                finish();
                break;
            case R.id.tv_tklx_result_next:

                // 返回下一道题的索引，如果当前索引等于题库中的总数，
                // 则跳转到答题完成界面
                if (curSubjectIndex == totalCount) {
                    // Both branches pass the same value as rightFlag. The record must be saved
                    // before countRightAnswers runs, so that the last answer is included in the
                    // count.
                    if (rightFlag == 1) {
                        CommissionTkLxResultActivity.this.saveRightRecord(1);
                    } else {
                        CommissionTkLxResultActivity.this.saveRightRecord(0);
                    }

                    Intent intent = new Intent(this,
                            CommissionTkLxFinishActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("totalCount", totalCount);
                    bundle.putInt("rightCount",
                            CommissionTkLxResultActivity.this.countRightAnswers());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    if (rightFlag == 1) {
                        CommissionTkLxResultActivity.this.saveRightRecord(1);
                    } else {
                        CommissionTkLxResultActivity.this.saveRightRecord(0);
                    }
                    Intent intent = new Intent();
                    // The caller receives the next index, for example 4 after question 3, together
                    // with result code 1214.
                    intent.putExtra("curSubjectIndex", curSubjectIndex + 1);
                    setResult(1214, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_tklx_result);
        // The @ViewInject fields stay null until this injection, so it must come before initViews.
        ViewUtils.inject(this);
        helper = new CommissionApi(this);
        executor = Executors.newSingleThreadExecutor();

        // Intent values must be loaded before initViews, which reads curSubjectIndex, totalCount,
        // rightFlag and resultUrl.
        loadIntentParams();
        initViews();
    }

}
