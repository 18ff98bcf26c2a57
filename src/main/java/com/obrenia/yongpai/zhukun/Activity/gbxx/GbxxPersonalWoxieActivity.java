/*
 * Lists the user's own short reviews, fetched page by page using the card number stored under
 * gbxx_card_no. Each successful page is converted into GbWoxieList rows in items, which the
 * adapter shows. After each page a second request sends the gids of every row held, and its reply
 * fills in comment and praise counts by matching writeid to gid. Pull-to-refresh clears the rows
 * and restarts from page 1, and load-more requests the current pageNo. Replies to the page request
 * dismiss the progress dialog and stop both list spinners.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieDetailJson;
import com.obrenia.yongpai.zhukun.BeanJson.PersonalWoxieJson;
import com.obrenia.yongpai.zhukun.Model.GbWoxieList;
import com.obrenia.yongpai.zhukun.adapter.WoxieListAdapter;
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

public class GbxxPersonalWoxieActivity extends BaseActivity implements XListView.RefreshListener {
    private Context context;

    private WoxieListAdapter adapter;
    /**
     * Rows shown by the adapter. appendItems adds entries and applyDetails later updates them in
     * place, so both must work on this same list object.
     */
    private ArrayList<GbWoxieList> items = new ArrayList<>();
    @ViewInject(R.id.xlv_woxie)
    private XListView listView;
    private int pageSize = 20;
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woxie_list);
        this.context = this;
        ViewUtils.inject(this);
        initList();
    }

    @Override
    protected String initTitleCenterString() {
        return "我的读后简评";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    private void initList() {
        pd.show();
        // The adapter is wired to items before reload starts the first request, so the reply's
        // notifyDataSetChanged reaches an attached adapter.
        adapter = new WoxieListAdapter(this, R.layout.item_gbxx_jiaoliu, items);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getRefreshTime());
        reload();
    }


    /**
     * 停止加载更多与刷新
     */
    private void onLoadComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getRefreshTime());
    }

    /**
     * 获取刷新时间
     *
     * @return
     */
    private String getRefreshTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * @Description 刷新数据
     */
    private void reload() {
        // No notify follows the clear; reload runs only from initList, while items is still empty.
        items.clear();
        loadData();
    }

    /**
     * @Description 加载数据
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        String cardno = sp.getString("gbxx_card_no", "");
        params.addBodyParameter("cardid", cardno);
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("pageNo", "" + pageNo);

        hu.send(HttpRequest.HttpMethod.POST, "http://www.learning.example/it2/GET_DSJP.jsp", params, new RequestCallBack<String>() {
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
                    PersonalWoxieJson json = gson.fromJson(responseInfo.result, PersonalWoxieJson.class);
                    // Turns off load-more when the page just fetched equals pageTotal; this
                    // happens before ret is checked.
                    if (pageNo == json.getPageTotal()) {
                        listView.setPullLoadEnable(false); //最后一页
                    }
                    // A non-numeric ret or an unparsable body throws and is only printed. ret
                    // values other than 0 and 100 change nothing.
                    int ret = Integer.parseInt(json.getRet());
                    switch (ret) {
                        case 0:
                            appendItems(json.getData());
                            break;
                        case 100:
                            //无读后文章
                            ToastUtil.showToast(GbxxPersonalWoxieActivity.this, "无读后感");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 请求获取赞和评论数量
     */
    private void loadComments(String requestString) {
        RequestParams params = new RequestParams();
        // writeids is the comma-joined string from joinGids and covers every row loaded so far,
        // not only the latest page.
        params.addBodyParameter("writeids", requestString);
        params.addBodyParameter("android", "1");

        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/portal/get_write_prais_pinlun", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    GbWoxieDetailJson json = gson.fromJson(responseInfo.result, GbWoxieDetailJson.class);
                    int ret = Integer.parseInt(json.getRet());
                    switch (ret) {
                        case 0:
                            List<GbWoxieDetailJson.DetailInfo> data = json.getData();
                            applyDetails(data);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * 加载更多
     *
     * @param newList
     */
    private void appendItems(List<PersonalWoxieJson.PersonalWoxieList> newList) {
        // An empty or null page still shows the no-reviews toast and then carries on: the loop is
        // skipped, counts are requested for the existing rows, and pageNo still advances.
        if (newList == null || newList.size() == 0) {
            ToastUtil.showToast(GbxxPersonalWoxieActivity.this, "无读后感");
        }
        for (int i = 0; newList != null && i < newList.size(); i++) {
            GbWoxieList entity = new GbWoxieList();
            // The review content becomes the row title. gid is kept because applyDetails uses it
            // to match count data back to this row.
            entity.setTitle(newList.get(i).getContent());
            entity.setArticletime(newList.get(i).getArticletime());
            entity.setUrl(newList.get(i).getUrl());
            entity.setGid(newList.get(i).getGid());
            items.add(entity);
        }
        //请求获取赞和评论数量
        loadComments(joinGids());
        adapter.notifyDataSetChanged();
        pageNo++;
    }

    /**
     * 获取赞和评论数量转实体，回调控件刷新消息更新,刷新UI
     */
    private void applyDetails(List<GbWoxieDetailJson.DetailInfo> newData) {
        int count;
        // For each detail record, a linear scan finds the first row whose gid equals its writeid.
        // If none matches, count ends at items.size() and the record is skipped. With gids g1, g2
        // and g3 and a record for g2, count stops at 1 and row 1 gets that record's pinlun and
        // praise. The work grows with records × rows.
        for (int i = 0; i < newData.size(); i++) {
            //找出当前位置
            count = 0;//每次遍历置零
            for (; count < items.size() && !newData.get(i).getWriteid().equals(items.get(count).getGid()); ) {
                count++;
            }
            if (count < items.size()) {
                //当前位置确定后将属性赋值
                items.get(count).setPinlun(newData.get(i).getPinlun());
                items.get(count).setPraise(newData.get(i).getPraise());
            }
        }
        adapter.notifyDataSetChanged(); //刷新控件
    }


    /**
     * 拼接gid，格式为gid1,gid2,gid3,gid4,...
     */
    private String joinGids() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            GbWoxieList item = items.get(i);
            // Only the first gid is written without a leading comma, so gids a, b and c give
            // "a,b,c".
            if (i == 0) {
                sb.append(item.getGid());
            } else {
                sb.append("," + item.getGid());
            }
        }
        return sb.toString();
    }


    @Override
    public void onRefresh() {
        int oriPageSize = pageSize;
        // Widens pageSize before restarting: after pages 1 and 2, pageNo is 3, so pageSize becomes
        // 20 × 2 = 40 for the first request of the refresh.
        if (pageNo != 1) {
            pageSize = pageSize * (pageNo - 1);
        }
        pageNo = 1;
        listView.setPullLoadEnable(true);
        // Refresh notifies the adapter right after clearing, so the old rows vanish before the new
        // page arrives.
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

}
