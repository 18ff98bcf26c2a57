/*
 * Shows the signed-in user's own recommendations as a paged pull-to-refresh list. Each request
 * posts userId and token read from sp, plus the current pageNo and pageSize. A reply with ret 0
 * appends its rows to recommendList, which the adapter displays, and advances pageNo. Refresh
 * resets paging and goes through reload, while load-more simply requests the current pageNo. Every
 * reply, success or failure, dismisses the progress dialog and stops both list spinners.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;
import com.obrenia.yongpai.zhukun.adapter.RecommendListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GbxxPersonalWojianActivity extends BaseActivity implements XListView.RefreshListener{


    private Context context;
    private RecommendListAdapter adapter;

    /**
     * Backing list shared with the adapter; it is changed in place and never replaced, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private ArrayList<GbRecommentList> recommendList = new ArrayList<GbRecommentList>();
    @ViewInject(R.id.xlv_wojian)
    XListView listView;

    /**
     * Next page to request, starting at 1. It advances only when a page is appended, so after a
     * failed reply or a ret other than 0 the next load-more asks for the same page again.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wojian_list);
        this.context = this;
        ViewUtils.inject(this);
        initList();
    }

    @Override
    protected String initTitleCenterString() {
        return "我的推荐";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    private void initList() {
        // reload runs before the adapter is created, so its adapter null check skips the notify on
        // this first call. The reply then fills recommendList, which the adapter built below
        // already holds.
        pd.show();
        reload();

        adapter = new RecommendListAdapter(GbxxPersonalWojianActivity.this, R.layout.item_gbxx_jiaoliu,recommendList);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getRefreshTime());
    }

    private void reload() {
        recommendList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadData();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",readUserId());
        params.addBodyParameter("token",getToken());
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);

        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/portal/get_my_recommend_list", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                if (pd != null) {
                    pd.dismiss();
                }
                onLoadComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd != null) {
                    pd.dismiss();
                }
                onLoadComplete();
                Gson gson = new Gson();
                try {
                    NewBaseJson<List<GbRecommentList>> json = gson.fromJson(responseInfo.result, new TypeToken<NewBaseJson<List<GbRecommentList>>>() {}.getType());
                    // When the page just requested equals pageTotal, load-more is switched off.
                    // This check runs before ret is read, so it applies whatever ret turns out to
                    // be.
                    if (json.getPageTotal() == pageNo) {
                        listView.setPullLoadEnable(false);
                    }
                    // ret arrives as a string. A non-numeric value or a null json throws here and
                    // is only printed by the catch, leaving the list unchanged; ret values other
                    // than 0 and 100 are ignored.
                    int ret = Integer.parseInt(json.getRet());
                    switch (ret) {
                        case 0:
                            appendItems(json.getData());
                            break;
                        case 100:
                                //无个人推荐
                            ToastUtil.showToast(GbxxPersonalWojianActivity.this,"无个人推荐");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getToken() {
        return sp.getString("token", "");
    }

    /**
     * 获取登录用户id
     *
     * @return
     */
    private String readUserId() {
        return sp.getString("user_id", "");
    }

    private String getRefreshTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }


    @Override
    public void onRefresh() {
        // Widens pageSize to cover what is already loaded before restarting at page 1. After pages
        // 1 and 2 of 20 rows, pageNo is 3, so pageSize becomes 20 × 2 = 40 and the reload asks for
        // 40 rows as one page.
        int oriPageSize = pageSize;
        if (pageNo != 1) {
            pageSize = pageSize * (pageNo - 1);
        }
        pageNo = 1;
        // Load-more is re-enabled because reaching the last page may have turned it off.
        listView.setPullLoadEnable(true);
        reload();
    }

    protected void appendItems(List<GbRecommentList> newList) {
        recommendList.addAll(newList);
        adapter.notifyDataSetChanged();
        // pageNo is bumped only after the rows are added, so the next loadData asks for the
        // following page.
        pageNo++;
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    protected void onLoadComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getRefreshTime());
    }
}
