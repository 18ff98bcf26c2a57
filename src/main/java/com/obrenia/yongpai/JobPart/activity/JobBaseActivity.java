/*
 * Base for the job screens: its setContentView wraps the given layout below a title bar that holds
 * a back button and a title. The same method also creates loadingDialog, jobApis and userPrefs, so
 * these fields stay null until a subclass calls setContentView. That call must therefore come
 * before those fields or setTitleText are used. Subclasses get results back by posting message 101
 * or 102 to handler, which calls the onSuccess or onFailure hook; both hooks do nothing unless
 * overridden.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;

public abstract class JobBaseActivity extends FragmentActivity {
    protected LoadingDialog loadingDialog;
    protected JobApis jobApis;

    protected PreferenceStore userPrefs;
    private TextView titleView;

    // 101: request succeeded, 102: request failed
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 101:
                    onSuccess(msg.obj);
                    break;
                case 102:
                    onFailure(msg.obj);
                    break;
            }
        }
    };

    private CustomTitleBar titleBar;

    /**
     * Read once, when setContentView builds the title view; setTitleText changes the text after
     * that.
     */
    protected abstract String getTitleText();

    protected void onSuccess(Object msg){

    }

    protected void onFailure(Object msg){

    }

    /**
     * The dimension is fetched in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
     * second time.
     */
    protected TextView createTitleView(){
        titleView = new TextView(this);
        titleView.setText(JobBaseActivity.this.getTitleText());
        titleView.setTextColor(getResources().getColor(android.R.color.white));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_title));
        return titleView;
    }

    public void setTitleText(String title){
        // titleView is created in setContentView, so a call before that meets a null view.
        titleView.setText(title);
    }
    protected View createBackButton(){
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.back_white_n);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobBaseActivity.this.finish();
            }
        });
        return view;
    }

    /**
     * Fills the title bar; setContentView calls it only after titleBar has been created.
     */
    private void onLoadMore(){
        titleBar.setBt_left(createBackButton());
        titleBar.setTv_center(createTitleView());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.color.bg);

        titleBar = new CustomTitleBar(this);
        titleBar.setBackgroundResource(R.color.job_top_background);

        // These exist only from the subclass's setContentView call onward, and a second
        // setContentView call replaces them with new instances.
        loadingDialog = new LoadingDialog(this);
        jobApis = new JobApis(this);
        userPrefs = PreferenceStore.getInstance(this);
        onLoadMore();

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, so layout params on the layout's root are ignored. The view
        // instead fills the space under the title bar.
        View view = inflater.inflate(layoutResID, null);

        linearLayout.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        super.setContentView(linearLayout);

    }


}
