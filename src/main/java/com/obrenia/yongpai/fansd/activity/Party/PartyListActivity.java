/*
 * Shows a paged, pull-to-refresh list of parties for the logged-in user. Every onResume re-injects
 * views and calls onRefresh, which clears the rows, resets PageState to page 1 and calls loadData.
 * loadData posts userId, token, page number and a page size of 10. The reply is parsed with Gson,
 * appended as key maps to the shared items list and shown through PartyAdapter. onLoadMore
 * advances PageState.pageNo before requesting, and failures or empty pages step it back. When the
 * screen is started with an activity id, the first loaded row with that id opens its detail screen
 * once.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.PartyJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PartyListActivity extends BaseActivity implements XListView.RefreshListener {

    /**
     * onActivityResult compares this value with the result code; the adapter uses the same number
     * as its request code.
     */
    private static final int FOR_PAY_NEW_PARTY = 19982;

    @ViewInject(R.id.lv_baoming)
    private XListView listView;

    private PartyAdapter adapter;
    /**
     * Holds the rows of every loaded page. The adapter built in showList holds this same list, so
     * it is cleared and refilled in place, never replaced.
     */
    private ArrayList<HashMap<String, Object>> items;

    /**
     * Taken from the "hdId" extra, or else from "newsDetailPartyId". It is cleared once the
     * matching row's detail screen has been opened.
     */
    private String highlightId;

    private void requestList(String uid, String token, String pageNo, String pageSize) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", uid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("pageNo", pageNo);
        params.addBodyParameter("pageSize", pageSize);

        hu.send(HttpRequest.HttpMethod.POST, "https://api.partyapp.example/news/api/party/party_list", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoading();
                parseResponse(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(PartyListActivity.this, "网络请求失败");
                // Stepping back keeps the counter on the last page that loaded. For example,
                // onLoadMore moves it from 2 to 3, the request fails, and it returns to 2, so the
                // next load-more asks for page 3 again.
                if (PageState.pageNo != 1) {
                    PageState.prevPage();
                }
                finishRefresh();
            }

            private void parseResponse(ResponseInfo<String> responseInfo) {
                // ret selects the outcome: 0 appends rows, 300 sends the user to login, 103 means
                // no more rows, and anything else shows the server message.
                PartyJson data = new Gson().fromJson(responseInfo.result, PartyJson.class);
                switch (data.getRet()) {
                    case 0:
                        // Rows are appended rather than replaced, so every loaded page stays in
                        // the list until the next refresh clears it.
                        for (int i = 0; i < data.getData().size(); i++) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put(PartyKeys.idKey, data.getData().get(i).getId());
                            item.put(PartyKeys.titleKey, data.getData().get(i).getTitle());
                            item.put(PartyKeys.imgUrlKey, data.getData().get(i).getImgurl());
                            item.put(PartyKeys.beginTimeKey, data.getData().get(i).getBegintime());
                            item.put(PartyKeys.endTimeKey, data.getData().get(i).getEndtime());
                            item.put(PartyKeys.moneyKey, data.getData().get(i).getMoney());
                            item.put(PartyKeys.personCountKey, data.getData().get(i).getPersonCount());
                            item.put(PartyKeys.baomingStatusKey, data.getData().get(i).getBaomingStatus());
                            item.put(PartyKeys.detailUrlKey, data.getData().get(i).getDetailUrl());
                            item.put(PartyKeys.bmIdKey, data.getData().get(i).getBmId());
                            item.put(PartyKeys.oidKey, data.getData().get(i).getOid());
                            item.put(PartyKeys.nameKey, data.getData().get(i).getName());
                            item.put(PartyKeys.phoneKey, data.getData().get(i).getPhone());
                            item.put(PartyKeys.addressKey, data.getData().get(i).getAddress());
                            item.put(PartyKeys.remarkKey, data.getData().get(i).getRemark());
                            items.add(item);
                        }
                        showList();
                        break;
                    case 300:
                        gotoLogin();
                        ToastUtil.showToast(PartyListActivity.this, "帐号异常 请您先登录");
                        break;
                    case 103:
                        ToastUtil.showToast(PartyListActivity.this, "暂无新活动");
                        // An empty later page also turns off load-more until onRefresh turns it
                        // back on; an empty first page leaves load-more enabled.
                        if (PageState.pageNo != 1) {
                            PageState.prevPage();
                            listView.setPullLoadEnable(false);
                        }
                        finishRefresh();
                        break;
                    default:
                        if (data.getMsg() != null) {
                            ToastUtil.showToast(PartyListActivity.this, data.getMsg());
                        } else {
                            ToastUtil.showToast(PartyListActivity.this, "未知异常");
                        }
                        if (PageState.pageNo != 1) {
                            PageState.prevPage();
                        }
                        finishRefresh();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. 19982 or 1214 keep the screen, and any other result,
        // including the standard OK (-1) and canceled (0), finishes it.
        switch (resultCode) {
            case FOR_PAY_NEW_PARTY:
            case 1214:
                break;
            default:
                finish();
                break;
        }
    }

    private void setupListView() {
        // Both pull directions and automatic loading are on, and this activity receives the
        // refresh and load-more callbacks.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime("5");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.seldenia.iluqiao.R.layout.activity_baoming);
        // hdId takes precedence when both extras are present.
        if (getIntent().getStringExtra("hdId") != null) {
            highlightId = getIntent().getStringExtra("hdId");
        } else {
            highlightId = getIntent().getStringExtra("newsDetailPartyId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Injection runs here, after setContentView in onCreate, so listView is bound before
        // setupListView uses it. Every resume, including a return from another screen, reloads
        // from page 1.
        ViewUtils.inject(this);

        setupListView();
        onRefresh();
    }

    private void loadData() {
        // When the user is not logged in, no request is sent and the login screen opens instead. A
        // missing user id or token is sent as an empty string.
        if (!sp.getBoolean("isLogined", false)) {
            gotoLogin();
        } else {
            showLoading();
            requestList(sp.getString("user_id", ""), sp.getString("token", ""), PageState.stringOf(PageState.pageNo),
                    PageState.stringOf(10));
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        ToastUtil.showToast(this, "请您先登录");
        // Request code 1213; onActivityResult reacts only to the result code.
        startActivityForResult(intent, 1213);
    }

    private void showList() {
        // The adapter is built once over the shared items list. It therefore shows all rows
        // loaded so far.
        if (adapter == null) {
            // The from and to mappings are null because PartyAdapter binds the views itself.
            adapter = new PartyAdapter(PartyListActivity.this, items, com.seldenia.iluqiao.R.layout.listview_baoming_item, null, null, bu);
            listView.setAdapter(adapter);
        }
        // finishRefresh calls notifyDataSetChanged, which is what makes the newly appended rows
        // appear.
        finishRefresh();

        if (highlightId != null) {
            // Scans every loaded row, so an id that is not on the first page is still found after
            // later pages load. The stored Integer id is compared as text with the extra.
            for (int i = 0; i < items.size(); i++) {
                Map<String, Object> item = items.get(i);
                Integer id = (Integer) item.get(PartyKeys.idKey);
                if (highlightId.equals(String.valueOf(id))) {
                    Intent intent = new Intent(this, PartyDetialActivity.class);
                    intent.putExtra("partydetialurl", item.get(PartyKeys.detailUrlKey) + "");
                    intent.putExtra("status", (int) item.get(PartyKeys.baomingStatusKey));
                    intent.putExtra("money", item.get(PartyKeys.moneyKey) + "");
                    intent.putExtra("hdId", item.get(PartyKeys.idKey) + "");
                    intent.putExtra("BMID", item.get(PartyKeys.bmIdKey) + "");
                    intent.putExtra("productName", item.get(PartyKeys.titleKey) + "");
                    startActivity(intent);
                    // Clearing the id stops later refreshes, such as the one on returning from the
                    // detail screen, from opening it again.
                    highlightId = null;
                    break;
                }
            }
        }
    }

    private void showLoading() {
        createLoadingDialog();
        pd.show();
    }

    /**
     * The dialog is created on first use and reused afterwards. One already showing is dismissed
     * before being shown again, so a repeated load shows a single dialog.
     */
    private void createLoadingDialog() {
        if (pd == null) {
            pd = new LoadingDialog(this);
        } else {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
        pd.setMessage("正在加载报名列表...");
    }

    private void hideLoading() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * Stops both pull indicators, whichever one started the load, redraws the list and hides the
     * dialog. It works before the adapter exists.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        hideLoading();
    }

    @Override
    public void onRefresh() {
        // Load-more is re-enabled here because an empty page (ret 103) may have turned it off.
        listView.setPullLoadEnable(true);
        if (items == null) {
            // The first onResume creates the list here before any request, so parseResponse has a
            // list to append to.
            items = new ArrayList<>();
        } else {
            // The list is cleared in place because the adapter holds the same reference; notifying
            // at once empties the screen while the reload runs.
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        PageState.resetPage();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request; failure paths in requestList step it back.
        PageState.nextPage();
        loadData();
    }

    @Override
    protected View initTitleRightButton() {
        // This screen has no right-hand title button.
        return null;
    }

    @Override
    protected String initTitleCenterString() {
        return "报名";
    }

}
