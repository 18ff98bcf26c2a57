/*
 * Feeds a ListView with news rows for one channel, with an optional first row used as a header.
 * There is a header when the ad list is non-empty or when the channel's tag equals "lianzheng".
 * For "lianzheng" the header embeds a ProbityEntranceActivity window; for any other channel it is
 * an auto-scrolling ad carousel. Each other position maps to newsList, shifted down by one when a
 * header exists, and getView picks a bind method from the news mode type and display mode. Callers
 * that change the shared lists must call notifyDataSetChanged, which recomputes the header flag
 * before the list is drawn again.
 */
package com.obrenia.yongpai.adapter;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.BaseLoopView;
import com.obrenia.yongpai.activity.probity.ProbityEntranceActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.fragment.NewsFragment;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.vr.bean.Vr;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.videoplayer.VideoPlayer;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.ImageLoadCallback;
import com.pl.yongpai.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Item ids are plain positions, and no view type count is declared, so a recycled row can reach
 * any bind method. Each bind method guards against this by reading its holder from a tag keyed by
 * its own layout id.
 */
public class NewsAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the caller's later edits to this list are what the adapter
     * renders. getCount, getItem and getView read it live each time.
     */
    private List<News> newsList;
    /**
     * Ad entries for the carousel header. Its emptiness decides the header for channels other than
     * "lianzheng", and notifyDataSetChanged reads it again.
     */
    private List<DaoduNews> adList;
    private Context context;
    /**
     * Supplies the "lianzheng" tag check that forces a header, the name getItem returns for that
     * header, and the id that keys the video player.
     */
    private ChannelItem channel;
    private ImageLoader2 imageLoader;
    /**
     * Shared by the single-image and three-image layouts. It shows the loaded bitmap, or the
     * default news image when loading fails.
     */
    private ImageLoadCallback<ImageView> imageCallback;
    /**
     * Used only for rows whose image is a RatioGifImageView set to 5:2. Besides setting the image,
     * it fixes the view height from imageWidth.
     */
    private ImageLoadCallback<ImageView> ratioImageCallback;
    /**
     * True when position 0 is a header rather than a news item. Every position-to-index conversion
     * in getCount, getItem and getView depends on it.
     */
    private boolean hasHeader = false;
    private boolean notified;
    public int selectedIndex = -1;
    private ReadStatusCache readStatusManager;

    private NewsAcross newsAcross;

    /**
     * Screen width less 20dp, in pixels, computed once in the constructor, so a later change of
     * width is not picked up.
     */
    private int imageWidth;

    /**
     * May be null. In that case a video row still shows its play button, but clicking it does
     * nothing.
     */
    private VideoPlayer videoPlayer;

    /**
     * Created on the first "lianzheng" header bind and reused after that, so the embedded activity
     * is always started through the same manager.
     */
    private LocalActivityManager probityManager;

    /**
     * adList and channel must be non-null, because both are dereferenced right away to decide
     * whether there is a header.
     */
    public NewsAdapter(Context context, ImageLoader2 imageLoader, ChannelItem channel, List<News> newsList,
                       List<DaoduNews> adList, NewsAcross newsAcross, ReadStatusCache readStatusManager,VideoPlayer
                               player) {
        this.newsList = newsList;
        this.adList = adList;
        this.readStatusManager = readStatusManager;
        this.videoPlayer = player;
        hasHeader = !adList.isEmpty();
        // The "lianzheng" channel always has a header, even with no ads. notifyDataSetChanged
        // repeats this same two-step rule, and the two must stay in step.
        if ("lianzheng".equals(channel.getTag())) {
            hasHeader = true;
        }
        this.context = context;
        this.channel = channel;
        this.imageLoader = imageLoader;
        this.newsAcross = newsAcross;

        // Example: a 1080px-wide screen at density 3 gives 1080 − 60 = 1020px.
        imageWidth = AppUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 20.0F);

        imageCallback = new ImageLoadCallback<ImageView>() {

            @Override
            public void onLoadSuccess(ImageView view, String url, Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailure(ImageView view, String url, Drawable drawable) {
                view.setImageResource(R.drawable.default_news_img_1);
            }
        };
        ratioImageCallback = new ImageLoadCallback<ImageView>() {

            @Override
            public void onLoadSuccess(ImageView view, String url, Bitmap bitmap) {
                // Integer arithmetic divides before it multiplies. For 1020, 1020 / 5 = 204 and
                // 204 × 2 = 408px. For 1018 it gives 203 × 2 = 406px, not 407.2.
                view.getLayoutParams().height = imageWidth / 5 * 2;
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailure(ImageView view, String url, Drawable drawable) {
                // The failure path sets the same height, so the default image fills the same slot
                // a loaded image would.
                view.getLayoutParams().height = imageWidth / 5 * 2;
                view.setImageResource(R.drawable.default_news_img_1);
            }
        };
    }

    public void setListener(OnNewsActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Example: 10 news items plus a header give 11 rows. With an empty newsList and a header,
        // the list still shows the single header row.
        return hasHeader ? newsList.size() + 1 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (hasHeader) {
            if (position == 0) {
                // Item 0 is the channel name for "lianzheng" and the whole ad list otherwise, so
                // callers must check the type of item 0 before using it.
                obj = "lianzheng".equals(channel.getTag()) ? channel.getName() : adList;
            } else {
                // Shifted by one because the header takes position 0.
                obj = newsList.get(position - 1);
            }
        } else {
            obj = newsList.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Position 0 counts as the header only when hasHeader is set. Otherwise it falls through
        // to newsList.get(0) like any other row.
        if (0 == position && hasHeader) {
            if ("lianzheng".equals(channel.getTag())) {
                // The embedded window's decor view stores itself as a tag under this layout id. A
                // recycled header row is therefore returned as it is, and the activity is not
                // started again.
                if (convertView != null && convertView.getTag(R.layout.activity_probity_entrance) != null) {
                    view = (View) convertView.getTag(R.layout.activity_probity_entrance);
                } else {
                    if (probityManager == null) {
                        // The cast requires the adapter's context to be an Activity for this
                        // channel; any other Context throws ClassCastException. dispatchCreate
                        // puts the manager into its created state before the first startActivity
                        // call.
                        probityManager = new LocalActivityManager((Activity) context, true);
                        probityManager.dispatchCreate(new Bundle());
                    }
                    LocalActivityManager manager = probityManager;
                    Intent intent = new Intent(context, ProbityEntranceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The decor view of the started activity's window becomes the header row
                    // itself. The fixed id "subActivity2" names the activity's entry inside this
                    // manager.
                    view = manager.startActivity("subActivity2", intent).getDecorView();
                    // This self-tag is exactly what the reuse check above looks for on later
                    // binds.
                    view.setTag(R.layout.activity_probity_entrance, view);
                }
            } else {
                // A new carousel is inflated and started on every call. convertView is not used on
                // this path.
                view = createLoopView(adList);
            }
        } else {
            // Example: with a header, position 3 reads newsList.get(2); without one, it reads
            // newsList.get(3).
            final int index = hasHeader ? position - 1 : position;
            final News news = newsList.get(index);
            if (0 == news.getModeType()) {// 图文
                // A missing display mode falls back to 1, the single-image layout. An unknown mode
                // gives a bare placeholder View, which carries no holder tag, so it is never
                // reused as a real row.
                int display = news.getDisplaymode() != null ? news.getDisplaymode(): 1;
                switch (display) {
                    case 1:
                        view = bindNewsItem(convertView, viewGroup, news);
                        break;
                    case 2:
                        view = bindNews2Item(convertView, viewGroup, news);
                        break;
                    case 3:
                        view = bindNews3Item(convertView, viewGroup, news);
                        break;
                    default:
                        view = new View(context);
                        break;
                }
            } else if (1 == news.getModeType()) {// 直播
                // Live rows use the same fallback from null to 1 and the same three display modes,
                // each mapped to a live layout.
                switch (news.getDisplaymode() != null ? news.getDisplaymode() : 1) {
                    case 1:
                        view = bindLiveItem(convertView, viewGroup, news);
                        break;
                    case 2:
                        view = bindLive2Item(convertView, viewGroup, news);
                        break;
                    case 3:
                        view = bindLive3Item(convertView, viewGroup, news);
                        break;
                    default:
                        view = new View(context);
                        break;
                }
            } else if (3 == news.getModeType()) {//视频
                // The video binder gets the raw adapter position, header included. That same
                // position is passed to both attach and setPlaying.
                view = bindVideoItem(convertView, viewGroup, position, news);
            }else if (4 == news.getModeType()){//vr视频
                view = bindVrItem(convertView, viewGroup, news);
            }else if (5 == news.getModeType()){//vr视频带缩略
                view = bindVrBitmapItem(convertView, viewGroup, news);
            } else {
                // Any mode type other than 0, 1, 3, 4 and 5 renders as an empty View.
                view = new View(context);
            }
        }
        return view;
    }

    /**
     * Binds a video row. The thumbnail ImageView is created in code instead of being found in the
     * layout. It is handed to videoPlayer.attach together with the row's FrameLayout and play
     * button.
     */
    private View bindVideoItem(View convertView, ViewGroup viewGroup, final int position, final News news) {
        View view = convertView;
        VideoHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_news_video) != null) {
            holder = (VideoHolder) convertView.getTag(R.layout.item_news_video);
        } else {
            holder = new VideoHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news_video, viewGroup, false);
            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView comments = (TextView) view.findViewById(R.id.tv_item_news_comment);
            ImageView commentEnd = (ImageView) view.findViewById(R.id.tv_item_news_comment_end);
            TextView time = (TextView) view.findViewById(R.id.tv_item_news_time);
            FrameLayout video = (FrameLayout) view.findViewById(R.id.fl_video);
            ImageView start = (ImageView) view.findViewById(R.id.iv_video_start);
            holder.title = title;
            holder.hot = hot;
            holder.popularize = popularize;
            holder.comments = comments;
            holder.commentEnd = commentEnd;
            holder.videoLayout = video;
            holder.playButton = start;
            holder.time = time;

            // FIT_XY stretches the frame to fill the view bounds. The default image shows until
            // the real thumbnail arrives.
            holder.thumbnail = new ImageView(context);
            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.thumbnail.setImageResource(R.drawable.default_news_img_1);
            view.setTag(R.layout.item_news_video, holder);
        }
        // A new callback object is created on every bind, but it behaves the same as
        // imageCallback.
        imageLoader.display(holder.thumbnail, news.getVideo_image(), new ImageLoadCallback<ImageView>() {

            @Override
            public void onLoadSuccess(ImageView view, String url, Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailure(ImageView view, String url, Drawable drawable) {
                view.setImageResource(R.drawable.default_news_img_1);
            }
        });
        // attach runs on every bind, so a recycled holder is tied to its new position. The key
        // joins NewsFragment.TAG with the channel id, which gives each channel's list its own key.
        if (videoPlayer != null) {
            videoPlayer.attach(position, holder.thumbnail, NewsFragment.TAG + channel.getId(), holder.videoLayout, holder
                    .playButton);
        }

        // The listener is replaced on each bind so that it captures this row's position and news
        // item.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if(videoPlayer != null) {
					// notifyDataSetChanged only schedules the redraw. The rebinds it causes run
					// after setPlaying and play have returned, so their attach calls see the new
					// playing position.
					notifyDataSetChanged();
					videoPlayer.setPlaying(position, NewsFragment.TAG + channel.getId());
					videoPlayer.play(news.getVideo_url());
				}
            }
        });

        holder.title.setText(news.getTitle());

        // A null or empty label hides the tag view with GONE, so it takes no space.
        if (TextUtils.isEmpty(news.getLabel())) {
            holder.hot.setVisibility(View.GONE);
        } else {
            holder.hot.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
        }
        // Example: 9999 shows "9999", while 12000 shows "1.2万" because count / 10000.0 is a
        // double. 15555 shows "1.5555万", since no rounding is applied.
        if(news.getNewsComments()!=null){
            holder.commentEnd.setVisibility(View.VISIBLE);
            holder.comments.setVisibility(View.VISIBLE);
            int count = news.getNewsComments();
            if (count >= 10000) {
                holder.comments.setText(count / 10000.0 + "万");
            } else {
                holder.comments.setText(count + "");
            }
        }else {
            // INVISIBLE keeps both views' space in the layout, where GONE would remove it.
            holder.commentEnd.setVisibility(View.INVISIBLE);
            holder.comments.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(news.getTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(news.getTime());
        } else {
            holder.time.setVisibility(View.GONE);
        }
        // Runs last on every bind, so a recycled title gets the read-status colour for its new
        // news id.
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Binds a VR row with one 5:2 image. The image URL comes from the nested Vr object, not from
     * the news thumbnail fields.
     */
    private View bindVrItem(View convertView, ViewGroup viewGroup, News news) {
        View view = convertView;
        VrHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_news_vr) != null) {
            holder = (VrHolder) convertView.getTag(R.layout.item_news_vr);
        } else {
            holder = new VrHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news_vr, viewGroup, false);
            ImageView image = (ImageView) view.findViewById(R.id.iv_news1);
            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            ImageView popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView time = (TextView) view.findViewById(R.id.tv_item_news_time);
            TextView hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            holder.image = image;
            ((RatioGifImageView)holder.image).setScale(5, 2);
            holder.title = title;
            holder.popularize = popularize;
            holder.time = time;
            holder.hot = hot;
            view.setTag(R.layout.item_news_vr, holder);
        }
        Vr vr = news.getVr();
        // The image is loaded only when the row has a VR entry with a non-empty image URL.
        // Otherwise the default image is shown.
        if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
            AppUtil.displayImage(imageLoader, holder.image, vr.getVideo_image(), ratioImageCallback);
        } else {
            holder.image.setImageResource(R.drawable.default_news_img_1);
        }

        holder.title.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getLabel())) {
            holder.hot.setVisibility(View.GONE);
        } else {
            holder.hot.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news
                    .getLabel_model());
        }

        if (!TextUtils.isEmpty(news.getTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(news.getTime());
        } else {
            holder.time.setVisibility(View.GONE);
        }
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Uses the same holder and binding steps as bindVrItem, but with its own layout and tag key.
     * The VR image is loaded only when a VR image URL is present.
     */
    private View bindVrBitmapItem(View convertView, ViewGroup viewGroup, News news) {
        View view = convertView;
        VrHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_news_vr_bitmap) != null) {
            holder = (VrHolder) convertView.getTag(R.layout.item_news_vr_bitmap);
        } else {
            holder = new VrHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news_vr_bitmap, viewGroup, false);
            ImageView image = (ImageView) view.findViewById(R.id.iv_news1);
            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            ImageView popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView time = (TextView) view.findViewById(R.id.tv_item_news_time);
            TextView hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            holder.image = image;
            ((RatioGifImageView)holder.image).setScale(5, 2);
            holder.title = title;
            holder.popularize = popularize;
            holder.time = time;
            holder.hot = hot;
            view.setTag(R.layout.item_news_vr_bitmap, holder);
        }
        Vr vr = news.getVr();
        if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
            AppUtil.displayImage(imageLoader, holder.image, vr.getVideo_image(), ratioImageCallback);
        }

        holder.title.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getLabel())) {
            holder.hot.setVisibility(View.GONE);
        } else {
            holder.hot.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news
                    .getLabel_model());
        }

        if (!TextUtils.isEmpty(news.getTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(news.getTime());
        } else {
            holder.time.setVisibility(View.GONE);
        }
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Binds the single-thumbnail article row, loading its image from tb1 with the plain callback.
     */
    private View bindNewsItem(View convertView, ViewGroup viewGroup, News news) {
        View view = convertView;
        NewsHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_news) != null) {
            holder = (NewsHolder) convertView.getTag(R.layout.item_news);
        } else {
            holder = new NewsHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news, viewGroup, false);
            ImageView img = (ImageView) view.findViewById(R.id.iv_news);
            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            TextView comments = (TextView) view.findViewById(R.id.tv_item_news_comment);
            TextView comments_end=(TextView)view.findViewById(R.id.tv_news_comment_end);
            TextView time = (TextView) view.findViewById(R.id.tv_item_news_time);
            holder.image = img;
            holder.title = title;
            holder.hot = hot;
            holder.comments = comments;
            holder.commentEnd=comments_end;
            holder.time = time;
            view.setTag(R.layout.item_news, holder);
        }
        AppUtil.displayImage(imageLoader, holder.image, news.getTb1(), imageCallback);

        holder.title.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getLabel())) {
            holder.hot.setVisibility(View.GONE);
        } else {
            holder.hot.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news
                    .getLabel_model());
        }

        // A row counts as promoted when it has an ad id or a non-zero enablebodyurl, and its
        // comment count is then hidden. The count view goes INVISIBLE and keeps its space, while
        // the end view goes GONE.
        if (news.getAdid() != null || news.getEnablebodyurl()!=0) {//显示广告
            holder.comments.setVisibility(View.INVISIBLE);
            holder.commentEnd.setVisibility(View.GONE);
        } else {
            holder.comments.setVisibility(View.VISIBLE);
            holder.commentEnd.setVisibility(View.VISIBLE);
            // A null comment count shows "0" here, whereas the video row hides both comment views
            // instead.
            holder.comments.setText(news.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news
                    .getNewsComments()));
        }
        if (!TextUtils.isEmpty(news.getTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(news.getTime());
        } else {
            holder.time.setVisibility(View.GONE);
        }
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Binds the three-thumbnail article row from tb1, tb2 and tb3, reusing VrHolder with image2
     * and image3 filled in.
     */
    private View bindNews2Item(View convertView, ViewGroup viewGroup, News news) {
        View view = convertView;
        VrHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_news2) != null) {
            holder = (VrHolder) convertView.getTag(R.layout.item_news2);
        } else {
            holder = new VrHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news2, viewGroup, false);
            ImageView image1 = (ImageView) view.findViewById(R.id.iv_news1);
            ImageView image2 = (ImageView) view.findViewById(R.id.iv_news2);
            ImageView image3 = (ImageView) view.findViewById(R.id.iv_news3);

            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView comments = (TextView) view.findViewById(R.id.tv_item_news_comment);
            TextView time = (TextView) view.findViewById(R.id.tv_item_news_time);
            TextView comments_end=(TextView)view.findViewById(R.id.tv_news_comment_end);
            holder.image = image1;
            holder.image2 = image2;
            holder.image3 = image3;
            holder.title = title;
            holder.hot = hot;
            holder.popularize = popularize;
            holder.comments = comments;
            holder.time = time;
            holder.commentEnd=comments_end;
            view.setTag(R.layout.item_news2, holder);
        }
        AppUtil.displayImage(imageLoader, holder.image, news.getTb1(), imageCallback);
        AppUtil.displayImage(imageLoader, holder.image2, news.getTb2(), imageCallback);
        AppUtil.displayImage(imageLoader, holder.image3, news.getTb3(), imageCallback);

        holder.title.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getLabel())) {
            holder.hot.setVisibility(View.GONE);
        } else {
            holder.hot.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news
                    .getLabel_model());
        }

        // This uses the same rule for promoted rows and the same mix of INVISIBLE and GONE as the
        // single-thumbnail row.
        if (news.getAdid() != null || news.getEnablebodyurl()!=0) {//显示广告
            holder.comments.setVisibility(View.INVISIBLE);
            holder.commentEnd.setVisibility(View.GONE);
        } else {
            holder.comments.setVisibility(View.VISIBLE);
            holder.commentEnd.setVisibility(View.VISIBLE);
            holder.comments.setText(news.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news
                    .getNewsComments()));
        }
        if (!TextUtils.isEmpty(news.getTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(news.getTime());
        } else {
            holder.time.setVisibility(View.GONE);
        }
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Binds an article row with one large 5:2 image from tb1, using ratioImageCallback and a
     * VrHolder.
     */
    private View bindNews3Item(View convertView, ViewGroup viewGroup, News news) {
        View view = convertView;
        VrHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_news3) != null) {
            holder = (VrHolder) convertView.getTag(R.layout.item_news3);
        } else {
            holder = new VrHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news3, viewGroup, false);
            ImageView image = (ImageView) view.findViewById(R.id.iv_news1);
            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView comments = (TextView) view.findViewById(R.id.tv_item_news_comment);
            TextView comments_end=(TextView)view.findViewById(R.id.tv_item_news_comment_end);
            TextView time = (TextView) view.findViewById(R.id.tv_item_news_time);
            holder.image = image;
            ((RatioGifImageView)holder.image).setScale(5, 2);
            holder.title = title;
            holder.hot = hot;
            holder.popularize = popularize;
            holder.comments = comments;
            holder.commentEnd=comments_end;
            holder.time = time;
            view.setTag(R.layout.item_news3, holder);
        }
        AppUtil.displayImage(imageLoader, holder.image, news.getTb1(), ratioImageCallback);

        holder.title.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getLabel())) {
            holder.hot.setVisibility(View.GONE);
        } else {
            holder.hot.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news
                    .getLabel_model());
        }

        // In this layout both comment views go INVISIBLE, so both keep their space when the row is
        // promoted.
        if (news.getAdid() != null || news.getEnablebodyurl()!=0) {//显示广告
            holder.comments.setVisibility(View.INVISIBLE);
            holder.commentEnd.setVisibility(View.INVISIBLE);
        } else {
            holder.comments.setVisibility(View.VISIBLE);
            holder.commentEnd.setVisibility(View.VISIBLE);
            holder.comments.setText(news.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news
                    .getNewsComments()));
        }
        if (!TextUtils.isEmpty(news.getTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(news.getTime());
        } else {
            holder.time.setVisibility(View.GONE);
        }
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Binds a live row with one image. Here the label is styled into the status view instead of a
     * hot tag.
     */
    private View bindLiveItem(View convertView, ViewGroup viewGroup, News news) {
        View view = convertView;
        LiveHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_live) != null) {
            holder = (LiveHolder) convertView.getTag(R.layout.item_live);
        } else {
            holder = new LiveHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_live, viewGroup, false);
            ImageView img = (ImageView) view.findViewById(R.id.iv_live);
            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView time = (TextView) view.findViewById(R.id.tv_item_live_time);
            holder.image = img;
            holder.title = title;
            holder.status = status;
            holder.time = time;
            view.setTag(R.layout.item_live, holder);
        }
        AppUtil.displayImage(imageLoader, holder.image, news.getTb1(), imageCallback);

        holder.title.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getLabel())) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news
                    .getLabel_model());
        }
        // For live rows, the news tag text goes into the time view. If the tag is empty, the view
        // is cleared.
        if (!TextUtils.isEmpty(news.getTag())) {
            holder.time.setText(news.getTag());
        } else {
            holder.time.setText("");
        }
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Binds a live row with three images from tb1 to tb3. When the news tag is non-empty, it fills
     * the time view.
     */
    private View bindLive2Item(View convertView, ViewGroup viewGroup, News news) {
        View view = convertView;
        LiveGalleryHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_live2) != null) {
            holder = (LiveGalleryHolder) convertView.getTag(R.layout.item_live2);
        } else {
            holder = new LiveGalleryHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_live2, viewGroup, false);
            ImageView image1 = (ImageView) view.findViewById(R.id.iv_live1);
            ImageView image2 = (ImageView) view.findViewById(R.id.iv_live2);
            ImageView image3 = (ImageView) view.findViewById(R.id.iv_live3);
            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView time = (TextView) view.findViewById(R.id.tv_item_live_time);
            holder.image1 = image1;
            holder.image2 = image2;
            holder.image3 = image3;
            holder.title = title;
            holder.status = status;
            holder.time = time;
            view.setTag(R.layout.item_live2, holder);
        }
        AppUtil.displayImage(imageLoader, holder.image1, news.getTb1(), imageCallback);
        AppUtil.displayImage(imageLoader, holder.image2, news.getTb2(), imageCallback);
        AppUtil.displayImage(imageLoader, holder.image3, news.getTb3(), imageCallback);

        holder.title.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getLabel())) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news
                    .getLabel_model());
        }
        if (!TextUtils.isEmpty(news.getTag())) {
            holder.time.setText(news.getTag());
        }
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Binds a live row with one large 5:2 image. Only image1 of LiveGalleryHolder is filled;
     * image2 and image3 stay null for this layout.
     */
    private View bindLive3Item(View convertView, ViewGroup viewGroup, News news) {
        View view = convertView;
        LiveGalleryHolder holder;
        if (convertView != null && convertView.getTag(R.layout.item_live3) != null) {
            holder = (LiveGalleryHolder) convertView.getTag(R.layout.item_live3);
        } else {
            holder = new LiveGalleryHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_live3, viewGroup, false);
            ImageView image1 = (ImageView) view.findViewById(R.id.iv_live1);
            TextView title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView time = (TextView) view.findViewById(R.id.tv_item_live_time);
            holder.image1 = image1;
            ((RatioGifImageView)holder.image1).setScale(5, 2);
            holder.title = title;
            holder.status = status;
            holder.time = time;
            view.setTag(R.layout.item_live3, holder);
        }
        AppUtil.displayImage(imageLoader, holder.image1, news.getTb1(), ratioImageCallback);

        holder.title.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getLabel())) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            AppUtil.setStyledText(holder.status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news
                    .getLabel_model());
        }
        if (!TextUtils.isEmpty(news.getTag())) {
            holder.time.setText(news.getTag());
        }
        readStatusManager.applyColorForId(news.getNewsid(), holder.title);
        return view;
    }

    /**
     * Holders cache findViewById results. Each holder is stored on its row under that row's layout
     * id, which lets a bind method tell rows of its own layout from others.
     */
    class VideoHolder {
        public ImageView thumbnail;
        public ImageView playButton;
        public FrameLayout videoLayout;
        public TextView title;
        public TextView hot;
        public ImageView popularize;
        public TextView comments;
        public TextView time;
        public ImageView commentEnd;
    }

    /**
     * Shared by the VR, VR-thumbnail, three-image and large-image layouts, and fields a layout
     * lacks stay null. Here commentEnd is a TextView, while in VideoHolder it is an ImageView.
     */
    class VrHolder{
        public ImageView image;
        public ImageView image2;
        public ImageView image3;
        public TextView title;
        public TextView hot;
        public ImageView popularize;
        public TextView comments;
        public TextView time;
        public TextView commentEnd;
    }

    /**
     * Used only by the single-thumbnail article layout.
     */
    class NewsHolder {
        public ImageView image;
        public TextView title;
        public TextView hot;
        public TextView comments;
        public TextView time;
        public TextView commentEnd;
    }

    /**
     * Used only by the single-image live layout.
     */
    class LiveHolder {
        public ImageView image;
        public TextView title;
        public TextView status;
        public TextView time;
    }

    /**
     * Used by the three-image and large-image live layouts.
     */
    class LiveGalleryHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public TextView title;
        public TextView status;
        public TextView time;
    }


    private OnNewsActionListener listener;

    public interface OnNewsActionListener {

    }

    /**
     * Builds the ad carousel header. It inflates the loop widget, wires item clicks and makes one
     * indicator dot per ad. It then keeps the label, dots and description in step with page
     * changes, loads the items and starts auto-scrolling.
     */
    private View createLoopView(final List<DaoduNews> ads) {
        // Inflating with a null parent drops the root element's layout_ attributes from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_looperview, null);
        AdLoopView looper = (AdLoopView) view.findViewById(R.id.looperView);
        // 设置数据显示的布局样式
        looper.setLoopLayout(R.layout.widget_looperview_customlayout);
        /* 注册每个数据项点击监听 **/
        looper.setOnClickListener(new com.kevin.loopview.internal.BaseLoopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PagerAdapter adapter, View view, int realPosition, int pagePosition) {
                // realPosition indexes ads directly, so the carousel items must stay in ad-list
                // order. Only the fields copied below reach the News object that NewsNavigator
                // opens.
                DaoduNews daoduNews = ads.get(realPosition);
                News news = new News();
                news.setNewsid(daoduNews.getNewsid());
                news.setModeType(daoduNews.getModeType());
                news.setTitle(daoduNews.getTitle());
                news.setVideo_image(daoduNews.getVideo_image());
                news.setVideo_url(daoduNews.getVideo_url());
                news.setVideo_news_forward_url(daoduNews.getVideo_news_forward_url());
                news.setUrl(daoduNews.getUrl());
                news.setEnablebodyurl(daoduNews.getEnablebodyurl());
                NewsNavigator.openNews(context, news);
            }
        });

        final TextView label = (TextView) view.findViewById(R.id.loop_lable);
        final LinearLayout dots = (LinearLayout) view.findViewById(R.id.loop_dots);
        final TextView desc = (TextView) view.findViewById(R.id.loop_desc);
        if (null != dots) {
            dots.removeAllViews();
            // One dot per ad, in ad order, so dot i stands for ads.get(i). Only the first starts
            // enabled, to match the first page.
            for (int i = 0; i < ads.size(); i++) {
                ImageView dotImageView = new ImageView(context);
                dotImageView.setBackgroundResource(R.drawable.guide_dot_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The right margin of 5 is in pixels, not dp.
                params.setMargins(0, 0, 5, 0);
                if (i == 0) {
                    // 默认选中第一个
                    dotImageView.setEnabled(true);
                } else {
                    dotImageView.setEnabled(false);
                }
                dots.addView(dotImageView, params);
            }
        }
        looper.setOnLoopListener(new BaseLoopView.OnLoopListener() {
            @Override
            public void onLoopToStart(int selectedIndex) {
            }

            @Override
            public void onLoopToEnd(int scrolledIndex) {
            }

            @Override
            public void onLoopToNext(int wouldSelectIndex) {
                // Indexes outside the ad list are ignored, and this includes -1.
                if (wouldSelectIndex < 0 || wouldSelectIndex >= ads.size()) {
                    return;
                }
                DaoduNews daoduNews = ads.get(wouldSelectIndex);
                if (null != daoduNews) {
                    // The fourth argument here is the mode type, whereas the list rows pass the
                    // label model in that slot.
                    AppUtil.setStyledText(label, daoduNews.getLabel(), daoduNews.getLabelColor(), daoduNews.getLabelbgcolor
                            (), daoduNews.getModeType());
                    // Every dot is disabled first, so only the selected dot is enabled afterwards.
                    if (null != dots && wouldSelectIndex != -1) {
                        for (int i = 0; i < dots.getChildCount(); i++) {
                            dots.getChildAt(i).setEnabled(false);
                        }
                    }
                    if (null != dots) {
                        // wouldSelectIndex is below ads.size(), which equals the number of dots,
                        // so getChildAt returns an existing dot.
                        dots.getChildAt(wouldSelectIndex).setEnabled(true);
                    }
                    if (null != desc) {
                        // An empty title hides the description strip instead of showing blank
                        // text.
                        if (!TextUtils.isEmpty(daoduNews.getTitle())) {
                            if (desc.getVisibility() != View.VISIBLE) {
                                desc.setVisibility(View.VISIBLE);
                            }
                            desc.setText(daoduNews.getTitle());
                        } else {
                            if (desc.getVisibility() == View.VISIBLE) {
                                desc.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
        com.kevin.loopview.internal.LoopData loopData = new com.kevin.loopview.internal.LoopData();
        List<com.kevin.loopview.internal.LoopData.ItemData> temList = new ArrayList<>();
        // Items are added in ad order, which is the order that realPosition and wouldSelectIndex
        // use to index back into ads.
        for (int i = 0; i < ads.size(); i++) {
            DaoduNews daoduNews = ads.get(i);
            com.kevin.loopview.internal.LoopData.ItemData loopImageResponse = loopData.new ItemData(daoduNews.getNewsid(), daoduNews.getGuideimage(), null, daoduNews.getTitle(),
                    "ad");
            temList.add(loopImageResponse);
        }
        loopData.items = temList;
        looper.setData(loopData);
        // Auto-scrolling starts at creation. Because getView builds a new carousel on each header
        // bind, every rebuilt header starts its own loop.
        looper.startAutoLoop();
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputed here because adList is the caller's list and may have been filled or cleared
        // since construction. Without this, getCount would keep the old header offset and every
        // row would shift by one.
        hasHeader = !adList.isEmpty();
        if ("lianzheng".equals(channel.getTag())) {
            hasHeader = true;
        }
        notified = true;
        // The superclass call must come after hasHeader is updated, because it tells observers to
        // read getCount and getView again.
        super.notifyDataSetChanged();
    }
}
