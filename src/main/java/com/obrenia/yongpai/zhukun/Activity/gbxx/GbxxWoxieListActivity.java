/*
 * Lists items page by page from a listing service and then fills each item's comment and praise
 * counts from a second request. initList sets up the adapter and pull listeners and loads the
 * first page. Each successful page is appended to items, after which one interaction request is
 * sent with the comma-joined ids of every item held so far, and its reply is matched back to items
 * by id. pageNo advances after each appended page, and pull-up loading is turned off when the
 * requested page number equals the reported page total.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieDetailJson;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieListJson;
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

public class GbxxWoxieListActivity extends BaseActivity implements XListView.RefreshListener {

    private WoxieListAdapter listAdapter;

    private ArrayList<GbWoxieList> items = new ArrayList<GbWoxieList>();

    @ViewInject(R.id.xlv_woxie)
    private XListView listView;
    private Context context;

    /**
     * Sent with each page request; onRefresh may enlarge it to cover the pages already loaded.
     */
    private int pageSize = 20;
    /**
     * Starts at 1 and is the page the next fetchPage asks for; appendItems advances it after each
     * page.
     */
    private int pageNo = 1;
    /**
     * Asks for counts of the given ids; failures and any ret other than exactly 0 are ignored, so
     * the list keeps whatever counts it had.
     */
    private void fetchInteractions(String ids) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("writeids", ids);
        hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/portal/get_write_prais_pinlun", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    GbWoxieDetailJson detail = gson.fromJson(responseInfo.result, GbWoxieDetailJson.class);

                    switch (Integer.parseInt(detail.getRet())) {
                        case 0:
                            applyInteractions(detail.getData());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The interaction request covers every item in the list, not only the new page: after two
     * pages of 20 it sends 40 ids.
     */
    private void appendItems(List<GbWoxieList> data) {
        items.addAll(data);

        fetchInteractions(joinWriteIds());

        listAdapter.notifyDataSetChanged();
        pageNo+=1;
    }

    /**
     * For each reply entry, a linear search finds the first item whose gid equals the entry's
     * writeid and copies its comment and praise counts. A null writeid throws, which the catch in
     * fetchInteractions absorbs.
     */
    private void applyInteractions(List<GbWoxieDetailJson.DetailInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            int j ;
            for ( j = 0; j < items.size(); j++) {
                if (data.get(i).getWriteid().equals(items.get(j).getGid())) {
                    break;
                }
            }

            // skip ids that are no longer in the list
            if (j < items.size()) {
                items.get(j).setPinlun(data.get(i).getPinlun());
                items.get(j).setPraise(data.get(i).getPraise());
            }
        }
        listAdapter.notifyDataSetChanged();


    }
    /**
     * Also shows the pd dialog, which either callback of fetchPage dismisses.
     */
    private void initList() {
        pd.show();

        listAdapter=new WoxieListAdapter(this,R.layout.item_gbxx_jiaoliu,items);
        listView.setAdapter(listAdapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getRefreshTime());
        reloadList();
    }
    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getRefreshTime());
    }
    /**
     * Formats the current time as month-day hour:minute for the pull header.
     */
    private String getRefreshTime(){
        SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        return format.format(new Date());
    }
    /**
     * Clears the list and fetches the current pageNo, which is 1 when called from initList.
     */
    private void reloadList() {
        items.clear();
        fetchPage();
    }
    /**
     * Sends a fixed id together with the current page size and number; both callbacks stop the
     * pull indicators first.
     */
    private void fetchPage(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("id","0030");
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("pageNo", "" + pageNo);

        hu.send(HttpRequest.HttpMethod.POST, "http://www.study-portal.example/it2/news.jsp", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if(pd!=null){
                    pd .dismiss();
                }
                stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(pd!=null){
                    pd .dismiss();
                }
                stopRefresh();

                Gson gson = new Gson();
                try{
                    GbWoxieListJson gbWoxieListJson=gson.fromJson(responseInfo.result, GbWoxieListJson.class);
                    // Checked before ret, so a reply with a non-zero ret can still turn off
                    // loading more. With a page total of 3, the reply to the page 3 request turns
                    // it off.
                    if(pageNo==gbWoxieListJson.getPageTotal()){
                        listView.setPullLoadEnable(false);
                    }
                    //接口交流 0成功
                    switch (Integer.parseInt(gbWoxieListJson.getRet())){
                        case 0:
                          appendItems(gbWoxieListJson.getData());
                            break;
                    }

                }catch (Exception e){
                      e.printStackTrace();
                }

            }
        });
    }


    /**
     * Reloads everything shown so far in one request: after two pages pageNo is 3, so pageSize
     * becomes 20 × 2 = 40 and page 1 of size 40 is requested. The list is cleared first, so the
     * appended reply replaces the old rows.
     */
    @Override
    public void onRefresh() {
        int preSize=pageSize;
        if (pageNo!=1){
            pageSize=pageSize*(pageNo-1);
        }
        pageNo=1;
        listView.setPullLoadEnable(true);
        items.clear();
        listAdapter.notifyDataSetChanged();
        fetchPage();
    }

    /**
     * Requests pageNo, which appendItems has already advanced past the last page received.
     */
    @Override
    public void onLoadMore() {
        fetchPage();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woxie_list);
        context=this;
        ViewUtils.inject(this);
        initList();
    }

    @Override
    protected String initTitleCenterString() {
        return "我思";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    /**
     * Joins the gids in list order with commas, for example "a", "b" and "c" give "a,b,c".
     */
    private String joinWriteIds() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < items.size(); i++) {
            GbWoxieList item = items.get(i);
            if (i == 0) {
                builder.append(item.getGid());
            } else {
                builder.append("," + item.getGid());
            }
        }

        return builder.toString();
    }


}
