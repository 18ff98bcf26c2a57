/*
 * Shows one news channel's "daodu" items as a swipeable image pager with a row of dots and a title
 * line under it. initChannel reads this channel's last-modify time and item count from prefs, then
 * posts them to the server. A ret of 100 rebuilds the pages from the rows stored in the database
 * for this channel. A ret of 101 replaces those rows with the reply, saves the new count and time
 * in prefs, and then builds the pages. The title, image and flag lists are filled in parallel by
 * index, and addPages, addDots and showTitle all read them by that index.
 */
package com.obrenia.yongpai.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.obrenia.yongpai.zhukun.adapter.ViewListPagerAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listens to its own pager so the dots and title can follow page changes.
 */
public class NewsChannelFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
    @ViewInject(R.id.tvNewsChannelId)
    private TextView channelIdText;

    @ViewInject(R.id.newlist_daodu_dotlist)
    private ViewGroup dotsContainer;
    @ViewInject(R.id.newslist_daodu_viewpager)
    private ViewPager newsPager;
    private ViewListPagerAdapter pagerAdapter;
    @ViewInject(R.id.daodu_shuoming_tv)
    private TextView titleText;
    @ViewInject(R.id.daodu_shuoming_img)
    private ImageView titleImage;

    /**
     * countKey and timeKey are the prefs keys for this channel's item count and last-modify time,
     * built in initCacheKeys.
     */
    private String countKey;
    private String timeKey;

    private List<View> pageViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<Integer> popularizeFlags = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private ImageView dotView;
    private ImageView[] dots;
    private final String keyInfix = "_daodu_";
    private String channelKey;
    private int newsCount;
    private long lastModify;

    private DbUtils dbUtils;

    // 频道ID，创建时从参数中读取
    private int channelId = 0;

    /**
     * This value is copied from channelId in onCreateView and becomes the string part of the prefs
     * keys.
     */
    private int channelIndex = 1;

    private HttpUtils httpUtils3;

    @Override
    public void loadData()
    {

    }

    @Override
    public void refreshData()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing channel_id argument leaves channelId at 0.
            channelId = getArguments().getInt("channel_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView =inflater.inflate(R.layout.fragment_channel, container, false);
        ViewUtils.inject(this, rootView);
        channelIdText.setText("channelId = " + channelId);
        //向服务器请求数据
        httpUtils3 = new HttpUtils(8000, AppUtil.buildSystemInfo(getContext()));

        channelIndex = channelId;

        initChannel();

        return rootView;
    }

    /**
     * 界面滑动状态变化时的回调方法
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * 界面滑动时的回调方法
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels)
    {

    }

    /**
     * 界面滑动导致选定新界面后被调用的方法
     * @param position 新选定的界面在List中的索引位置
     */
    @Override
    public void onPageSelected(int position)
    {
        // 更新小圆点提示
        updateIndicator(position);

        // 更新推广指示TextView
        showTitle(position);
    }

    /**
     * 清空当前频道下所有新闻对象集合
     */
    private void resetLists()
    {
        // New list objects are created rather than cleared, so the pager adapter built after this
        // in initChannel holds the new pageViews list.
        pageViews = new ArrayList<>();
        titles = new ArrayList<>();
        popularizeFlags = new ArrayList<>();
        images = new ArrayList<>();
        dotsContainer.removeAllViews();
    }

    /**
     * 滑动导航时更新当前页的推广信息
     * @param position 新选定界面在List中的索引位置
     */
    private void showTitle(int position)
    {
        //设置推广的文字信息
        titleText.setText(titles.get(position));
        // The same drawable is set for every page, whatever the item.
        titleImage.setImageResource(R.drawable.tuiguang);
    }

    /**
     * 更新小圆点提示
     * @param position 新选定界面索引项
     */
    private void updateIndicator(int position)
    {
        // Exactly one dot is shown as focused: the one at the selected position.
        for(int i = 0; i < dots.length; i++ )
        {
            if(i == position)
            {
                dots[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else
            {
                dots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    /**
     * 添加小圆点,小圆点与界面相对应
     */
    private void addDots()
    {
        // 初始化dots数组大小
        dots = new ImageView[pageViews.size()];

        // 创建并添加小圆点
        for(int i = 0; i < pageViews.size(); i++ )
        {
            // 初始化ImageView
            dotView = new ImageView(activity);
            // These 30x30 params are replaced by the 10x10 params with 10 px side margins that
            // addView uses below.
            dotView.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
            // 布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    10, 10));
            //设置左右外边距
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;

            // 把ImageView本身的数据存储起来
            dots[i] = dotView;
            // 默认选中第一个ImageView
            if(i == 0)
            {
                dotView.setBackgroundResource(R.drawable.page_indicator_focused);
            } else
            {
                dotView.setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            // 添加ImageView到ViewGroup
            dotsContainer.addView(dotView, layoutParams);
        }
    }

    /**
     * 初始化新闻频道，将当前频道的所有新闻加入新闻List中
     */
    private void initChannel()
    {
        // The order here matters. The lists are reset first, and then the key, database and prefs
        // values are read before the request sends lastModify. The adapter is set up after the
        // request is sent, but the request completes asynchronously, so the adapter already exists
        // when its callback reaches addPages.
        resetLists();

        channelKey = channelKeyValue();
        dbUtils = DbUtilsProvider.getAccountDb(activity);
        // 初始化新闻更新所需参数
        initCacheKeys(channelKey);
        // 获取新闻
        fetchNews(channelKey, lastModify);

        pagerAdapter = new ViewListPagerAdapter(pageViews);
        newsPager.setAdapter(pagerAdapter);
        newsPager.setOnPageChangeListener(this);
    }

    /**
     * 从SharedPreferences中为当前频道获取新闻更新所需参数
     * @param tag 频道ID
     */
    private void initCacheKeys(String tag)
    {
        //拼接出time和count
        timeKey = "daoduTime" + tag;
        // Keys are the prefix plus the channel number. For example, channel 5 uses daoduTime5 and
        // daoduCount5.
        countKey = "daoduCount" + tag;

        //从SharedPref中获取lastModify和count
        lastModify = prefs.getLong(timeKey, 0L);
        // On the first run both values default to 0, so the server is asked with lastModify 0.
        newsCount = prefs.getInt(countKey, 0);
    }

    /**
     * 从数据库加载导读新闻并显示
     */
    private void loadNewsFromDb()
    {
        List<DaoduNews> list = null;
        try {
            // Only the stored DaoduNews rows of this channel are read.
            list = dbUtils.findAll(Selector.from(DaoduNews.class).where("channelId", "=", channelId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed query leaves list null, and the loop below then throws.
        for(int i = 0; i < list.size(); i++ ) {
            DaoduNews news = list.get(i);
            String title = news.getTitle();
            String guideImage = news.getGuideimage();
            int isPopularize = news.getIs_popularize();
            // 添加标题到列表
            titles.add(title);
            // 添加图片到列表
            images.add(guideImage);
            //添加推广标志到列表
            popularizeFlags.add(isPopularize);
        }
        // addPages loops over newsCount read from prefs, not over the number of rows loaded here,
        // so the two must match.
        addPages();
    }

    /**
     * 当前频道下的新闻更新(返回json处理数据)
     * @param daoduJson
     */
    private void saveNews(DaoduJson daoduJson)
    {
        // 将当前频道的新闻数设置为最新值
        newsCount = daoduJson.getTotal();

        // 获取新闻数据集合
        List<DaoduNews> news = daoduJson.getData();
        // The channel's stored rows are replaced by this update, so a later cache load shows only these.
        try {
            // All of this channel's rows are deleted before the new ones are saved, so a later ret
            // 100 shows only this update.
            dbUtils.delete(DaoduNews.class, WhereBuilder.b("channelId", "=", channelId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 遍历新闻集合
        for(int i = 0; i < newsCount; i++ )
        {
            // The loop runs to getTotal(), so the reply's data list must hold at least that many
            // items.
            DaoduNews daoduNews = news.get(i);
            String title = daoduNews.getTitle();
            String guideImage = daoduNews.getGuideimage();
            int isPopularize = daoduNews.getIs_popularize();

            //加入列表集合
            titles.add(title);
            images.add(guideImage);
            popularizeFlags.add(isPopularize);

            //保存到数据库
            try {
                // Each row is saved on its own, so one failed save is logged and the remaining
                // rows are still stored.
                dbUtils.save(daoduNews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pages are built before prefs are updated. The saved lastModify is the value fetchNews
        // sends next time.
        addPages();
        // 设置完成，修改SharedPreference中的数据
        prefs.put(countKey, newsCount);
        // 设置新闻的最后更新时间
        prefs.put(timeKey, daoduJson.getLastModify());
    }

    /**
     * 生成ViewPager各个界面
     */
    private void addPages()
    {
        // 将图片动态读取到图片滑动控件的每个item里
        for(int i = 0; i < newsCount; i++ )
        {
            // Each page inflates the same layout and loads images[i] into it through bitmapUtils.
            // For example, newsCount 3 gives three pages and three dots.
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_daodu, null);
            ImageView img = (ImageView) view.findViewById(R.id.layout_daodu_img);
            // 网络图片读取
            bitmapUtils.display(img, images.get(i));
            pageViews.add(view);
            // 通知数据刷新
            pagerAdapter.notifyDataSetChanged();
        }

        // Dots are added only after all pages exist, so their count matches pageViews.size().
        // showTitle(0) needs at least one title.
        addDots();
        // 显示第一页推广提示
        showTitle(0);
    }

    /**
     * 从HTTP接口异步获取新闻内容
     */
    private void fetchNews(String tag, long lastModify)
    {
        // 发送网络请求，获取最新的新闻内容，将上次更新时间作为参数一并发送
        RequestParams params = new RequestParams();
        // 设置频道参数
        params.addBodyParameter("channelId", tag);
        // 设置上次更新时间参数
        params.addBodyParameter("lastModify", lastModify + "");
        // 发送请求
        httpUtils3.send(HttpRequest.HttpMethod.POST,"http://api.citynews.example/news/api/local/get_news_ads",params,new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException e, String s)
            {
                ToastUtil.showToast(activity,"导读区网络请求发生故障");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
               // A non-numeric ret or a bad reply is caught here and only logged, and no pages are
               // built.
               try{
                    Gson gson = new Gson();
                    DaoduJson daoduJson = gson.fromJson(responseInfo.result,DaoduJson.class);

                    switch(Integer.parseInt(daoduJson.getRet()))
                    {
                        // ret 100 means nothing has changed since lastModify, so the pages are
                        // built from this channel's stored rows.
                        case 100:// 加载旧的新闻数据
                            loadNewsFromDb();
                            break;
                        case 101:// 对频道新闻进行更新
                            saveNews(daoduJson);
                            break;
                        default:break;
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 将频道序号转为字符串，作为缓存key的一部分
     */
    private String channelKeyValue()
    {
        // channelIndex is copied from channelId, so the key is the channel number written as
        // decimal text.
        return String.valueOf(channelIndex);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
