/*
 * Shows the read news list as a paged pull-to-refresh list whose rows open GbxxReadDetailActivity.
 * loadData first checks the network. If it is available, it posts pageNo and pageSize, and a reply
 * whose ret falls in the 0–99 band appends rows and advances pageNo. Refresh does not empty the
 * list at once: it sets resetPending, and appendItems drops the old rows only when the first
 * refreshed page arrives. Every outcome, including no network, dismisses the progress dialog and
 * stops both spinners.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.GbReadListJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.adapter.ReadListAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GbxxReadListActivity extends BaseActivity implements XListView.RefreshListener {
    private XListView listView;
    private ReadListAdapter adapter;

    private List<GbRead> readList = new ArrayList<GbRead>();

    private int pageSize = 20;
    private int pageNo = 1;
    /**
     * Set by onRefresh and cleared by appendItems. While it is true, the next appended page
     * replaces the list instead of extending it, so old rows stay on screen until new data is in
     * hand.
     */
    private boolean resetPending = false;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_iread_list);
        ViewUtils.inject(this);
        // Replaces the inherited hu with a new HttpUtils built from 8000 and
        // AppUtil.buildSystemInfo; every request on this screen goes through it.
        hu = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        initList();
    }

    @Override
    protected String initTitleCenterString() {
        return "我读";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    private void appendItems(List<GbRead> newList) {
        if (resetPending) {
            readList.clear();
            resetPending = false;
        }
        readList.addAll(newList);
        adapter.notifyDataSetChanged();
    }

    private void initList() {
        pd.show();
        listView = (XListView) findViewById(R.id.xlv_iread);


        adapter = new ReadListAdapter(GbxxReadListActivity.this, R.layout.item_gbxx_iread, readList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表有头部，位置需减一
                if (readList != null && position > 0 && readList.size() >= position) {
                    GbRead bean = readList.get(position - 1);
                    GbxxReadDetailActivity.startDetail(GbxxReadListActivity.this, bean);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(GbxxReadListActivity.this);
        listView.setRefreshTime(getRefreshTime());
        loadData();
    }


    /**
     * 停止加载更多与刷新
     */
    private void onLoadComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getRefreshTime());
    }

    private String getRefreshTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    private void loadData() {
        // Without a network no request is sent. The else branch still dismisses the dialog and
        // stops the spinners, so the list does not stay in a loading state.
        if (AppUtil.isNetworkAvailable(GbxxReadListActivity.this)) {
            //加载数据
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("pageNo", "" + pageNo);
            requestParams.addBodyParameter("pageSize", "" + pageSize);
            hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/portal/get_read_news_list", requestParams, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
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
                        GbReadListJson json = gson.fromJson(responseInfo.result, GbReadListJson.class);
                        // Load-more is disabled when the requested page equals pageTotal; this is
                        // checked before ret.
                        if (json.getPageTotal() == pageNo) {
                            listView.setPullLoadEnable(false);
                        }
                        int ret = Integer.parseInt(json.getRet());
                        String msg = json.getMsg();
                        // Integer division groups codes by hundreds: ret 0 to 99 gives 0 and
                        // appends rows, while 100 gives 1 and falls to default, doing nothing.
                        switch (ret / 100) {
                            case 0:
                                appendItems(json.getData());
                                pageNo++;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Parse failures, including a non-numeric ret, show a toast; the list and
                        // pageNo stay unchanged.
                        ToastUtil.showToast(GbxxReadListActivity.this, "数据加载失败，请稍后重试");
                    }
                }
            });
        } else {
            if (pd != null) {
                pd.dismiss();
            }
            onLoadComplete();
            ToastUtil.showToast(GbxxReadListActivity.this, "网络连接异常，请重新检查");
        }
    }

    @Override
    public void onRefresh() {
        // Widens pageSize before restarting: after two pages, pageNo is 3, so pageSize becomes 20
        // × 2 = 40 and the refresh fetches the range already shown as one page.
        int oriPageSize = pageSize;
        if (pageNo != 1) {
            pageSize = pageSize * (pageNo - 1);
        }
        pageNo = 1;
        listView.setPullLoadEnable(true);
        resetPending = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }
}
