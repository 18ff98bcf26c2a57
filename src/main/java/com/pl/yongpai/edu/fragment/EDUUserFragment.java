/*
 * Shows the bound student's profile, with name, school, college, card number and score, or an
 * unbound header. Being logged in means a non-empty "edu_student_id" is saved in shared
 * preferences. EDUUserPresenter loads the user and unbinds the student, and its UserView callbacks
 * fill the text views, cache the profile in preferences and post the score as a FloatValue on
 * EventBus. lazyLoad first shows the cached profile. A fresh load is requested on resume while
 * events are registered, and when the event bus is enabled, but only if the student is logged in.
 * Error code 4006 and a successful unbind both clear the saved id and fall back to the unbound
 * header.
 */
package com.pl.yongpai.edu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.values.FloatValue;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.edu.activity.EDUBindActivity;
import com.pl.yongpai.edu.activity.EDUFavoriteActivity;
import com.pl.yongpai.edu.activity.EDUReportActivity;
import com.pl.yongpai.edu.bean.EDUUser;
import com.pl.yongpai.edu.presenter.EDUUserPresenter;
import com.pl.yongpai.edu.view.UserView;

import org.greenrobot.eventbus.EventBus;

public class EDUUserFragment extends BaseFragment implements UserView {

    private EDUUserPresenter presenter;

    private LoadingDialog loadingDialog;

