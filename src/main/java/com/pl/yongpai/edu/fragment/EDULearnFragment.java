/*
 * Shows a pull-to-refresh list of video and news entries under a rotating banner, with both filled
 * by a NewsPresenter through the LearnView callbacks. onCreateView inflates the layout only once
 * and then runs initList, which builds the banner header and the paging helper. lazyLoad, refresh
 * and load-more each set pageIndex before asking the presenter for a page. showVideoPage reads
 * pageIndex to decide whether to replace or append entries, and the guides list is shared between
 * showGuides and the banner click handler. Banner and list clicks both open the video detail
 * screen for type 0 and the news screen for type 1.
 */
package com.pl.yongpai.edu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.edu.activity.EDUNewsActivity;
import com.pl.yongpai.edu.activity.EDUVideoDetailActivity;
import com.pl.yongpai.edu.adapter.EDUVideoListAdapter;
import com.pl.yongpai.edu.bean.EDUGuideJson;
import com.pl.yongpai.edu.bean.EDUVideoListJson;
import com.pl.yongpai.edu.bean.EDUVideoPageJson;
import com.pl.yongpai.edu.presenter.NewsPresenter;
import com.pl.yongpai.edu.view.LearnView;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.widget.loopView.ColorPointLableHintView;
import com.pl.yongpai.widget.loopView.LoopAdapter;
import com.pl.yongpai.widget.loopView.LoopItem;

import java.util.ArrayList;
import java.util.List;

public class EDULearnFragment extends BaseFragment implements LearnView {

    @ViewInject(R.id.lv_news)
    private PullToRefreshListView listView;

    private RollPagerView rollPagerView;
    private LoopAdapter loopAdapter;
    private EDUVideoListAdapter videoAdapter;

    private NewsPresenter presenter;

    /**
     * The same instance is handed to the LoopAdapter and the hint view in createHeaderView;
     * refreshLoop only clears and refills it and never reassigns it.
     */
    private List<LoopItem> loopItems;

    /**
     * Shared with videoAdapter, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<EDUVideoListJson> videos = new ArrayList<>();
    /**
     * Indexed by banner position in the click handler, and filled in the same order that
     * refreshLoop builds loopItems.
     */
    private List<EDUGuideJson> guides = new ArrayList<>();

    private PagingListHelper pageLoader;
    /**
     * A value of 1 tells showVideoPage to drop the current entries before adding the new ones;
     * load-more sets it to the helper's page number.
     */
    private int pageIndex = 1;


