/*
 * Lets the user choose one of four article text sizes and saves the choice under "fontSize" in sp.
 * Levels 1 to 4 map to sizes 125, 110, 100 and 85; loadFontSize maps the stored size back to a
 * level, and showSelectedFont marks the matching icon. onCreate must fill fontIcons in level order
 * before loadFontSize, because showSelectedFont reads the icon for level i at index i-1.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章字号设置
 */
public class FontSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_font_1)
    ImageView fontIcon1;
    @ViewInject(R.id.img_font_2)
    ImageView fontIcon2;
    @ViewInject(R.id.img_font_3)
    ImageView fontIcon3;
    @ViewInject(R.id.img_font_4)
    ImageView fontIcon4;

    /**
     * Ordered so that index 0 belongs to level 1 and index 3 to level 4.
     */
    private List<ImageView> fontIcons = new ArrayList<ImageView>();

    /**
     * 载入字号大小
     */
    private void loadFontSize() {
        // With no saved value, 100 is used, which selects level 3.
        int  fontSize = sp.getInt("fontSize", 100);
        int fontLevel = 1;
        // 125 and any other unlisted size keep the default level 1.
        switch (fontSize) {
            case 85: fontLevel = 4; break;
            case 100: fontLevel = 3; break;
            case 110: fontLevel = 2; break;
        }
        showSelectedFont(fontLevel);
    }

    /**
     * Turns a level back into a stored size, the inverse of loadFontSize; for example, level 2
     * stores 110.
     */
    private void saveFontSize(int fontLevel) {

        int  fontSize = 100;
        switch (fontLevel) {
            case 4: fontSize = 85; break;
            case 3: fontSize = 100; break;
            case 2: fontSize = 110; break;
            case 1: fontSize = 125; break;
        }
        sp.put("fontSize", fontSize);
    }

    /**
     * 显示选中字号
     */
    private void showSelectedFont(int selectedLevel) {

        // Only the chosen icon is visible; the others use INVISIBLE, so they keep their space and
        // the rows stay aligned.
        for (int i = 1; i <= 4; i ++ ) {
            if (selectedLevel == i) {
                fontIcons.get(i-1).setVisibility(View.VISIBLE);
            } else {
                fontIcons.get(i-1).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_font);
        ViewUtils.inject(this);

        fontIcons.add(fontIcon1);
        fontIcons.add(fontIcon2);
        fontIcons.add(fontIcon3);
        fontIcons.add(fontIcon4);

        loadFontSize();
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected String initTitleCenterString() {
        return "正文字号";
    }

    @OnClick({R.id.rl_font_size1, R.id.rl_font_size2, R.id.rl_font_size3, R.id.rl_font_size4})
    @Override
    public void onClick(View view) {
        int selectedFontLevel = 0;
        switch (view.getId()) {
            case R.id.rl_font_size1: selectedFontLevel = 1; break;
            case R.id.rl_font_size2: selectedFontLevel = 2; break;
            case R.id.rl_font_size3: selectedFontLevel = 3; break;
            case R.id.rl_font_size4: selectedFontLevel = 4; break;
        }
        // The checkmark is updated first and the preference saved after it, each from the same
        // level.
        showSelectedFont(selectedFontLevel);
        saveFontSize(selectedFontLevel);
    }
}