    @BindView(R.id.rl_header_unlogin)
    RelativeLayout rl_header_unlogin;
    @BindView(R.id.ll_header_login)
    LinearLayout ll_header_login;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_user_school)
    TextView tv_user_school;
    @BindView(R.id.tv_user_institute)
    TextView tv_user_institute;
    @BindView(R.id.tv_user_card)
    TextView tv_user_card;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_logout)
    TextView tv_logout;

    /**
     * Must run after ButterKnife binding, because updateLoginViews touches the bound views; no
     * request is made when no id is saved.
     */
    private void initData() {
        updateLoginViews();
        if (isLoggedIn()) {
            presenter.loadUser();
        }
    }

    /**
     * Empties the text fields, sets the score label to zero and nulls every cached profile key,
     * including the id. isLoggedIn is then false, so the final updateLoginViews shows the unbound
     * header.
     */
    private void clearUserInfo() {
        tv_user_name.setText(null);
        tv_user_school.setText(null);
        tv_user_institute.setText(null);
        tv_user_card.setText(null);

        tv_score.setText("学时：" + 0);

        SharedPrefsUtils.putValue(hostActivity, "edu_student_id", null);
        SharedPrefsUtils.putValue(hostActivity, "edu_student_username", null);
        SharedPrefsUtils.putValue(hostActivity, "edu_student_school", null);
        SharedPrefsUtils.putValue(hostActivity, "edu_student_institute", null);
        SharedPrefsUtils.putValue(hostActivity, "edu_student_card", null);

        updateLoginViews();
    }

    /**
     * A saved id shows the login header and the bottom section; otherwise only the unbound header
     * shows.
     */
    private void updateLoginViews() {
        if(isLoggedIn()){
            rl_header_unlogin.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            ll_header_login.setVisibility(View.VISIBLE);

        } else {
            rl_header_unlogin.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            ll_header_login.setVisibility(View.GONE);
        }
    }

    /**
     * A missing or empty "edu_student_id" counts as logged out.
     */
    private boolean isLoggedIn(){
        return !TextUtils.isEmpty(
                SharedPrefsUtils.getString(hostActivity, "edu_student_id", null)
        );
    }

    @Override
    public void onNetError() {
        ToastUtil.showToast(hostActivity, R.string.toast_error_network);
    }

    @Override
    public void resetState() {
        ToastUtil.showToast(hostActivity, R.string.toast_error_network);
    }

    /**
     * Any pending loading dialog is closed and the message is toasted for every code; only 4006
     * also wipes the saved id and profile.
     */
    @Override
    public void showError(int errorCode, String message) {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        ToastUtil.showToast(hostActivity, message);
        switch (errorCode){
            case 4006:
                SharedPrefsUtils.putValue(hostActivity,
                        "edu_student_id", null);
                clearUserInfo();
                updateLoginViews();
                break;

            default:
                break;
        }
    }

    /**
     * Fills the views, caches all four text fields in preferences for lazyLoad, and broadcasts the
     * score.
     */
    @Override
    public void showUser(EDUUser student) {
        tv_user_name.setText(student.getName());
        tv_user_school.setText(student.getSchoolName());
        tv_user_institute.setText(student.getCollegeName());
        tv_user_card.setText(student.getCardNo());

        tv_score.setText("学时：" + student.getScore());

        SharedPrefsUtils.putValue(hostActivity, "edu_student_username", student.getName());
        SharedPrefsUtils.putValue(hostActivity, "edu_student_school", student.getSchoolName());
        SharedPrefsUtils.putValue(hostActivity, "edu_student_institute", student.getCollegeName());
        SharedPrefsUtils.putValue(hostActivity, "edu_student_card", student.getCardNo());

        // Subscribers receive the score as a FloatValue; onUnbindSuccess posts 0.0F so they drop
        // back to zero.
        EventBus.getDefault().post(new FloatValue(student.getScore()));

        updateLoginViews();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(hostActivity, message);
    }

    /**
     * Enabling the event bus triggers a reload when a student id is saved.
     */
    @Override
    protected void setEventBusEnabled(boolean enabled){
        super.setEventBusEnabled(enabled);
        if(enabled && isLoggedIn()){
            presenter.loadUser();
        }
    }

    /**
     * Closes the dialog opened by the logout click, then clears the saved id and profile and
     * broadcasts a score of zero.
     */
    @Override
    public void onUnbindSuccess() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        ToastUtil.showToast(hostActivity, "解绑成功");

        SharedPrefsUtils.putValue(hostActivity, "edu_student_id", null);
        clearUserInfo();
        updateLoginViews();

        EventBus.getDefault().post(new FloatValue(0.0F));
    }

    /**
     * Shows the cached profile strings without a network call; keys that were never saved give
     * null, so the fields stay empty.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        tv_user_name.setText(SharedPrefsUtils.getString(hostActivity, "edu_student_username", null));
        tv_user_school.setText(SharedPrefsUtils.getString(hostActivity, "edu_student_school", null));
        tv_user_institute.setText(SharedPrefsUtils.getString(hostActivity, "edu_student_institute", null));
        tv_user_card.setText(SharedPrefsUtils.getString(hostActivity, "edu_student_card", null));
    }

    /**
     * Logout shows the loading dialog and asks the presenter to unbind; the dialog is closed in
     * onUnbindSuccess or showError.
     */
    @OnClick({
            R.id.iv_header_unlogin,
            R.id.tv_history,
            R.id.rl_favorite,
            R.id.tv_logout
    })
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_header_unlogin:
                EDUBindActivity.start(hostActivity);
                break;
            case R.id.tv_history:
                EDUReportActivity.start(getContext());
                break;
            case R.id.rl_favorite:
                EDUFavoriteActivity.start(hostActivity);
                break;
            case R.id.tv_logout:
                loadingDialog.show();
                presenter.unbindStudent();
            default:
                break;
        }
    }

    /**
     * The first call binds the views, then creates the presenter and dialog, and only then runs
     * initData. showError and onUnbindSuccess rely on loadingDialog existing.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.edu_fragment_user, container, false);
            ButterKnife.bind(this, contentView);
            presenter = new EDUUserPresenter(hostActivity, this);
            loadingDialog = new LoadingDialog(hostActivity);
            initData();
        }

        // The cached view is detached from any earlier parent, because a View cannot be added to
        // two parents.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        return contentView;
    }

    /**
     * Refreshes the profile on each resume, but only while event registration is active and a
     * student id is saved.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isEventRegistered() && isLoggedIn()) {
            presenter.loadUser();
        }
    }
}