    /**
     * Inflates the banner header, wires the adapter and colour-dot hint view to loopItems, and
     * routes banner clicks through guides.
     */
    private View createHeaderView() {
        // 加载头部布局
        View headerView = LayoutInflater.from(hostActivity).inflate(R.layout.looperview2, null);

        rollPagerView = (RollPagerView) headerView.findViewById(R.id.rp);

        loopItems = new ArrayList<>();
        loopAdapter = new LoopAdapter(hostActivity, rollPagerView, loopItems);
        rollPagerView.setAdapter(loopAdapter);

        //设置指示器
        rollPagerView.setHintView(new ColorPointLableHintView(hostActivity,
                Color.WHITE, 0x88FFFFFF, loopItems));

        rollPagerView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Position p maps to guides.get(p) because refreshLoop adds one LoopItem per guide
                // in list order.
                EDUGuideJson guide = guides.get(position);
                // Type 0 opens the video detail screen and type 1 the news screen, both with the
                // guide's news id; any other type is ignored.
                switch (guide.getType()){
                    case 0:
                        EDUVideoDetailActivity.start(EDULearnFragment.this.getContext(), guide.getNewsId());
                        break;
                    case 1:
                        EDUNewsActivity.start(EDULearnFragment.this.getContext(), guide.getNewsId());
                        break;
                    default:
                        break;
                }
            }
        });

        return headerView;
    }

    /**
     * The header must be added before setAdapter; the paging helper and item clicks are then
     * attached to the same list and adapter.
     */
    private void initList() {
        ((ListView) listView.getRefreshableView()).addHeaderView(createHeaderView());

        videoAdapter = new EDUVideoListAdapter(getContext(), videos);
        listView.setAdapter(videoAdapter);

        // 每页 20 条
        pageLoader = new PagingListHelper(getContext(), listView, videoAdapter, null,
                20, "LearnFragment", new PagingListHelper.PagingCallback() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next showVideoPage replace the list rather than append
                // to it.
                EDULearnFragment.this.pageIndex = 1;
                presenter.loadIndex(1);
            }

            @Override
            public void onLoadMore(int curPage) {
                // The page number is stored first, so that showVideoPage appends and does not
                // clear.
                pageIndex = curPage;
                presenter.loadIndex(pageIndex);
            }

            // Left empty because entry taps are handled by the adapter listener set below.
            @Override
            public void onItemClick(View view, int index) {
            }
        });

        videoAdapter.setOnItemClickListener(new EDUVideoListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(EDUVideoListJson videoList) {
                switch (videoList.getType()){
                    case 0:
                        EDUVideoDetailActivity.start(EDULearnFragment.this.getContext(), videoList.getNewsId());
                        break;
                    case 1:
                        EDUNewsActivity.start(EDULearnFragment.this.getContext(), videoList.getNewsId());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the banner items from guides, with one item per guide holding its image and title.
     */
    private void refreshLoop() {
        loopItems.clear();

        for(int i = 0; i < guides.size(); i++){
            EDUGuideJson guide = guides.get(i);
            LoopItem item = new LoopItem();
            // banner图
            item.setImg(guide.getGuideImage());
            item.setDesc(guide.getTitle());

            loopItems.add(item);
        }

        // When there are no guides the adapter is not notified; showGuides has already hidden the
        // banner in that case.
        if(!loopItems.isEmpty()) {
            loopAdapter.notifyDataSetChanged();
            // With a single banner item, autoplay is paused; onResume and setEventBusEnabled
            // resume it only when there are more than one.
            if(loopItems.size() == 1){
                rollPagerView.pause();
            }
        }
    }

    @Override
    public void onNetError() {
        // Calls the same prepareNextPage as a successful showVideoPage, so a failed request also
        // ends the helper's current load.
        pageLoader.prepareNextPage();
    }

    @Override
    public void resetState() {

    }

    @Override
    public void showVideoPage(EDUVideoPageJson json) {
        // Runs before any checks, so the helper is released even when the page turns out to be
        // empty.
        pageLoader.prepareNextPage();

        // For example, after a pull-to-refresh, pageIndex is 1, so the old entries are cleared and
        // the view is redrawn before page 1 is added.
        if(pageIndex == 1){
            videos.clear();
            videoAdapter.notifyDataSetChanged();
        }

        // A null or empty list keeps the entries already shown and calls showError instead; for
        // instance, an empty page 3 leaves pages 1 and 2 visible.
        if(json.getList() != null && json.getList().size() > 0) {
            videos.addAll(json.getList());
            videoAdapter.notifyDataSetChanged();
        } else {
            pageLoader.showError();
        }
    }

    @Override
    public void showGuides(List<EDUGuideJson> guides) {
        // Existing guides are always dropped; a null or empty argument hides the banner and leaves
        // it empty.
        this.guides.clear();

        if(guides != null && guides.size() > 0) {
            this.guides.addAll(guides);
            rollPagerView.setVisibility(View.VISIBLE);
        } else {
            rollPagerView.setVisibility(View.GONE);
        }
        refreshLoop();
    }

    /**
     * When disabled, the paging helper is released and the banner paused; when enabled, autoplay
     * resumes only if more than one banner item exists.
     */
    @Override
    protected void setEventBusEnabled(boolean enabled) {
        super.setEventBusEnabled(enabled);

        if(!enabled){
            pageLoader.prepareNextPage();

            rollPagerView.pause();
        } else {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);

            if (loopItems.size() > 1) {
                rollPagerView.resume();
            }
        }
    }

    /**
     * Always starts from page 1, so the first result replaces whatever the list holds.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        pageIndex = 1;
        presenter.loadIndex(pageIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // With no container, no view is created.
        if(container == null){
            return null;
        }
        // contentView is kept across calls, so inflating, injecting and initList run only the
        // first time; rerunning initList would add a second header.
        if(contentView == null ){
            contentView = inflater.inflate(R.layout.fragment_edu_learn, container, false);
            ViewUtils.inject(this, contentView);

            initList();
        }

        // A View can have only one parent, so the reused view is detached from its previous parent
        // before it is returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if(parent != null){
            parent.removeView(contentView);
        }

        // A new presenter is created on every call, including those that reuse contentView.
        presenter = new NewsPresenter(getContext(), this);
        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(hostActivity, getClass().getSimpleName());

        // Autoplay stops while the fragment is paused, and the page-end stats event is paired with
        // onPageStart in onResume.
        rollPagerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(hostActivity, getClass().getSimpleName());

        if(loopItems.size() > 1){
            rollPagerView.resume();
        }
    }
}
