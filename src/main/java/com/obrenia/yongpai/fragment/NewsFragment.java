/*
 * Builds the home news screen: a scrolling strip of channel tabs above a ViewPager holding one
 * fragment per selected channel. refreshChannels reloads the selected channels from ChannelManager
 * and rebuilds the tabs, then the pages. It runs at start, when the server-update callback fires,
 * and when the channel editor returns. A tap on a tab moves the pager, and the pager's
 * onPageSelected calls selectTab, which records currentIndex and selectedChannelId, restyles every
 * tab and centres the chosen one. Because selectedChannelId is stored, a rebuild keeps the same
 * channel selected even when its position changes.
 */
package com.obrenia.yongpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.channelmanager.ChannelActivity;
import com.obrenia.yongpai.activity.readnewspaper.NewspaperMainFragment;
import com.obrenia.yongpai.adapter.ChannelPagerAdapter;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.download.ImageDownloader;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.ChannelManager;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.DensityUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.news.fragment.NewsChannelFragment;
import com.pl.yongpai.news.event.ScrollTopEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    public static String TAG = "NewsFragment";

    /** 已选的频道 */
    private  List<ChannelItem> channels = new ArrayList<>();
    /** 当前选中的栏目 */
    public int currentIndex = 0;

    @ViewInject(R.id.mColumnHorizontalScrollView)
    private HorizontalScrollView columnScrollView; // 顶部导航部分
    @ViewInject(R.id.mRadioGroupContainer)
    private LinearLayout radioGroupContainer;
    @ViewInject(R.id.ll_more_columns)
    private RelativeLayout moreColumnsLayout;//右隐藏按钮控件group
    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;//ViewPager控件

    private ReadStatusCache readStatusHelper;

    private DbUtils dbHelper;
    private ChannelPagerAdapter pagerAdapter;

    private int lastSelectedIndex = 0;
    private int selectedChannelId = 0;//备份当前选中频道
    private int screenWidth = 0;
    private int itemWidth = 0;//单个栏目项宽度
    private boolean ignorePageSelect = false;

    private ArrayList<Fragment> fragments = new ArrayList<>();//channelFragment队列

    /** 栏目从服务器更新后刷新 Tab（ChannelManager 只弱引用此回调） */
    private ChannelManager.UpdateCallback channelsUpdated = new ChannelManager.UpdateCallback() {
        @Override
        public void onUpdated() {
            refreshChannels();
        }
    };

    private void initViews() {
        //初始化点击事件
        // 顶部添加标签
        moreColumnsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
        // The server update is requested first, and refreshChannels then shows the stored
        // selection at once; the callback rebuilds again when the manager invokes it.
        ChannelManager.getInstance().updateFromServer(channelsUpdated);
       refreshChannels();
    }

    //更新 Tab 字体样式
    private void updateTabStyle(View convertView, boolean selected) {
        // The three text views share the selected or normal colour; the short label is 24 when
        // selected and 18 otherwise.
        int textColor = activity.getResources().getColor(selected ? R.color.select_text_color : R.color.normal_text_color);
        ((TextView) convertView.findViewById(R.id.tv_sign_title)).setTextColor(textColor);
        ((TextView) convertView.findViewById(R.id.tv_title)).setTextColor(textColor);
        ((TextView) convertView.findViewById(R.id.llH)).setTextColor(textColor);

        ((TextView) convertView.findViewById(R.id.tv_sign_title)).setTextSize(selected ? 24 : 18);
        // The long name's size depends on its length (selected/normal): one character 12/10, two
        // 10/8, three 6/5, four 5/4. Longer names keep their current size.
        if (((TextView) convertView.findViewById(R.id.tv_title)).getText().toString().length() == 1) {
            ((TextView) convertView.findViewById(R.id.tv_title)).setTextSize(selected ? 12 : 10);
        }else if (((TextView) convertView.findViewById(R.id.tv_title)).getText().toString().length() == 2) {
            ((TextView) convertView.findViewById(R.id.tv_title)).setTextSize(selected ? 10 : 8);
        } else if (((TextView) convertView.findViewById(R.id.tv_title)).getText().toString().length() == 3) {
            ((TextView) convertView.findViewById(R.id.tv_title)).setTextSize(selected ? 6 : 5);
        } else if (((TextView) convertView.findViewById(R.id.tv_title)).getText().toString().length() == 4) {
            ((TextView) convertView.findViewById(R.id.tv_title)).setTextSize(selected ? 5 : 4);
        }
    }



    /**
     * 选中的Tab改变
     */
    private void selectTab(int tabPostion) {
        // initTabColumns later matches selectedChannelId to find this channel again after a
        // rebuild.
        currentIndex = tabPostion;
        selectedChannelId = channels.get(tabPostion).getId();
        final View checkView = radioGroupContainer.getChildAt(tabPostion);
        ViewTreeObserver vto = checkView.getViewTreeObserver();
        // Scrolling waits for a layout pass and then a post so the tab's left and width are
        // measured; the listener removes itself so it runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                checkView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Centres the tab: left 600 and width 100 on a 1080-wide screen give 650 -
                        // 540 = 110. A negative result leaves the strip at its start.
                        int scrollX = checkView.getMeasuredWidth() / 2 + checkView.getLeft() - screenWidth / 2;
                        columnScrollView.smoothScrollTo(scrollX, 0);
                    }
                });
            }
        });


        // Only the tab at tabPostion is styled as selected; all others get the normal style.
        for (int j = 0; j < radioGroupContainer.getChildCount(); j++) {
            View checkView2 = radioGroupContainer.getChildAt(j);
            boolean ischeck;
            TextView topTextView = (TextView) checkView2.findViewById(R.id.tv_item_menu_top);
            TextView bottomTextView = (TextView) checkView2.findViewById(R.id.tv_item_menu_bottom);

            if (j == tabPostion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            updateTabStyle(checkView2, ischeck);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //当频道添加删除时app首页tab菜单刷新
        if (1 == requestCode && resultCode == 10) {
            refreshChannels();
        } else {
            fragments.get(currentIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 当栏目项发生变化时候调用
     */
    private void refreshChannels() {
        // Order matters: loadChannels replaces channels, initTabColumns reads it and sets
        // currentIndex, and initFragments uses that index to restore the pager position.
        loadChannels();
        initTabColumns();
        initFragments();
    }

    /**
     * 获取Column栏目 数据
     */
    private void loadChannels() {
        channels = ChannelManager.getInstance().getSelectedChannels();
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumns() {
        radioGroupContainer.removeAllViews();
        int count = channels.size();
        int firstId = 0;
        boolean hasSelected = false;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            View convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_top, null);
            TextView tv_sign_title = (TextView)convertView.findViewById(R.id.tv_sign_title);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            ChannelItem columnItem = channels.get(i);
            String content = columnItem.getName();
            tv_title.setText(content);
            String tv_titleStr = columnItem.getMin_name();
            tv_sign_title.setText(tv_titleStr);

            // These starting sizes equal updateTabStyle's normal sizes for the same lengths.
            if (content.length() == 1) {
                tv_title.setTextSize(10);
            } else if (content.length() == 2) {
                tv_title.setTextSize(8);
            } else if (content.length() == 3) {
                tv_title.setTextSize(5);
            } else if (content.length() == 4) {
                tv_title.setTextSize(4);
            }

            if (i == 0) {
                firstId = columnItem.getId();
            }
            // Selection follows the channel id, not the position: with ids [5, 7, 9] and
            // selectedChannelId 7, currentIndex becomes 1.
            if (selectedChannelId == columnItem.getId()) {
                currentIndex = i;
                hasSelected = true;
                updateTabStyle(convertView, true);
            } else {
                updateTabStyle(convertView, false);
            }

            // On the last tab, if no id matched (for example, the selected channel was removed),
            // the first tab becomes selected and takes its id. Tab 0 is the current view only when
            // there is one channel; otherwise it was already added. An empty list leaves
            // currentIndex and selectedChannelId unchanged.
            if (i + 1 == count && !hasSelected) {
                currentIndex = 0;
                selectedChannelId = firstId;
                updateTabStyle(i == 0 ? convertView : radioGroupContainer.getChildAt(0), true);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < radioGroupContainer.getChildCount(); i++) {
                        View childView = radioGroupContainer.getChildAt(i);
                        boolean ischeck = false;

                        if (childView == v) {
                            ischeck = true;
                            // Read before setCurrentItem, because the onPageSelected it triggers
                            // updates currentIndex. A tap on the already selected tab sends the
                            // local "news.top" broadcast and a ScrollTopEvent.
                            boolean wasSelected = currentIndex == i;
                            viewPager.setCurrentItem(i);
                            if (wasSelected) {
                                Intent intent = new Intent();
                                intent.setAction("news.top");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                EventBus.getDefault().post(new ScrollTopEvent());
                            }
                            lastSelectedIndex = i;
                        }
                        updateTabStyle(childView, ischeck);
                    }
                }
            });

            radioGroupContainer.addView(convertView, i, params);
        }
    }

    /**
     * 初始化ViewPagerFragment
     */
    private void initFragments() {
        // Page type comes from the channel tag: "zhengqing" gives NewsChannelFragment3, "dubao"
        // gives NewspaperMainFragment, "h5" gives an H5 page with only the channel url, and any
        // other tag gives NewsChannelFragment.
        List<Fragment> params =new ArrayList<Fragment>();
        int count = channels.size();
        for(int i = 0; i < count; i++){
            String tag = channels.get(i).getTag();
            if("zhengqing".equals(tag)) {
                params.add(newChannelFragment3(i));
            } else if("dubao".equals(tag)) {
                params.add(newNewspaperFragment(i));
            } else if("h5".equals(tag)) {
                String url = channels.get(i).getUrl();
                params.add(newH5Fragment(url));
            }  else {
                params.add(newChannelFragment(i));
            }
        }

        // On a rebuild the existing adapter takes the new pages. ignorePageSelect makes
        // onPageSelected return early while they are swapped, and the pager then moves to the
        // currentIndex chosen by initTabColumns.
        if (pagerAdapter != null) {
            ignorePageSelect = true;
            pagerAdapter.replaceFragments(params);
            ignorePageSelect = false;
            viewPager.setCurrentItem(currentIndex);
            return;
        }

        // The first build fills fragments, passes that list and channels to the adapter, and
        // registers the page listener, which happens only here.
        fragments.addAll(params);
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, channels);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public NewsChannelH5Fragment newH5Fragment(String url) {
        // Only url is passed, so NewsChannelH5Fragment sees no type and takes its default URL
        // branch.
        NewsChannelH5Fragment f = new NewsChannelH5Fragment();
        Bundle data = new Bundle();
        data.putString("url", url);

        f.setArguments(data);
        return f;
    }

    public ReadStatusCache getReadStatusHelper() {
        return readStatusHelper;
    }

    public NewsChannelFragment newChannelFragment(int index) {
        // Each channel page gets the channel object and its position in channels.
        NewsChannelFragment f = new NewsChannelFragment();
        Bundle data = new Bundle();
        data.putSerializable("channel", channels.get(index));
        data.putInt("index", index);
        f.setArguments(data);
        return f;
    }

    public NewsChannelFragment3 newChannelFragment3(int index) {
        NewsChannelFragment3 f = new NewsChannelFragment3();
        Bundle data = new Bundle();
        data.putSerializable("channel", channels.get(index));
        data.putInt("index", index);
        f.setArguments(data);
        return f;
    }

    public NewspaperMainFragment newNewspaperFragment(int index) {
        NewspaperMainFragment f = new NewspaperMainFragment();
        Bundle data = new Bundle();
        data.putSerializable("channel", channels.get(index));
        data.putInt("index", index);
        f.setArguments(data);
        return f;
    }

    /**
     * 实现ViewPager监听器
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int postion) {
            // True only while initFragments swaps pages in an existing adapter.
            if (ignorePageSelect) {
                return;
            }

            selectTab(postion);
            // After the tab is selected, NewsChannelFragment3 pages refresh only if stale and
            // NewspaperMainFragment pages always refresh. NewsChannelFragment and H5 pages are
            // left alone.
            Fragment fragment = fragments.get(postion);
            if (fragment instanceof NewsChannelFragment) {
                return;
            }
            if (fragment instanceof NewsChannelFragment3) {
                NewsChannelFragment3 channelFragment = (NewsChannelFragment3) fragment;
                channelFragment.refreshIfStale();
            }else if (fragment instanceof NewspaperMainFragment) {
                NewspaperMainFragment newspaperMainFragment = (NewspaperMainFragment) fragment;
                newspaperMainFragment.autoRefresh();
            }
        }
    };

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selectTab uses screenWidth to centre the chosen tab.
        screenWidth = DensityUtils.getScreenWidth(getActivity());// 获取屏幕宽度
        itemWidth = screenWidth / 7;// 一个Item宽度为一屏的1/7
        dbHelper = DbUtilsProvider.getDefaultDb(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when there is no container to attach to.
        if (container == null) {
            return null;
        }

        // initViews runs once per instance. The title bar is hidden and a new read-status cache is
        // created on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news, container, false);
            ViewUtils.inject(this, rootView);
            initViews();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ((HomeActivity) activity).getTitleBar().setVisibility(View.GONE);
        readStatusHelper = new ReadStatusCache(ReadStatusType.NES);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, className);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause under the same className.
        StatService.onPageStart(activity, className);
        viewPager.setCurrentItem(currentIndex);//使上次表明的位置重新定位，不至于切换到别的Fragment偶返回的时候位置错误
        // The image downloader is set while the screen is shown and cleared in onStop.
        bitmapUtils.configDownloader(ImageDownloader.getInstance(activity));
        LogUtils.w(className + ":::::::::::::::::onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        bitmapUtils.configDownloader(null);
    }
}
