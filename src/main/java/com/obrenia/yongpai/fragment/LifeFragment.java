/*
 * Loads the "life" column from the server and shows it as a two-level list, with group names on
 * top and a grid of items under each group. fetchLifeTypes sends a GET, parses the reply with Gson
 * and, on ret 0, loadLifeList fills groupData and childData in parallel; these are the lists
 * handed to LifeGroupAdapter. Grid clicks reach the fragment as handler messages with what 3. Each
 * message opens a native activity by category or a web page, and then logs the click on a
 * single-thread executor. The root view is cached across view recreations, and the data is fetched
 * again only when no load has finished or when more than five minutes have passed.
 */
package com.obrenia.yongpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.adapter.LifeGroupAdapter;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.api.NewsApi;
import com.obrenia.yongpai.bean.Life.LifeGridBean;
import com.obrenia.yongpai.bean.Life.LifeListBean;
import com.obrenia.yongpai.beanJson.Life.LifeListJson;
import com.obrenia.yongpai.sport.activity.SportActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.whk.activity.MainCenterActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*******
* 生活Fragment
 *
 * 该类负责加载"生活"栏目，栏目数据从服务器获取，显示在可折叠的多级列表OtherListView中
*/
public class LifeFragment extends BaseFragment {


    // 整个栏目的主视图
    @ViewInject(R.id.itemListView)
    private OtherListView listView;

    // 消息类型
    private final int MSG_GROUP = 1;
    /**
     * The message codes are declared here, but the handler below and initAdapter use the literal 3
     * for grid clicks.
     */
    private final int MSG_CHILD = 2;
    private final int MSG_GRID_CLICK = 3;

    // 用于记录第一级列表项的可见性
    private boolean otherItemsVisibility = false;


    // 前后台连接小帮手
    private NewsApi jobApi;
    // 线程池
    ExecutorService executor;

    // Fragment数据是否已加载
    private boolean dataLoaded = false;

    // 上次加载时间
    private long lastLoadTime = 0;

    // 最外层列表 Adapter， 先按这个Adapter来一层层往下添加数据
    private LifeGroupAdapter adapter = null;

    // 存储第一级列表项的文本数据
    private List<Map<String, Object>> groupData = new ArrayList<Map<String,Object>>();
    // 第二级列表项的数据存储
    private List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String,Object>>>();

