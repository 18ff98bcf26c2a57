/*
 * Personal center screen: shows the avatar and nickname stored in prefs when the user is logged
 * in, and routes the taps on four rows. The venue order, venue collection and repair order rows
 * open their screens only when loggedIn is true; otherwise they open MyUserLoginActivity, as the
 * login row does. onResume reads the login flag again, so coming back from login updates both the
 * header and the gating in onClick.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SportUserCenterActivity extends BaseActivityV2 implements View.OnClickListener {
    @ViewInject(R.id.cv_sport_login)
    private CircleImageView avatarView;
    @ViewInject(R.id.tv_sport_login)
    private TextView nameText;

    /**
     * Holds this activity; it is the context for each Intent that onClick and gotoLogin build.
     */
    private Context context2;
    private String userId;
    private boolean loggedIn;

    @Override
    protected View getRightButton() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return "个人中心";
    }

    @Override
    protected int getTitleTextColor() {
        return R.color.black;
    }

    @Override
    protected int getTitleBarColor() {
        return R.color.white;
    }

    @Override
    protected boolean useDetailBackIcon() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_usercenter);
        ViewUtils.inject(this);
        context2 = this;
        // onClick decides with this flag until onResume reads it again.
        loggedIn = prefs.getBoolean("isLogined", false);
        userId = prefs.getString("user_id", null);

        if (loggedIn) {
            bitmapUtils.display(avatarView, prefs.getString("user_image_url", null));
            nameText.setText(prefs.getString("user_nickname", null));
        }
        // onClick handles each of these four ids.
        bindClicks(new int[]{R.id.sport_login,R.id.sport_venueorder,R.id.sport_guaranteeorder,R.id.sport_venuecollection});
    }

    @Override
    protected void onResume() {
        super.onResume();
        loggedIn = prefs.getBoolean("isLogined", false);
        if (loggedIn) {
            bitmapUtils.display(avatarView, prefs.getString("user_image_url", null));
            nameText.setText(prefs.getString("user_nickname", null));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sport_login:
                // Once the user is logged in, the login row does nothing.
                if (!loggedIn) gotoLogin();
                break;
            case R.id.sport_venueorder:
                if (loggedIn) {
                    startActivity(new Intent(context2, SportVenueOrderActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.sport_venuecollection:
                if (loggedIn) {
                    startActivity(new Intent(context2, SportVenueCollectionActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.sport_guaranteeorder:
                // The guarantee-order row opens the repair order list, SportRepairActivity.
                if(loggedIn){
                    startActivity(new Intent(context2, SportRepairActivity.class));
                }else{
                    gotoLogin();
                }
                break;
            default:
                break;
        }
    }

    private void gotoLogin() {
        startActivity(new Intent(context2, MyUserLoginActivity.class));
    }
}
