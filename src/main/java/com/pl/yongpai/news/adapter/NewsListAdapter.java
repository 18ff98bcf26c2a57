/*
 * Supplies a list widget with news rows, and optionally with one extra row of leader photos.
 * getCount, getItem and getView share one position mapping: when leaderList has entries, the first
 * leader's position string picks where the leader row sits, and every news row after it shifts
 * down by one. getView then picks a binder from the item's modeType and displaymode. Each binder
 * inflates its own layout once and caches a holder on the row under that layout's resource id. All
 * binders share appContext and the optional read-status tracker, and video rows also use the
 * optional item callback.
 */
package com.pl.yongpai.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.iluqiao.activity.ZhuanLanActivity;
import com.obrenia.yongpai.iluqiao.bean.NewsLeader;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.vr.bean.Vr;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.news.listener.ItemBinder;
import com.pl.yongpai.widget.BgImageView;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Rows are rebuilt from newsList and leaderList on every getView call, so the adapter keeps no
 * per-row state apart from the holder tags stored on recycled views.
 */
public class NewsListAdapter extends BaseAdapter {

    /**
     * Each constructor or setContextAndKeyword call replaces the context used by this
     * NewsListAdapter instance.
     */
    private Context appContext;
    /**
     * News rows in display order. When leaderList has entries, getCount and getItem dereference
     * this list without a null check, so it must be non-null whenever a leader row is shown.
     */
    private List<News> newsList;
    /**
     * Null or empty means there is no leader row. Only element 0's position decides where the
     * single leader row goes, while bindLeaderItem draws from every element of the list.
     */
    private List<NewsLeader> leaderList;
    private String keyword;

    /**
     * Optional. Each binder skips the title colouring call when this is null.
     */
    private ReadStatusCache readStatusTracker;
    /**
     * Optional. Only video rows use it, passing it their position, cover view, video container and
     * play icon.
     */
    private ItemBinder videoCallback;

    /**
     * Builds an adapter with no leader row, because leaderList is passed as null.
     */
    public NewsListAdapter(Context appContext, List<News> newsList, ReadStatusCache readStatusTracker, ItemBinder videoCallback) {
        this(appContext, newsList, null, readStatusTracker, videoCallback);
    }

    /**
     * The lists are stored by reference and not copied, so changes the caller makes to them show
     * up on the next refresh.
     */
    public NewsListAdapter(Context appContext, List<News> newsList,
                           List<NewsLeader> leaderList, ReadStatusCache readStatusTracker,
                           ItemBinder videoCallback) {
        this.newsList = newsList;
        this.leaderList = leaderList;
        this.readStatusTracker = readStatusTracker;
        this.videoCallback = videoCallback;
        this.appContext = appContext;
    }

    /**
     * The notify makes visible rows bind again, so the new context is used for LayoutInflater and
     * image loading from then on.
     */
    public void setContextAndKeyword(Context appContext, String keyword) {
        this.keyword = keyword;
        this.appContext = appContext;
        super.notifyDataSetChanged();
    }

