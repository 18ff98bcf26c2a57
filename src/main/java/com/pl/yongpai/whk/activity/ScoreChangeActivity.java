/*
 * Displays a total score and closes when that score is tapped. MainCenterActivity.showScore opens
 * it with the score in the total_score extra.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.utils.PreferenceStore;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.yongpai.widget.CustomTitleBar;

/**
 * 积分兑换界面
 */
public class ScoreChangeActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.tv_total_score)
    TextView totalScore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorechange);
        // ButterKnife.bind fills titleBar and totalScore through ScoreChangeActivity_ViewBinding,
        // so it must run before initTitleBar and the setText below.
        ButterKnife.bind(this);
        initTitleBar();
        // The total_score extra takes priority. If the intent lacks it, the stored total_score
        // preference is used, and 0 if that is also absent.
        int total = getIntent().getIntExtra("total_score",PreferenceStore.getInstance(this).getInt("total_score",0));
        totalScore.setText(String.valueOf(total));
    }

    private void initTitleBar() {
        titleBar.getTv_center().setText("");
        titleBar.setBackgroundColor(Color.parseColor(""));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }

    /**
     * Only tv_total_score is bound to this method, so the switch has a single case.
     */
    @OnClick({R.id.tv_total_score})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_total_score:
                finish();
                break;
        }
    }
}
