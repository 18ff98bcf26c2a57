/*
 * Lets the user pick a school and college from two linked wheels, enter a name and student number,
 * and submit a student binding. Work moves in this order: onCreate asks the presenter for schools,
 * then showSchools fills the school list and the college map and builds the wheels. Moving a wheel
 * updates the shared school and college ids and names, and the submit button copies the names into
 * the college label. Commit checks the input, then calls registerStudent. On success, showMessage
 * saves the returned student id and opens EDUBindEndActivity; on failure, showError shows a toast.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.edu.adapter.SchoolWheelAdapter;
import com.pl.yongpai.edu.bean.SchoolsJson;
import com.pl.yongpai.edu.presenter.SchoolPresenter;
import com.pl.yongpai.edu.view.SchoolListView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定信息提交界面
 */
public class EDUBindActivity extends YPBaseActivity implements OnWheelChangedListener, SchoolListView {
  /**
   * Tapping this label opens the picker; after the picker's submit, it shows "school  college".
   */
  @BindView(R.id.tv_college) TextView tvCollege; // 点击选择学校
  @BindView(R.id.title_bar) CustomTitleBar titleBar;
  @BindView(R.id.et_name) EditText etName;
  @BindView(R.id.et_number) EditText etNumber;
  /**
   * Shown by tv_college and hidden again by cancel or submit.
   */
  @BindView(R.id.ll_pick) LinearLayout pickLayout; // 拾取器
  @BindView(R.id.wv_school) WheelView wvSchool;
  @BindView(R.id.wv_college) WheelView wvCollege;

  private LoadingDialog loadingDialog;
  private List<SchoolsJson> schools; // 学校列表
  /**
   * Keyed by school id; a school gets an entry only if its child list is non-empty, so a lookup
   * for a school without colleges returns null.
   */
  private Map<String, List<SchoolsJson>> collegeMap;
  private SchoolPresenter presenter;

  /**
   * These follow the wheels as they move, not the picker's submit; an empty collegeId means no
   * college is chosen, which validateInput rejects.
   */
  private String schoolId;
  private String collegeId;

  private String schoolName;
  private String collegeName;

