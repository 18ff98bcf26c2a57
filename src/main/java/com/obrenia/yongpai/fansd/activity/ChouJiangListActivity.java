/*
 * Shows the list of prize draws fetched by a POST to the reward_list endpoint, which carries the
 * last-modify stamp kept in sp. When ret is 0, the cached RewordList table and the stamp are
 * replaced with the server data and the list is built from it. When ret is 102, the list is
 * rebuilt from that cached table, and any other ret shows the server message as a toast. Tapping a
 * row opens ChouJiangActivity with that row's id, and a single entry is opened automatically,
 * after which this screen closes when it returns. onCreate must create and show pd before
 * setupListView, because both callbacks dismiss it.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.CJListJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChouJiangListActivity extends BaseActivity {
    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call.
     */
    @ViewInject(R.id.listview_choujianglist)
    private ListView listView;

    /**
     * Rows backing the adapter: each map holds "title", bound to cjlist_title, and "id", which is
     * passed on to ChouJiangActivity.
     */
    private ArrayList<HashMap<String, Object>> items;

    /**
     * Entry count from the last successful load; a value of 1 triggers the automatic open.
     */
    private int itemCount;

    private void setupListView() {
        // Created before the request so that the click listener and the response callback share
        // the same list.
        items = new ArrayList<HashMap<String, Object>>();

        loadRewardList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                Intent intent = new Intent(ChouJiangListActivity.this, ChouJiangActivity.class);
                // position indexes items directly because the adapter is built from that list; the
                // cast unboxes the id that loadRewardList stored under "id".
                intent.putExtra("id",(int)items.get(position).get("id"));
                startActivity(intent);
            }
        });
    }

    private void loadRewardList() {
        RequestParams rp = new RequestParams();
        // Sends the stamp saved after the last ret 0 response, or "0" when none is stored or it
        // was reset after an empty cache.
        rp.addBodyParameter("lastModify", sp.getString("rewordListLastModify", "0"));
        Log.i("http", "http://api.newsapp.example/news/api/app/reward_list");
        hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/app/reward_list", rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only closes the dialog: the list stays empty and no message is
                // shown.
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                CJListJson cjListJson;
                try {
                    // A body that cannot be parsed becomes null, and the method then returns
                    // without any message.
                    cjListJson = new Gson().fromJson(responseInfo.result, CJListJson.class);
                } catch (JsonParseException e) {
                    cjListJson = null;
                }
                if (cjListJson == null) {
                    return;
                }
                int ret = cjListJson.getRet();
                Log.i("fansd", "cjlist ret = " + ret);
                if (ret == 0) {
                    try {
                        // The table is emptied before the new entries are saved, so the cache
                        // holds only this response's entries.
                        db.createTableIfNotExist(RewordList.class);
                        db.deleteAll(RewordList.class);
                        db.configAllowTransaction(true);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (cjListJson.getData() != null) {
                        // The stamp is stored only when data is present, so a ret 0 response
                        // without data leaves the old stamp in place.
                        sp.put("rewordListLastModify", cjListJson.getLastModify() + "");
                        itemCount = cjListJson.getData().size();
                        for (int i = 0; i < cjListJson.getData().size(); i++) {
                            RewordList rl = new RewordList();
                            rl.setListid(cjListJson.getData().get(i).getId());
                            rl.setTitle(cjListJson.getData().get(i).getTitle() + "");
                            try {
                                db.save(rl);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; i < cjListJson.getData().size(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("title", cjListJson.getData().get(i).getTitle() + "");
                            map.put("id", cjListJson.getData().get(i).getId());
                            items.add(map);
                        }
                        SimpleAdapter sa = new SimpleAdapter(ChouJiangListActivity.this, items, R.layout.listview_cjlist_item,
                                new String[]{"title"}, new int[]{R.id.cjlist_title});
                        listView.setAdapter(sa);
                        // With exactly one entry the choice is skipped; request code 101 lets
                        // onActivityResult close this screen when ChouJiangActivity returns.
                        if (itemCount == 1) {
                            Intent intent = new Intent(ChouJiangListActivity.this, ChouJiangActivity.class);
                            intent.putExtra("id",(int)items.get(0).get("id"));
                            startActivityForResult(intent, 101);
                        }
                    }
                } else if (ret == 102) {
                    // ret 102 means the stamp still matches, so the rows come from the cached
                    // RewordList table instead of the response.
                    try {
                        List<RewordList> rewordLists = db.findAll(RewordList.class);
                        if (rewordLists != null && !rewordLists.isEmpty()) {
                            itemCount = rewordLists.size();
                            for (int i = 0;i < rewordLists.size();i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("title", rewordLists.get(i).getTitle());
                                    map.put("id", rewordLists.get(i).getListid());
                                    items.add(map);
                            }
                            SimpleAdapter sa = new SimpleAdapter(ChouJiangListActivity.this, items, R.layout.listview_cjlist_item,
                                    new String[]{"title"}, new int[]{R.id.cjlist_title});
                            listView.setAdapter(sa);
                            if (itemCount == 1) {
                                Intent intent = new Intent(ChouJiangListActivity.this, ChouJiangActivity.class);
                                intent.putExtra("id",(int)items.get(0).get("id"));
                                startActivityForResult(intent, 101);
                            }
                        } else {
                            // With nothing cached, the stamp is reset so that the next request
                            // sends "0" rather than a stamp whose data is gone.
                            sp.put("rewordListLastModify","0");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other ret shows the server's msg, falling back to a fixed text when msg
                    // is null.
                    if (cjListJson.getMsg() != null) {
                        ToastUtil.showToast(ChouJiangListActivity.this, cjListJson.getMsg());
                    } else {
                        ToastUtil.showToast(ChouJiangListActivity.this, "未知错误");
                    }
                }
            }
        });
    }

    @Override
    protected String initTitleCenterString() {
        return "抽奖赢大礼";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when a child returns result code 101, or after any return from the
        // automatic open, which is request 101. Rows opened by a tap use startActivity, so they
        // never reach here.
        if (resultCode == 101) {
            finish();
        } else if (requestCode == 101) {
            finish();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujianglist);
        ViewUtils.inject(this);
        // Shown before setupListView sends the request; the dialog stays up until either callback
        // dismisses it.
        pd = new LoadingDialog(this);
        pd.show();
        setupListView();
    }
}