    /**
     * Replaces the list reference only. No change notification is sent here, so the new rows
     * appear when the widget next asks for the count and views.
     */
    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        // With a leader row the count is one more than newsList's size: 5 news and one leader list
        // give 6 rows. A null newsList returns 0 only on the branch without a leader row.
        if (leaderList != null && leaderList.size() > 0) {
            return newsList.size() + 1;
        } else {
            if (newsList != null) {
                return newsList.size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        Object object;
        if (leaderList != null && leaderList.size() > 0) {
            // As in getView, a null or blank position is treated as 0. Any other value that is not
            // an integer throws NumberFormatException.
            String leaderPos = leaderList.get(0).getPosition();
            int adPos = (leaderPos == null || "".equals(leaderPos.trim())) ? 0 : Integer.parseInt(leaderPos);
            // Example with 5 news and a position of "2": positions 0 and 1 return news 0 and 1,
            // position 2 returns the first leader, and positions 3 to 5 return news 2 to 4.
            if (newsList.size() > adPos) {
                if (position < adPos) {
                    object = newsList.get(position);
                } else {
                    if (position == adPos) {
                        object = leaderList.get(0);
                    } else {
                        // Rows after the leader sit one place later than their index in newsList,
                        // hence position - 1.
                        object = newsList.get(position - 1);
                    }
                }
            } else {
                // When adPos is not below the news count, the leader row goes last. Example with 5
                // news and a position of "7": positions 0 to 4 are news 0 to 4, and position 5 is
                // the leader.
                if (position < newsList.size()) {
                    object = newsList.get(position);
                } else {
                    // Only position newsList.size(), the last row that getCount reports, reaches
                    // this branch.
                    object = leaderList.get(0);
                }
            }
        } else {
            // Without a leader row, positions map one to one onto newsList.
            object = newsList.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever the leader row is inserted or moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News news;
        // Repeats getItem's position mapping. The two must stay in step, or getItem would return a
        // different object from the row that is drawn at that position.
        if (leaderList != null && leaderList.size() > 0) {
            NewsLeader newsLeader = leaderList.get(0);
            // A null or blank position string leaves adPos at 0, which puts the leader row first
            // when newsList is not empty.
            int adPos = 0;
            if (newsLeader.getPosition() != null
                    && !"".equals(newsLeader.getPosition().trim())) {
                adPos = Integer.parseInt(newsLeader.getPosition());
            }
            if (newsList.size() > adPos) {
                if (position < adPos) {
                    news = newsList.get(position);
                } else {
                    if (position == adPos) {
                        // The leader row returns right away and skips the News dispatch below.
                        // bindLeaderItem receives the whole leader list, not only the entry whose
                        // position was read.
                        return bindLeaderItem(convertView, parent, leaderList);
                    } else {
                        news = newsList.get(position - 1);
                    }
                }
            } else {
                if (position < newsList.size()) {
                    news = newsList.get(position);
                } else {
                    return bindLeaderItem(convertView, parent, leaderList);
                }
            }
        } else {
            news = newsList.get(position);
        }
        // Any modeType other than 0, 1, 3, 4 or 5 is bound as the single-thumbnail news row, and
        // any displaymode outside 1 to 3 as its mode's single-image row.
        if (news.getModeType() == 0) {
            // A null displaymode is treated as 1, the single-thumbnail row.
            switch (news.getDisplaymode() != null ? news.getDisplaymode() : 1) {
                default:
                case 1: // 一张简略图
                    convertView = bindNewsItem(convertView, parent, news);
                    break;
                case 2: // 三张简略图
                    convertView = bindThreeImageItem(convertView, parent, news);
                    break;
                case 3: // 只显示banner图
                    convertView = bindBannerItem(convertView, parent, news);
                    break;
            }
        } else if (1 == news.getModeType()) {
            // Live rows use the same rule: a null displaymode is treated as 1.
            switch (news.getDisplaymode() == null ? 1 : news.getDisplaymode()) {
                default:
                case 1:// 1张直播简略图
                    convertView = bindLiveItem(convertView, parent, news);
                    break;
                case 2:// 3张直播简略图
                    convertView = bindLiveThreeImageItem(convertView, parent, news);
                    break;
                case 3:// 大图直播
                    convertView = bindLiveBannerItem(convertView, parent, news);
                    break;
            }
        } else if (3 == news.getModeType()) {
            // Only the video binder needs the row position, which it passes on to
            // videoCallback.bindItem.
            convertView = bindVideoItem(convertView, parent, position, news);
        } else if (4 == news.getModeType()) {
            convertView = bindVrItem(convertView, parent, news);
        } else if (5 == news.getModeType()) {
            convertView = bindVrBitmapItem(convertView, parent, news);
        } else {
            convertView = bindNewsItem(convertView, parent, news);
        }
        return convertView;
    }

    /*
     * 普通的一张图简介化新闻
     */
    private View bindNewsItem(View convertView, ViewGroup parent,
                              final News news) {
        NewsHolder newsHolder;
        // A recycled view is reused only if it carries a NewsHolder under the item_news key. A
        // view inflated from any other layout has no tag under that key and falls through to a
        // fresh inflate, so a row never binds into the wrong layout.
        if (convertView == null || (convertView != null && convertView.getTag(R.layout.item_news) == null)) {
            newsHolder = new NewsHolder();
            // Inflating with attachToRoot false gives the row the parent's layout params without
            // adding it to the parent; the list widget attaches the returned view itself.
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_news, parent, false);
            ImageView thumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_news);
            TextView title = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            TextView topLabel = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
            TextView comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
            TextView commentEndImage = (TextView) convertView.findViewById(R.id.tv_news_comment_end);
            TextView timetv = (TextView) convertView.findViewById(R.id.tv_item_news_time);
            newsHolder.thumbnail = thumbnail;
            newsHolder.title = title;
            newsHolder.hotLabel = topLabel;
            newsHolder.commentCount = comment;
            newsHolder.commentEndImage = commentEndImage;
            newsHolder.time = timetv;
            convertView.setTag(R.layout.item_news, newsHolder);
        } else {
            newsHolder = (NewsHolder) convertView.getTag(R.layout.item_news);
        }
        // Every field, including each visibility, is set again on every bind, because a recycled
        // view still shows the values of the item it held before.
        UiHelper.displayImage(appContext,
                newsHolder.thumbnail, news.getTb1());
        newsHolder.title.setText(news.getTitle());
        // A null or empty label hides the badge with GONE, so it takes no space. Otherwise AppUtil
        // styles the badge from the label text, its text and background colours and its label
        // model.
        if (TextUtils.isEmpty(news.getLabel())) {
            newsHolder.hotLabel.setVisibility(View.GONE);
        } else {
            newsHolder.hotLabel.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.hotLabel, news.getLabel(),
                    news.getLabelColor(), news.getLabelbgcolor(),
                    news.getLabel_model());
        }
        // 展示信息流时判断是否是外链新闻
        if (news.getAdid() == null && (news.getEnablebodyurl() == null || news.getEnablebodyurl() == 0)) {
            // The comment count is shown only for items with a null adid and an enablebodyurl that
            // is null or 0. Other items use INVISIBLE rather than GONE, which keeps the space the
            // count would take. A null comment count is shown as 0.
            newsHolder.commentCount.setVisibility(View.VISIBLE);
            newsHolder.commentEndImage.setVisibility(View.VISIBLE);
            newsHolder.commentCount.setText(news.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news.getNewsComments()));
        } else {
            newsHolder.commentCount.setVisibility(View.INVISIBLE);
            newsHolder.commentEndImage.setVisibility(View.INVISIBLE);
        }
        // An empty or null time hides the time view with GONE.
        if (!TextUtils.isEmpty(news.getTime())) {
            newsHolder.time.setVisibility(View.VISIBLE);
            newsHolder.time.setText(news.getTime());
        } else {
            newsHolder.time.setVisibility(View.GONE);
        }
        // Skipped when no tracker was supplied. Otherwise it runs on every bind with this item's
        // news id and its title view.
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }

    /*
     * 三张单图小图的新闻展示
     */
    private View bindThreeImageItem(View convertView, ViewGroup parent,News news) {
        final News news1 = news;
        VrHolder newsHolder;
        // Same recycling rule as bindNewsItem with the test reversed: the view is reused only when
        // it already has a VrHolder under the item_news2 key.
        if ( convertView != null && convertView.getTag(R.layout.item_news2) != null) {
            newsHolder = (VrHolder) convertView.getTag(R.layout.item_news2);
        } else {
            newsHolder = new VrHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_news2, parent, false);

            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_news1);
            ImageView secondThumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_news2);
            ImageView thirdThumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_news3);

            TextView title = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            TextView topLabel = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
            ImageView click = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
            TextView comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);

            TextView time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
            TextView commentEndImage = (TextView) convertView.findViewById(R.id.tv_news_comment_end);
            newsHolder.thumbnail = thumbnail;
            newsHolder.secondImage = secondThumbnail;
            newsHolder.thirdImage = thirdThumbnail;
            newsHolder.title = title;
            newsHolder.label = topLabel;
            newsHolder.popularizeImage = click;
            newsHolder.commentCount = comment;
            newsHolder.time = time;
            newsHolder.commentEndImage = commentEndImage;
            convertView.setTag(R.layout.item_news2, newsHolder);
        }
        // iv_news1, iv_news2 and iv_news3 take tb1, tb2 and tb3 in that order.
        UiHelper.displayImage(appContext,
                newsHolder.thumbnail, news1.getTb1());
        UiHelper.displayImage(appContext,
                newsHolder.secondImage, news1.getTb2());
        UiHelper.displayImage(appContext,
                newsHolder.thirdImage, news1.getTb3());

        newsHolder.title.setText(news1.getTitle());
        if (TextUtils.isEmpty(news1.getLabel())) {
            newsHolder.label.setVisibility(View.GONE);
        } else {
            newsHolder.label.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.label, news1.getLabel(),
                               news1.getLabelColor(), news1.getLabelbgcolor(),
                               news1.getLabel_model());
        }
        // 展示信息流时判断是否是外链新闻
        if (news1.getAdid() == null && (news1.getEnablebodyurl() == null || news1.getEnablebodyurl() == 0)) {
            // Same comment-count rule as the single-thumbnail row: the count shows only without an
            // adid and with enablebodyurl null or 0.
            newsHolder.commentCount.setVisibility(View.VISIBLE);
            newsHolder.commentEndImage.setVisibility(View.VISIBLE);
            newsHolder.commentCount.setText(news1.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news1.getNewsComments()));
        } else {
            newsHolder.commentCount.setVisibility(View.INVISIBLE);
            newsHolder.commentEndImage.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(news1.getTime())){
            newsHolder.time.setVisibility(View.VISIBLE);
            newsHolder.time.setText(news1.getTime());
        } else {
            newsHolder.time.setVisibility(View.GONE);
        }
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news1.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }

    /*
     * 展示只有1张大图的新闻
     */
    private View bindBannerItem(View convertView, ViewGroup parent, News news) {
        VrHolder newsHolder;
        // The item_news3 key keeps banner rows apart from the other news layouts, which all use
        // VrHolder or NewsHolder under their own keys.
        if (convertView == null || (convertView != null && convertView.getTag(R.layout.item_news3) == null)) {
            newsHolder = new VrHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_news3, parent, false);

            ImageView thumbnail = (ImageView) convertView.findViewById(R
                    .id.iv_news1);
            TextView title = (TextView) convertView.findViewById(R.id.tv_news_title);
            TextView top = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
            ImageView click = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
            TextView comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
            // In this layout the comment icon's id is tv_item_news_comment_end, not the
            // tv_news_comment_end used by item_news and item_news2.
            TextView commentEndImage = (TextView) convertView.findViewById(R.id.tv_item_news_comment_end);
            TextView time = (TextView) convertView.findViewById(R.id.tv_item_news_time);

            // The cast on the next line needs item_news3's iv_news1 to be a RatioGifImageView, or
            // the first inflate throws ClassCastException; it is given a scale of 5, 2 once, at
            // inflate time.
            newsHolder.thumbnail = thumbnail;
            ((RatioGifImageView) newsHolder.thumbnail).setScale(5, 2);
            newsHolder.title = title;
            newsHolder.label = top;
            newsHolder.popularizeImage = click;
            newsHolder.commentCount = comment;
            newsHolder.commentEndImage = commentEndImage;
            newsHolder.time = time;
            convertView.setTag(R.layout.item_news3, newsHolder);
        } else {
            newsHolder = (VrHolder) convertView.getTag(R.layout.item_news3);
        }
        UiHelper.displayImage(appContext,
                newsHolder.thumbnail, news.getTb1());
        newsHolder.title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            newsHolder.label.setVisibility(View.GONE);
        } else {
            newsHolder.label.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.label, news.getLabel(),
                               news.getLabelColor(), news.getLabelbgcolor(),
                               news.getLabel_model());
        }
        // 展示信息流时判断是否是外链新闻
        if (news.getAdid() == null && (news.getEnablebodyurl() == null || news.getEnablebodyurl() == 0)) {
            newsHolder.commentCount.setVisibility(View.VISIBLE);
            newsHolder.commentEndImage.setVisibility(View.VISIBLE);
            newsHolder.commentCount.setText(news.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news.getNewsComments()));
        } else {
            newsHolder.commentCount.setVisibility(View.INVISIBLE);
            newsHolder.commentEndImage.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(news.getTime())){
            newsHolder.time.setVisibility(View.VISIBLE);
            newsHolder.time.setText(news.getTime());
        } else {
            newsHolder.time.setVisibility(View.GONE);
        }
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }

    /**
     * Binds a single-image live row. The label goes to the status badge and the tag to the time
     * view, and there is no comment count.
     */
    private View bindLiveItem(View convertView, ViewGroup parent,
                              final News news) {
        LiveHolder newsHolder;
        if (convertView == null || (convertView != null && convertView.getTag(R.layout.item_live) == null)) {
            newsHolder = new LiveHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_live, parent, false);
            ImageView thumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_live);
            TextView title = (TextView) convertView.findViewById(R.id.tv_news_title);
            TextView status = (TextView) convertView.findViewById(R.id.tv_item_live_status);
            TextView time = (TextView) convertView.findViewById(R.id.tv_item_live_time);
            newsHolder.thumbnail = thumbnail;
            newsHolder.title = title;
            newsHolder.status = status;
            newsHolder.time = time;
            convertView.setTag(R.layout.item_live, newsHolder);
        } else {
            newsHolder = (LiveHolder) convertView.getTag(R.layout.item_live);
        }
        // Live rows take their image from tb1, like the single-thumbnail news row.
        UiHelper.displayImage(appContext,
                newsHolder.thumbnail, news.getTb1());
        newsHolder.title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            newsHolder.status.setVisibility(View.GONE);
        } else {
            newsHolder.status.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.status, news.getLabel(),
                    news.getLabelColor(), news.getLabelbgcolor(),
                    news.getLabel_model());
        }
        // The time view shows the tag, and is cleared when the tag is empty.
        if (!TextUtils.isEmpty(news.getTag())) {
            newsHolder.time.setText(news.getTag());
        } else {
            newsHolder.time.setText("");
        }
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }

    /**
     * Views of item_live, found once when the layout is inflated and cached on the row under that
     * layout's id.
     */
    class LiveHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView status;
        public TextView time;
    }

    /**
     * 展示三个图片
     */
    private View bindLiveThreeImageItem(View convertView, ViewGroup parent, News news) {
        // The view is reused only when it already carries a LiveGridHolder under item_live2's key;
        // otherwise a fresh row is inflated.
        LiveGridHolder newsHolder;
        if (  convertView != null && convertView.getTag(R.layout.item_live2) != null) {
            newsHolder = (LiveGridHolder) convertView.getTag(R.layout.item_live2);

        } else {
            newsHolder = new LiveGridHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_live2, parent, false);
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_live1);
            ImageView secondThumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_live2);
            ImageView thirdThumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_live3);
            TextView title = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            TextView top = (TextView) convertView.findViewById(R.id.tv_item_live_status);
            TextView time = (TextView) convertView.findViewById(R.id.tv_item_live_time);

            newsHolder.leftImage = thumbnail;
            newsHolder.centerImage = secondThumbnail;
            newsHolder.rightImage = thirdThumbnail;
            newsHolder.title = title;
            newsHolder.status = top;
            newsHolder.time = time;
            convertView.setTag(R.layout.item_live2, newsHolder);
        }
        // iv_live1, iv_live2 and iv_live3 take tb1, tb2 and tb3 in that order.
        UiHelper.displayImage(appContext,
                newsHolder.leftImage, news.getTb1());
        UiHelper.displayImage(appContext,
                newsHolder.centerImage, news.getTb2());
        UiHelper.displayImage(appContext,
                newsHolder.rightImage, news.getTb3());

        newsHolder.title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            newsHolder.status.setVisibility(View.GONE);
        } else {
            newsHolder.status.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.status, news.getLabel(),
                                  news.getLabelColor(), news.getLabelbgcolor(),
                                  news.getLabel_model());
        }
        // As in bindLiveItem, an empty tag clears the time text.
        if (!TextUtils.isEmpty(news.getTag())) {
            newsHolder.time.setText(news.getTag());
        } else {
            newsHolder.time.setText("");
        }
        //判断是不是新闻点击过
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }

    /**
     * Banner live row. It reuses LiveGridHolder but fills only leftImage, title, status and time,
     * and leaves centerImage and rightImage null.
     */
    private View bindLiveBannerItem(View convertView, ViewGroup parent, News news) {
        LiveGridHolder newsHolder;
        // item_live3 has its own tag key, so a view inflated for the three-image live row is never
        // taken for this one, even though both use LiveGridHolder.
        if (convertView == null || (convertView != null && convertView.getTag(R.layout.item_live3) == null)) {
            newsHolder = new LiveGridHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_live3, parent, false);
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_live1);
            TextView title = (TextView) convertView.findViewById(R.id.tv_news_title);
            TextView status = (TextView) convertView.findViewById(R.id.tv_item_live_status);
            TextView time = (TextView) convertView.findViewById(R.id.tv_item_live_time);

            // The cast on the next line needs item_live3's iv_live1 to be a RatioGifImageView; it
            // is given the same 5, 2 scale as the news banner.
            newsHolder.leftImage = thumbnail;
            ((RatioGifImageView) newsHolder.leftImage).setScale(5, 2);
            newsHolder.title = title;
            newsHolder.status = status;
            newsHolder.time = time;
            convertView.setTag(R.layout.item_live3, newsHolder);
        } else {
            newsHolder = (LiveGridHolder) convertView.getTag(R.layout.item_live3);
        }
        UiHelper.displayImage(appContext,
                newsHolder.leftImage, news.getTb1());
        newsHolder.title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            newsHolder.status.setVisibility(View.GONE);
        } else {
            newsHolder.status.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.status, news.getLabel(),
                    news.getLabelColor(), news.getLabelbgcolor(),
                    news.getLabel_model());
        }
        // An empty tag clears the time text.
        if (!TextUtils.isEmpty(news.getTag())) {
            newsHolder.time.setText(news.getTag());
        } else {
            newsHolder.time.setText("");
        }
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }

    /**
     * Shared by the three-image and banner live rows. The banner row leaves centerImage and
     * rightImage unset, so only the three-image binder may read them.
     */
    class LiveGridHolder{
        public ImageView leftImage;
        public ImageView centerImage;
        public ImageView rightImage;
        public TextView title;
        public TextView status;
        public TextView time;
    }

    /**
     * VR row: the image comes from the attached Vr object rather than tb1, and there is no comment
     * count.
     */
    private View bindVrItem(View convertView, ViewGroup parent, News news) {

        VrHolder newsHolder;
        if (convertView == null || (convertView != null && convertView.getTag(R.layout.item_news_vr)== null)) {
            newsHolder = new VrHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_news_vr, parent, false);
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_news1);
            TextView title = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            ImageView click = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);

            TextView time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
            TextView label = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
            // The cast on the next line needs item_news_vr's iv_news1 to be a RatioGifImageView,
            // or the first inflate throws ClassCastException.
            newsHolder.thumbnail = thumbnail;
            ((RatioGifImageView) newsHolder.thumbnail).setScale(5, 2);
            newsHolder.title = title;
            newsHolder.popularizeImage = click;
            newsHolder.time = time;
            newsHolder.label = label;
            convertView.setTag(R.layout.item_news_vr, newsHolder);
        } else {
            newsHolder = (VrHolder) convertView.getTag(R.layout.item_news_vr);
        }
        // No image call is made when the Vr object is null or its video_image is empty, so the
        // thumbnail keeps whatever drawable it already had.
        Vr vr = news.getVr();
        if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
            UiHelper.displayImage(appContext, newsHolder.thumbnail, vr.getVideo_image());
        }
        newsHolder.title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            newsHolder.label.setVisibility(View.GONE);
        } else {
            newsHolder.label.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.label, news.getLabel(),
                               news.getLabelColor(), news.getLabelbgcolor(),
                               news.getLabel_model());
        }
        // An empty or null time hides the time view with GONE.
        if (!TextUtils.isEmpty(news.getTime())){
            newsHolder.time.setVisibility(View.VISIBLE);
            newsHolder.time.setText(news.getTime());
        } else {
            newsHolder.time.setVisibility(View.GONE);
        }
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }

    /**
     * Binds like bindVrItem, but inflates item_news_vr_bitmap and tags the row under that key; the
     * binding steps are the same.
     */
    private View bindVrBitmapItem(View convertView, ViewGroup parent, News news) {

        VrHolder newsHolder;
        // Its own tag key keeps these rows from being reused as plain VR rows, even though both
        // use VrHolder.
        if (convertView == null || (convertView != null && convertView.getTag(R.layout.item_news_vr_bitmap)== null)) {
            newsHolder = new VrHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_news_vr_bitmap, parent, false);
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_news1);
            TextView title = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            ImageView click = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);

            TextView time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
            TextView label = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
            // The cast on the next line needs this layout's iv_news1 to be a RatioGifImageView as
            // well.
            newsHolder.thumbnail = thumbnail;
            ((RatioGifImageView) newsHolder.thumbnail).setScale(5, 2);
            newsHolder.title = title;
            newsHolder.popularizeImage = click;
            newsHolder.time = time;
            newsHolder.label = label;
            convertView.setTag(R.layout.item_news_vr_bitmap, newsHolder);
        } else {
            newsHolder = (VrHolder) convertView.getTag(R.layout.item_news_vr_bitmap);
        }
        // As in bindVrItem, a missing Vr object or an empty video_image skips the image call.
        Vr vr = news.getVr();
        if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
            UiHelper.displayImage(appContext, newsHolder.thumbnail, vr.getVideo_image());
        }
        newsHolder.title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            newsHolder.label.setVisibility(View.GONE);
        } else {
            newsHolder.label.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.label, news.getLabel(),
                    news.getLabelColor(), news.getLabelbgcolor(),
                    news.getLabel_model());
        }
        if (!TextUtils.isEmpty(news.getTime())){
            newsHolder.time.setVisibility(View.VISIBLE);
            newsHolder.time.setText(news.getTime());
        } else {
            newsHolder.time.setVisibility(View.GONE);
        }
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }

    /*
     * 视频item
     */
    private View bindVideoItem(View convertView, ViewGroup parent, int position, News news) {
        final News videoNews = news;
        VideoHolder newsHolder;
        // The view is reused only if it carries a VideoHolder under the item_news_video key.
        if (convertView == null || (convertView != null && convertView.getTag(R.layout.item_news_video)== null)) {
            newsHolder = new VideoHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_news_video, parent, false);
            TextView title = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            TextView top = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
            ImageView click = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
            TextView comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
            // In this layout the comment-end view is an ImageView, which is why VideoHolder types
            // it differently from the other holders.
            ImageView commentEndImage = (ImageView) convertView.findViewById(R.id.tv_item_news_comment_end);
            TextView time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
            FrameLayout videoLayout = (FrameLayout) convertView.findViewById(R.id.fl_video);
            ImageView playImageView = (ImageView) convertView.findViewById(R.id.iv_video_start);
            newsHolder.title = title;
            newsHolder.hotLabel = top;
            newsHolder.popularizeImage = click;
            newsHolder.commentCount = comment;
            newsHolder.commentEndImage = commentEndImage;
            newsHolder.videoContainer = videoLayout;
            newsHolder.playIcon = playImageView;
            newsHolder.time = time;
            // The cover is a BgImageView created in code, not found in the layout. It is made once
            // per inflated row and handed to videoCallback on every bind.
            newsHolder.coverImage = new BgImageView(appContext);
            newsHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(R.layout.item_news_video, newsHolder);
        } else {
            newsHolder = (VideoHolder) convertView.getTag(R.layout.item_news_video);
        }

        // The cover picture is loaded from video_image into the BgImageView's inner imageView,
        // with 0 passed as the default.
        UiHelper.displayImageWithDefault(appContext,
                newsHolder.coverImage.imageView, videoNews.getVideo_image(), 0);
        // Without a callback the row shows only its title, label and time; nothing in this adapter
        // places the cover or container.
        if (videoCallback != null ) {
            videoCallback.bindItem(position, newsHolder.coverImage, newsHolder.videoContainer, newsHolder.playIcon);
        }
        newsHolder.title.setText(videoNews.getTitle());
        if (TextUtils.isEmpty(videoNews.getLabel())) {
            newsHolder.hotLabel.setVisibility(View.GONE);
        } else {
            newsHolder.hotLabel.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(newsHolder.hotLabel, videoNews.getLabel(),
                    videoNews.getLabelColor(), videoNews.getLabelbgcolor(),
                    videoNews.getLabel_model());
        }
        // Video rows never show the comment count or its icon, whatever the item's adid or comment
        // values are.
        newsHolder.commentEndImage.setVisibility(View.INVISIBLE);
        newsHolder.commentCount.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(videoNews.getTime())){
            newsHolder.time.setVisibility(View.VISIBLE);
            newsHolder.time.setText(videoNews.getTime());
        } else {
            newsHolder.time.setVisibility(View.GONE);
        }
        // Uses news rather than videoNews; both name the same object.
        if (readStatusTracker != null) {
            readStatusTracker.applyColorForId(news.getNewsid(), new TextView[]{newsHolder.title});
        }
        return convertView;
    }


    /**
     * Views of item_news_video plus the cover view created in code. This is the only holder whose
     * comment icon is an ImageView.
     */
    class VideoHolder {
        public TextView title;
        public TextView hotLabel;
        public ImageView popularizeImage;
        public TextView commentCount;
        public ImageView commentEndImage;

        public TextView time;

        public FrameLayout videoContainer;
        public ImageView playIcon;
        public BgImageView coverImage;
    }

    /**
     * Shared by the three-image, banner and both VR rows, and each fills only the fields its
     * layout has. secondImage and thirdImage are set only for item_news2. commentCount and
     * commentEndImage are set only for the two news layouts, not for the VR ones.
     */
    class VrHolder {
        public ImageView thumbnail;
        public ImageView secondImage;
        public ImageView thirdImage;
        public TextView title;
        public TextView label;
        public ImageView popularizeImage;

        public TextView commentCount;
        public TextView time;
        public TextView commentEndImage;
    }

    /**
     * Views of item_news_leader: one image for the left leader and one for the right.
     */
    class LeaderHolder {
        public ImageView leftImage;
        public ImageView rightImage;
    }

    /**
     * Views of item_news only, used by the single-thumbnail row and by the fallback for unknown
     * modeType values.
     */
    class NewsHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView hotLabel;

        public TextView commentCount;
        public TextView time;
        public TextView commentEndImage;

    }

    /**
     * 头部领导人item
     */
    private View bindLeaderItem(View convertView, ViewGroup parent, List<NewsLeader> newsLeaders) {
        LeaderHolder newsHolder;
        // The view is reused only when it has a LeaderHolder under item_news_leader's key.
        if (convertView == null || (convertView != null && convertView.getTag(R.layout.item_news_leader)== null)) {
            newsHolder = new LeaderHolder();
            convertView = LayoutInflater.from(appContext).inflate(
                    R.layout.item_news_leader, parent, false);
            ImageView leftImage = (ImageView) convertView.findViewById(R.id.left_img);
            ImageView rightImage = (ImageView) convertView.findViewById(R.id.right_img);
            newsHolder.leftImage = leftImage;
            newsHolder.rightImage = rightImage;
            // Both images are capped at 300 dp, converted to pixels with DensityUtil, and this is
            // set once when the layout is inflated.
            newsHolder.leftImage.setMaxHeight(DensityUtil.dip2px(300.0F));
            newsHolder.rightImage.setMaxHeight(DensityUtil.dip2px(300.0F));
            convertView.setTag(R.layout.item_news_leader, newsHolder);
        } else {
            newsHolder = (LeaderHolder) convertView.getTag(R.layout.item_news_leader);
        }
        // Each entry with isIsLeft set draws into the left image, and if several have it set, the
        // last one wins. An entry that is not left draws into the right image only when the list
        // has two or more entries, so with one entry the right image is not touched.
        if (newsLeaders.size() > 0) {
            for (int i = 0; i < newsLeaders.size(); i++) {
                final NewsLeader leader = newsLeaders.get(i);
                if ( leader.isIsLeft()) {
                    UiHelper.displayImage(appContext, newsHolder.leftImage, leader.getPhoto());
                    // The listener is set again on every bind, so a recycled row opens
                    // ZhuanLanActivity with the photo and id of the leader bound last; the final
                    // local keeps that leader for the click.
                    newsHolder.leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 专栏
                            ZhuanLanActivity.start(appContext,leader.getPhoto(),leader.getId());
                        }
                    });
                } else {
                    if (newsLeaders.size() > 1) {
                        // As on the left side, the last right-side entry in the list sets both the
                        // image and the click target.
                        UiHelper.displayImage(appContext, newsHolder.rightImage, leader.getPhoto());
                        newsHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 专栏
                                ZhuanLanActivity.start(appContext,leader.getPhoto(),leader.getId());
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }
}
