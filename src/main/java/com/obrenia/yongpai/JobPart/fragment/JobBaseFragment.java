/*
 * Shared base for the job query fragments: onCreate casts the host activity to JobQueryActivity
 * and builds the helpers that subclasses use, including a loading dialog, preferences, the account
 * database, a bitmap loader, an HTTP client with a system-info user agent and a JobApis bound to
 * the activity. Subclasses supply loadData and refreshView. The base calls loadData on every
 * resume, and calls both, loadData first, whenever the fragment is shown again after being hidden.
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

public abstract class JobBaseFragment extends Fragment {
    protected HttpUtils httpUtils;
    protected BitmapUtils bitmapUtils;
    protected LoadingDialog progressDialog;
    protected DbUtils dbUtils;
    protected PreferenceStore spUtils;
    protected View rootView;
    protected JobQueryActivity activity;
    protected JobApis jobApis;
    public String tag;

    public abstract void refreshView();
    public abstract void loadData();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type, so these fragments need JobQueryActivity as their host.
        activity = (JobQueryActivity) this.getActivity();
        progressDialog = new LoadingDialog(activity);
        spUtils = PreferenceStore.getInstance(activity);
        dbUtils = DbUtilsProvider.getAccountDb(activity);
        bitmapUtils = new BitmapUtils(activity);

        // Image loading is limited to five concurrent threads.
        bitmapUtils.configThreadPoolSize(5);

        httpUtils = HttpHelper.getHttpUtils();
        httpUtils.configUserAgent(AppUtil.buildSystemInfo(activity));
        jobApis = new JobApis(activity);

        // Holds the concrete subclass's simple name, e.g. "QueryFragment1", not "JobBaseFragment".
        tag = this.getClass().getSimpleName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show/hide transactions and not on resume, so a fragment that is
        // shown again reloads here.
        if (hidden == false) {
            //not hidden
            loadData();
            refreshView();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }



}