    /**
     * Each grid-click message carries a bundle with the same keys that addGridGroup stores per
     * item (category, url, name, id). A null category goes straight to the web view. Otherwise
     * handleItemClick picks the target, and the click is reported in both cases.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case 3: // 响应网格列表项点击事件
                    String category = msg.getData().getString("category");
                    if (category == null) {
                        openWebPage(msg.getData().getString("url"), msg.getData().getString("name"));
                    }else{
                        handleItemClick(category, msg.getData().getString("url"), msg.getData().getString("name"));
                    }
                    // 上报统计数据
                    reportClick(msg.getData().getString("id"), msg.getData().getString("url"));
                    break;
            }
        }
    };

    // 初始化最外层列表adapter，并获取数据
    private void initAdapter(){
        // The adapter gets the same groupData and childData lists that loadLifeList fills later,
        // so refreshData only has to notify it. It also gets this handler and the click code 3.
        adapter = new LifeGroupAdapter(getActivity(), groupData, childData, handler, 3);
        listView.setAdapter( adapter );
        // This must come after setAdapter, because a successful reply calls loadLifeList, which
        // clears and notifies this adapter.
        fetchLifeTypes();
    }

    // 加载生活信息的第一级列表项
    private void loadLifeList(LifeListJson lifeList){
        // Setting this flag stops onCreateView from fetching again when the cached view is reused,
        // until five minutes have passed.
        dataLoaded = true;
        refreshAdapter();

        if(lifeList!=null)
            lifeList.setTotal(lifeList.getData().size());
        // 遍历
        for(LifeListBean lifeListBean:lifeList.getData()){
            // Each bean adds one group map and, through addGridGroup, one child list, so index i
            // in groupData always lines up with index i in childData. For example, three beans
            // give three groups and three grid lists.
            Map<String, Object> groupItem = new HashMap<String, Object>();
            groupItem.put("name", lifeListBean.getName());

            // 将第二级列表中的Grid项加载到childData中
            addGridGroup(lifeListBean.getChild());

            groupData.add(groupItem);
        }

        refreshData();
    }

    // 上报统计数据
    private void reportClick(final String cid, final String iid){
        // The device and user ids are read on the calling thread. Only the network call runs on
        // the executor.
        final String device_id = AppUtil.getDeviceId(activity);
        final String user_id = prefs.getString("user_id", "");

        // The executor has a single thread, so click reports are sent one at a time in click
        // order. Both callbacks ignore the result, so a failed report is dropped silently.
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                jobApi.saveLifeLog(device_id, user_id, cid, iid, new ResultCallback<String>() {
                    @Override
                    public void onError(int tag, String errMsg) {
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                    }
                });
            }
        }));
    }

    // 处理点击事件，根据分类ID进行跳转
    private void handleItemClick(String category, String url, String name){
        Intent intent;
        switch (category){
            case "jycx": //就业查询
                intent = new Intent(activity, JobQueryActivity.class);
                startActivity(intent);
                break;
            case "jycy": // 就业创业
                // Only this category checks the login flag in prefs. Without it, a toast is shown
                // and the login screen opens with request code 1213, and the click is not retried.
                if (prefs.getBoolean("isLogined", false)) {
                    intent = new Intent(activity, JiuyeChuangyeActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.showToast(activity, "请先登录后使用");
                    openLogin();
                }
                break;
            case "hbapp": // 河道
                intent = new Intent(getActivity(), RiverWayHomeActivity.class);
                startActivity(intent);
                break;
            case "tynb": // 运动
                intent = new Intent(getActivity(), SportActivity.class);
                startActivity(intent);
                break;
            case "whk": // 文化卡
                intent = new Intent(getActivity(), MainCenterActivity.class);
                startActivity(intent);
                break;
            // Any category not listed above, including an unknown one, falls back to the item's
            // url and name.
            default: // 这里是走的webView
                openWebPage(url, name);
                break;
        }
    }

    // 将GridView列表项的数据添加入childData
    private void addGridGroup(List<LifeGridBean> gridData){
        // A null gridData list would throw here, because the loop dereferences it directly.
        List<Map<String, Object>> gridChildData = new ArrayList<Map<String, Object>>();

        for(LifeGridBean gridBean:gridData){
            Map<String, Object> gridItem = new HashMap<String, Object>();
            gridItem.put("name", gridBean.getName());
            gridItem.put("img", gridBean.getImg());
            gridItem.put("type", gridBean.getType());
            gridItem.put("url", gridBean.getUrl());
            gridItem.put("category", gridBean.getCategory());
            gridItem.put("id",gridBean.getId());

            gridChildData.add(gridItem);
        }
        childData.add(gridChildData);
    }

    // 从服务器获取生活栏目信息，并将获取的JSON解析到list里面
    // 使用xUtils包中的HttpUtils来获取JSON
    private void fetchLifeTypes(){
        // The cache expiry set below covers this GET, so a repeat call within 20 s may be answered
        // from the xUtils HTTP cache.
        final String url = "http://api.citynews.example/news/api/local/get_lift_type"; // GET
        loadingDialog.show();   // 注意这里开启进度条

        RequestParams params = new RequestParams("UTF-8");
        params.setHeader("Content-Type", "Content-Type:text/html;charset=utf-8");
        params.setHeader("Accept", "application/json");
        // 缓存过期时间设为20s
        httpUtils.configCurrentHttpCacheExpiry(20 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // 连接服务器失败
                try
                {
                    loadingDialog.dismiss();
                } catch (Exception ex)
                {ex.printStackTrace();}
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) { // 与服务器交互成功
                // dismiss sits in its own try in both callbacks, because the dialog may no longer
                // be attached by the time the reply arrives.
                try { loadingDialog.dismiss(); } catch (Exception ex){ ex.printStackTrace(); }
                // 解析json信息
                Gson gson = new Gson();
                LifeListJson lifeListJson;
                try {
                    lifeListJson = gson.fromJson(responseInfo.result, LifeListJson.class);
                    // ret is a string. A non-numeric value throws NumberFormatException, which the
                    // catch below swallows, and the list then stays as it was. Codes other than 0,
                    // 101 and 102 are ignored without any message.
                    switch (Integer.parseInt(lifeListJson.getRet())){
                        case 0: // 正常返回，解析成功
                            loadLifeList(lifeListJson);
                            break;
                        case 101: // 当前生活栏目无数据
                            ToastUtil.showToast(getActivity(), "当前生活栏目无数据");
                            break;
                        case 102: // 无数据
                            ToastUtil.showToast(getActivity(), "无数据");
                            break;
                        default:
                            break;
                    }
                }catch(Exception ex){
                    // 解析失败时忽略
                }
            }
        });
    }

    // 打开CommonWebViewActivity，进行网页展示
    private void openWebPage(String url,String title){
        Intent intent = new Intent(getActivity(),
                CommonWebViewActivity.class);
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("title",title); // 频道名称
        data.putString("type", "");
        intent.putExtras(data);
        startActivity(intent);
    }

    // 清空adapter中的列表数据并刷新
    private void refreshAdapter(){
        // The adapter's own lists are cleared and redrawn before loadLifeList appends new groups.
        adapter.clearGroups();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        listView.postInvalidate();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {
        // postInvalidate can be called from any thread, so it is used instead of invalidate.
        adapter.notifyDataSetChanged();
        listView.postInvalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // No container means there is nowhere to attach the view, so no view is built.
        if (container == null){
            return null;
        }
        // 初始化线程池
        if (executor == null) {
            // The executor is created only once per fragment instance and is kept across view
            // recreations.
            executor = Executors.newSingleThreadExecutor();
        }
        jobApi=new NewsApi(activity);

        // The view is inflated and the adapter built only the first time. Later calls reuse
        // rootView and only decide whether to fetch again.
        if (rootView == null){
            rootView =inflater.inflate(R.layout.fragment_life, container, false);
            ViewUtils.inject(this, rootView);

            todayDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");

            lastLoadTime = System.currentTimeMillis();
            initAdapter();
        }
        else {
            if (!dataLoaded) {
                fetchLifeTypes();
            }else if (Math.abs(System.currentTimeMillis() - lastLoadTime) > 300000){//5分钟以上，主动重新加载一次
                dataLoaded = false;
                lastLoadTime = System.currentTimeMillis();
                fetchLifeTypes();
            }
        }

        // A reused rootView may still be attached to its old container, and an Android view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Holds today's date as yyyy-MM-dd, set once when the view is first inflated.
     */
    private String todayDate;   // 今天的日期

    @Override
    public void onPause() {
        super.onPause();
        // This call pairs with the onPageStart in onResume, under the same className, so Baidu
        // stats can time the page.
        StatService.onPageEnd(activity,className);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(activity,className);
    }

    private void openLogin() {
        Intent intent = new Intent(activity, MyUserLoginActivity.class);
        // The extra tells the login screen that another screen opened it. The result comes back
        // with request code 1213.
        intent.putExtra("invoke_by_other_activity", true);
        //通过Intent对象启动另外一个Activity
        startActivityForResult(intent, 1213);
    }
}
