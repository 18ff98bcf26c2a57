/*
 * Builds a screen with two short lists, recommendations and written pieces, each loaded by a POST
 * request and drawn as inflated rows, plus entry points to the related list, detail and compose
 * screens. onStart and either refresh broadcast run setupViews, which finds the views, wires the
 * clicks, then fires both loads. The written-piece list is drawn twice: first from the list
 * response with titles and times, then again after a second request fills in comment and praise
 * counts matched by gid. Both lists are kept in fields so the count merge and each redraw can work
 * on them.
 */
package com.obrenia.yongpai.zhukun.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.fansd.activity.fragment.MyBaseFragment;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoYaoTuiJianActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoYaoXieActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWojianDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWojianListActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoxieDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoxieListActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieDetailJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;
import com.obrenia.yongpai.zhukun.Model.GbWoxieList;
import com.obrenia.yongpai.zhukun.adapter.RecommendViewHolder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class CadreEachBlockFragment extends MyBaseFragment implements View.OnClickListener {
    LinearLayout wojianLayout, woxieLayout, recommentWojianLayout, recommentWoxieLayout, moreWoxieLayout, moreWojianLayout;

    RelativeLayout wojianEntryLayout, woxieEntryLayout;

    TextView wojianTextView, woxieTextView;

    /**
     * Mirror of the latest recommendation response; it is cleared and refilled on each successful
     * load.
     */
    private ArrayList<GbRecommentList> recommendList = new ArrayList<>();
    /**
     * Latest written-piece page; applyWoxiePraise writes comment and praise counts into these
     * entries, matched by gid.
     */
    private ArrayList<GbWoxieList> woxieList = new ArrayList<>();
    private boolean detailsLoaded = false;
    /**
     * Counts retries of the written-piece request; it is a field, so the count carries across
     * every reload of the fragment.
     */
    private int retryCount = 0;

    /**
     * Broadcast actions registered in onCreateView; onReceive2 reloads on either one.
     */
    private String[] refreshActions = new String[]{
            "gbxxwj.refresh",
            "gbxxwx.refresh"
    };

    /**
     * Order matters: bindViews fills the layout fields synchronously, before either response can
     * arrive and draw into them.
     */
    private void setupViews(View view) {
        bindViews(view);
        loadRecommendList();
        loadWoxieNews();
    }

    @Override
    public void loadData() {

    }

    /**
     * Fetches recommendations; on failure nothing happens, so the rows from the last successful
     * load stay on screen.
     */
    private void loadRecommendList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("order", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.news-portal.example/news/api/portal/interaction",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Gson gson = new Gson();
                        try {
                            NewBaseJson<List<GbRecommentList>>
                                    list = (NewBaseJson<List<GbRecommentList>>) gson
                                    .fromJson(info.result,
                                            new TypeToken<NewBaseJson<List<GbRecommentList>>>() {
                                            }.getType());
                            // ret arrives as a string. Only 0 draws the rows, and any other code
                            // is ignored. A non-numeric ret or malformed JSON lands in the catch
                            // and is only logged.
                            switch (Integer.parseInt(list.getRet())) {
                                case 0://数据请求成功
                                    showRecommendList(list.getData());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Rebuilds the recommendation rows from scratch: removeAllViews drops the old rows so a reload
     * does not append duplicates, and an empty list leaves the section empty.
     */
    private void showRecommendList(List<GbRecommentList> list) {
        recommendList.clear();
        recommendList.addAll(list);
        wojianLayout.removeAllViews();
        for (int i = 0; i < recommendList.size(); i++) {
            // Inflated with a null parent, so the item layout's own root layout params are not
            // applied; addView then gives the row the LinearLayout's defaults.
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_gbxx_jiaoliu, null);
            // The holder takes 0 here and 1 for the written-piece rows.
            RecommendViewHolder holder = new RecommendViewHolder(getActivity(), view, 0);
            bindRecommend(holder, recommendList.get(i));
            wojianLayout.addView(view);
            // Each row's listener captures that item's id when the row is built, so later list
            // changes don't alter where an existing row leads.
            view.setOnClickListener(new RecommendClickListener(recommendList.get(i).getRecommendid()));
        }
    }

    /**
     * 加载我写列表，每页3条，失败时最多重试3次
     */
    private void loadWoxieNews() {
        // Always asks for page 1 with three items, so only the first three pieces are shown here.
        RequestParams param = new RequestParams();
        param.addBodyParameter("id", "0030");
        param.addBodyParameter("pageSize", "3");
        param.addBodyParameter("pageNo", "1");

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.nbstudy.gov.cn/it2/news.jsp",
                param,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Re-sends the same request while retryCount is below 3, so across the
                        // fragment's life at most three retries are made in total.
                        if (retryCount < 3) {
                            loadWoxieNews();
                            retryCount++;
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Gson gson = new Gson();
                        try {
                            NewBaseJson<List<GbWoxieList>>
                                    woxieList = gson.fromJson(info.result, new TypeToken<NewBaseJson<List<GbWoxieList>>>() {
                            }.getType());
                            // Same ret handling as the recommendation load: only 0 is applied, and
                            // anything else is dropped.
                            switch (Integer.parseInt(woxieList.getRet())) {
                                case 0://数据请求成功
                                    setWoxieList(woxieList.getData());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Replaces the list and clears detailsLoaded so the freshly inflated rows show no counts yet.
     * It then draws titles and times at once and requests counts for exactly these gids.
     */
    private void setWoxieList(List<GbWoxieList> list) {
        woxieList.clear();
        woxieList.addAll(list);
        detailsLoaded = false;
        showWoxieList();
        loadWoxiePraise(buildWoxieIds());
    }

    /**
     * 加载我写列表的点赞、评论信息，并设置到我写列表上
     *
     * @param writeIds 以逗号分隔的 gid
     */
    private void loadWoxiePraise(String writeIds) {
        // writeIds looks like "11,12,13", as built by buildWoxieIds. A reply with ret 0 feeds
        // applyWoxiePraise, while a failure leaves the rows drawn without counts.
        RequestParams params = new RequestParams();
        params.addBodyParameter("writeids", writeIds);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.news-portal.example/news/api/portal/get_write_prais_pinlun",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Gson gson = new Gson();
                        try {
                            GbWoxieDetailJson json = gson.fromJson(info.result, GbWoxieDetailJson.class);
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                    applyWoxiePraise(json.getData());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    // 构建 woxieList 中 的 gid 参数
    private String buildWoxieIds() {
        // Joins gids with commas and no spaces: gids 11, 12 and 13 give "11,12,13", and an empty
        // list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < woxieList.size(); i++) {
            GbWoxieList json = woxieList.get(i);
            // The first id gets no leading comma, so the result never starts or ends with one.
            if (i == 0) {
                builder.append(json.getGid());
            } else {
                builder.append("," + json.getGid());
            }
        }
        return builder.toString();
    }

    /**
     * For each returned DetailInfo, finds the woxieList entry whose gid equals its writeid by
     * scanning from index 0, then copies pinlun and praise into it. Every writeid must match some
     * gid in woxieList for the scan to stop.
     */
    private void applyWoxiePraise(List<GbWoxieDetailJson.DetailInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            int index = 0;
            while (!data.get(i).getWriteid().equals(woxieList.get(index).getGid())) {
                index++;
            }
            woxieList.get(index).setPinlun(data.get(i).getPinlun());
            woxieList.get(index).setPraise(data.get(i).getPraise());
        }
        // This flag makes bindWoxie show the counts. setWoxieList sets it back to false.
        detailsLoaded = true;
        // Redraws all rows so bindWoxie now sets the counts.
        showWoxieList();
    }

    @Override
    protected void onReceive2(Context context, Intent intent) {
        // Both actions trigger the same full reload of both sections, not just the section the
        // action names.
        super.onReceive2(context, intent);
        if ("gbxxwj.refresh".equals(intent.getAction())) {
            setupViews(rootView);
        } else if ("gbxxwx.refresh".equals(intent.getAction())) {
            setupViews(rootView);
        }
    }

    /**
     * The texts are built by string concatenation, so a null field shows as the text null rather
     * than throwing.
     */
    private void bindRecommend(RecommendViewHolder holder, GbRecommentList json) {
        holder.getPersonNameView().setText("推荐人:" + json.getNickname());
        holder.getTitleView().setText("" + json.getTitle());
        holder.getTimeView().setText("" + json.getAddtime());
        holder.getCommentView().setText("" + json.getPinlun());
        holder.getPraiseCountView().setText("" + json.getPraise());
    }

    /**
     * Rebuilt from scratch on every call, both after the list response and after the count merge.
     */
    private void showWoxieList() {
        woxieLayout.removeAllViews();
        for (int i = 0; i < woxieList.size(); i++) {
            GbWoxieList json = woxieList.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gbxx_jiaoliu, null);
            RecommendViewHolder holder = new RecommendViewHolder(getActivity(), view, 1);
            bindWoxie(holder, json);
            woxieLayout.addView(view);
            view.setOnClickListener(new WoxieClickListener(json.getUrl(), json.getGid()));
        }
    }

    /**
     * Counts are set only once detailsLoaded is true; before that, the comment and praise views
     * keep whatever the inflated layout holds.
     */
    private void bindWoxie(RecommendViewHolder holder, GbWoxieList json) {
        if (detailsLoaded) {
            holder.getCommentView().setText("" + json.getPinlun());
            holder.getPraiseCountView().setText("" + json.getPraise());
        }
        holder.getTitleView().setText("" + json.getTitle());
        holder.getTimeView().setText("" + json.getArticletime());
    }

    /**
     * Opens the recommendation detail screen with the captured id under the wojian_id extra.
     */
    class RecommendClickListener implements View.OnClickListener {

        String recommendId;

        public RecommendClickListener(String recommendId) {
            this.recommendId = recommendId;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), GbxxWojianDetailActivity.class);
            intent.putExtra("wojian_id", recommendId);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Opens the written-piece detail screen with both the piece's url and its gid.
     */
    class WoxieClickListener implements View.OnClickListener {

        String woxieId;
        String url;

        public WoxieClickListener(String url, String woxieId) {
            this.url = url;
            this.woxieId = woxieId;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), GbxxWoxieDetailActivity.class);
            intent.putExtra("woxie_url", url);
            intent.putExtra("woxie_id", woxieId);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onVisible() {

    }

    /**
     * Each pair of ids leads to the same screen: a section's header row and its see-more row open
     * the full list, and its entry layout and text open the compose screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recomment_wojian: // 我荐条目列表
                startActivity(new Intent(getActivity(), GbxxWojianListActivity.class));
                break;
            case R.id.ll_recomment_more_wojian: //查看更多-我荐
                startActivity(new Intent(getActivity(), GbxxWojianListActivity.class));
                break;
            case R.id.rl_wojian: // 我要推荐
                startActivity(new Intent(getActivity(), GbxxWoYaoTuiJianActivity.class));
                break;
            case R.id.tv_wojian:
                startActivity(new Intent(getActivity(), GbxxWoYaoTuiJianActivity.class));
                break;
            case R.id.ll_recomment_woxie: // 我写条目列表
                startActivity(new Intent(getActivity(), GbxxWoxieListActivity.class));
                break;
            case R.id.ll_recomment_more_woxie: //查看更多 - 我写
                startActivity(new Intent(getActivity(), GbxxWoxieListActivity.class));
                break;
            case R.id.rl_woxie: // 我要写
                startActivity(new Intent(getActivity(), GbxxWoYaoXieActivity.class));
                break;
            case R.id.tv_woxie:
                startActivity(new Intent(getActivity(), GbxxWoYaoXieActivity.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is no place to attach the view, so no view is created.
        if (container == null) {
            return null;
        }
        // rootView is kept across view recreations and inflated only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_eachlock, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView may still sit in its old parent; a View can have only one parent, so
        // it is detached before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Registers the refresh actions on each view creation; onDestroy unregisters them.
        registerActions(refreshActions);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterActions();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // rootView is built in onCreateView, which runs before onStart, so each start rebinds the
        // views and reloads both sections.
        setupViews(rootView);
    }

    /**
     * Looks up every view by id in the given root, then wires the clicks; clickEvent dereferences
     * all eight clickable views.
     */
    private void bindViews(View view) {
        wojianLayout = (LinearLayout) view.findViewById(R.id.ll_wojian);
        woxieLayout = (LinearLayout) view.findViewById(R.id.ll_woxie);
        moreWojianLayout = (LinearLayout) view.findViewById(R.id.ll_recomment_more_wojian);
        moreWoxieLayout = (LinearLayout) view.findViewById(R.id.ll_recomment_more_woxie);
        recommentWojianLayout = (LinearLayout) view.findViewById(R.id.ll_recomment_wojian);
        recommentWoxieLayout = (LinearLayout) view.findViewById(R.id.ll_recomment_woxie);
        wojianEntryLayout = (RelativeLayout) view.findViewById(R.id.rl_wojian);
        woxieEntryLayout = (RelativeLayout) view.findViewById(R.id.rl_woxie);
        wojianTextView = (TextView) view.findViewById(R.id.tv_wojian);
        woxieTextView = (TextView) view.findViewById(R.id.tv_woxie);

        clickEvent();
    }

    private void clickEvent() {
        moreWojianLayout.setOnClickListener(this);
        moreWoxieLayout.setOnClickListener(this);
        recommentWojianLayout.setOnClickListener(this);
        recommentWoxieLayout.setOnClickListener(this);
        woxieEntryLayout.setOnClickListener(this);
        wojianEntryLayout.setOnClickListener(this);
        wojianTextView.setOnClickListener(this);
        woxieTextView.setOnClickListener(this);
    }
}