  private void initTitleBar() {
    titleBar.getTv_center().setText("");
    titleBar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.edu_title_text));
    titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.edu_main_bg));
    TextView rightTv = new TextView(this);
    rightTv.setText("");
    rightTv.setPadding(20,20,20,20);
    rightTv.setTextColor(ContextCompat.getColor(this, R.color.edu_title_text));
    // The right title button closes the screen in the same way as the back action.
    rightTv.setOnClickListener(this::onBackClicked);
    titleBar.setBt_right(rightTv);
    titleBar.hideDivider();
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, EDUBindActivity.class);
    context.startActivity(intent);
  }

  /**
   * Cancel only hides the picker and does not roll back schoolId or collegeId, because those are
   * already updated whenever a wheel changes.
   */
  @OnClick({
      R.id.tv_college, R.id.tv_commint, R.id.cancel, R.id.submit
  }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_commint:
        if (validateInput()) {
          // The dialog is closed again in showMessage on success or in showError on failure.
          loadingDialog.show();
          presenter.registerStudent(schoolId, collegeId, etName.getText().toString(),
              etNumber.getText().toString());
        }
        break;

      case R.id.tv_college:
        pickLayout.setVisibility(View.VISIBLE);
        break;

      case R.id.cancel:
        pickLayout.setVisibility(View.GONE);
        break;

      case R.id.submit:
        pickLayout.setVisibility(View.GONE);
        tvCollege.setText(schoolName + "  " + collegeName);
        break;

      default:
        break;
    }
  }

  void onBackClicked(View view) {
    finish();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edu_bind);
    ButterKnife.bind(this);
    initTitleBar();
    loadingDialog = new LoadingDialog(this);
    loadingDialog.setMessage("");

    schools = new ArrayList<>();
    collegeMap = new HashMap<>();
    presenter = new SchoolPresenter(this, this);
    // Closed in showSchools, or in showError if loading fails.
    loadingDialog.show();
    presenter.loadSchools();
  }

  /**
   *  拾取器的选取事件
   */
  @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
    // A school change rebuilds the college wheel and resets the college to the first one; a
    // college change reads from the list of the school stored in schoolId.
    if (wheel == wvSchool) {
      // 刷新大学的列表
      updateColleges();
    } else if (wheel == wvCollege) {
      // Depends on updateColleges having set schoolId for the current school, so the college index
      // points into that school's list.
      SchoolsJson coll = collegeMap.get(schoolId).get(wvCollege.getCurrentItem());
      collegeName = coll.getName();
      collegeId = coll.getId();
    }
  }

  /**
   * 提交数据校验
   */
  private boolean validateInput() {
    // Checks run in order (college, then name, then number); the first empty field shows its toast
    // and the method returns false.
    boolean pass = false;
    if (TextUtils.isEmpty(collegeId)) {
      ToastUtil.showToast(this, "");
    } else if (TextUtils.isEmpty(etName.getText().toString().trim())) {
      ToastUtil.showToast(this, "");
    } else if (TextUtils.isEmpty(etNumber.getText().toString().trim())) {
      ToastUtil.showToast(this, "请输入学号！");
    } else {
      pass = true;
    }
    return pass;
  }

  /**
   * 初始化拾取器
   */
  private void setupWheels() {
    // Setting up required views
    wvSchool.setVisibleItems(7);
    wvCollege.setVisibleItems(7);

    wvSchool.addChangingListener(this);
    wvCollege.addChangingListener(this);

    // Each picker adapter here is built with selectedIndex 0; the college wheel gets its adapter
    // later, in updateColleges.
    wvSchool.setViewAdapter(new SchoolPickerAdapter(this, schools, 0));
    wvSchool.setCurrentItem(0);
  }

  /**
   * 加载学院列表
   */
  private void updateColleges() {
    // Example: if the school wheel stands at 2 and that school has three colleges, schoolId
    // becomes its id and collegeId becomes the first college's id; if the school has no colleges,
    // the wheel gets an empty list and the college id and name become "".
    int pos = wvSchool.getCurrentItem();
    SchoolsJson school = schools.get(pos);
    schoolName = school.getName();
    schoolId = school.getId();
    // 刷新大学的列表
    List<SchoolsJson> collegeList;
    if (collegeMap.get(school.getId()) != null) {
      collegeList = collegeMap.get(school.getId());
      collegeId = collegeList.get(0).getId();
      collegeName = collegeList.get(0).getName();
    } else {
      collegeList = new ArrayList<>();
      collegeId = "";
      collegeName = "";
    }
    wvCollege.setViewAdapter(new SchoolPickerAdapter(this, collegeList, 0));
    wvCollege.setCurrentItem(0);
  }

  @Override
  public void showError(int error, String errorMsg) {
    // Guarded so an error still works when the dialog is already closed.
    if (loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    // Codes 1000 and 4000 get fixed messages; any other code shows the text the server sent.
    switch (error) {
      case 1000:
        ToastUtil.showToast(this, "服务器出现问题，请稍后再试！");
        break;

      case 4000:
        ToastUtil.showToast(this, "该学员已存在！");
        break;

      default:
        ToastUtil.showToast(this, errorMsg);
        break;
    }
  }

  @Override public void showMessage(String message) {
    loadingDialog.dismiss();
    // The reply text is stored as "edu_student_id", the key the presenters read when they send
    // studentId.
    SharedPrefsUtils.putValue(activity, "edu_student_id", message);
    startActivity(new Intent(this, EDUBindEndActivity.class));
    finish();
  }

  @Override public void showSchools(List<SchoolsJson> schools) {
    loadingDialog.dismiss();

    // Adds to the list made in onCreate instead of replacing it, and records colleges for each
    // school that has children.
    for (SchoolsJson school : schools) {
      this.schools.add(school);
      if (school.getChild() != null && school.getChild().size() > 0) {
        collegeMap.put(school.getId(), school.getChild());
      }
    }
    // Must run before updateColleges, which reads the current item of wvSchool and needs the
    // school adapter already set.
    setupWheels();
    // 刷新大学的列表
    updateColleges();
  }

  /**
   * Wheel adapter that shows items at text size 20, sans-serif, at most two lines and a fixed 50dp
   * height; the row whose index equals selectedIndex is also coloured black.
   */
  class SchoolPickerAdapter extends SchoolWheelAdapter {
    int currentPosition;
    int selectedIndex;

    public SchoolPickerAdapter(Context context, List<SchoolsJson> items, int current) {
      super(context, items);
      selectedIndex = current;
      setTextSize(20);
    }

    @Override
    protected void configureTextView(TextView view) {
      super.configureTextView(view);
      if (currentPosition == selectedIndex) {
        view.setTextColor(context.getResources().getColor(R.color.black));
      }
      view.setTypeface(Typeface.SANS_SERIF);
      view.setMaxLines(2);
      view.setHeight(DensityUtils.dip2px(context, 50f));
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
      // The index is saved before delegating, so any configureTextView call made during
      // super.getItem can compare this row with selectedIndex.
      currentPosition = index;
      return super.getItem(index, cachedView, parent);
    }
  }
}
