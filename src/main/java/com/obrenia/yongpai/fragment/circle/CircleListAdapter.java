/*
 * Binds a list of HotpostBean posts to list rows, one row per post. getView inflates
 * item_circle_list only when no recycled view is offered, caches the row's children in a
 * ViewHolder kept as the view tag, then fills the header, text, comment count and praise count,
 * and hands the media area to bindMedia. Each clickable child gets a small listener object that
 * holds the row position and calls one of this adapter's package-private on...Click methods, which
 * forward to the CircleItemListener when one was given. Video rows are also handed to the
 * ItemBinder, and the praise text is drawn by the shared PraiseHelper.
 */
package com.obrenia.yongpai.fragment.circle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.news.listener.ItemBinder;
import com.pl.yongpai.widget.BgImageView;
import com.pl.yongpai.widget.RatioBgImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CircleListAdapter extends BaseAdapter {

    public int selectedPosition = -1;
	private Context context;
	/**
	 * Held by reference, not copied: getCount, getItem and getView read the caller's list
	 * directly, so changes to it show on the next bind and positions must stay below its size.
	 */
	private List<HotpostBean> items;
	/**
	 * Must be non-null, because getView calls it for every non-null item without a check.
	 */
	private PraiseHelper praiseHelper;
	/**
	 * May be null; every on...Click method checks it first, so clicks are then dropped.
	 */
	private CircleItemListener listener;
	/**
	 * Optional; when null, video rows still get their cover image but videoFrame and videoStart
	 * are not bound.
	 */
	private ItemBinder videoListener;
	
	/**
	 * Filled once per inflated row so recycled rows skip the findViewById lookups; videoImage is
	 * built in code, not found in the layout.
	 */
	public class ViewHolder {
		public RelativeLayout headerLayout;
		public CircleImageView userPhoto;//用户头像
		public TextView userName, userFrom;//用户昵称, 来源圈子
		public TextView topTag, timeText;//置顶标签, 发帖时间
		public TextView titleText, contentText;//标题, 内容
		//视频界面
		public FrameLayout videoLayout, videoFrame;//视频布局, 视频列表
		public ImageView videoStart;//视频开始按钮
		public BgImageView videoImage;//视频图片
		//图片布局
		public LinearLayout imageContainer;//图片容器, 行布局
		public LinearLayout imageRow1, imageRow2;
		public RatioBgImageView image1, image2, image3, image4;//图片列表
		public FrameLayout fourthImageFrame;//第4张图片
		public LinearLayout moreLayout;//超过4张图片的标签布局
		public TextView moreText;//超过4张图片的标签文字
		//评论, 点赞
		public TextView commentText, praiseText;//评论文字, 点赞文字
		
	}
	
	/**
	 * Positions are the adapter positions fixed when the row was last bound; onImageClick's index
	 * is 0 to 3 for the four image slots, and header and title taps both arrive as onItemClick.
	 */
	public interface CircleItemListener {

		void onCommentClick(View clickView, int position);
		void onPraiseClick(View clickView, int position);
		void onUserClick(int position);
		void onImageClick(int position, int index);
		void onItemClick(int position);
	}
	
	public CircleListAdapter(Context context, List<HotpostBean> items
			, PraiseHelper praiseHelper, CircleItemListener listener, ItemBinder videoListener) {
		this.context = context;
		this.items = items;
		this.praiseHelper = praiseHelper;
		this.videoListener = videoListener;
		this.listener = listener;
	}
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an id follows the slot rather than the post when the
		// list changes.
		return pos;
	}

	/**
	 * Returns null when parent is null; otherwise reuses the recycled view's holder or inflates a
	 * new row, then rebinds every field so the previous post's values are overwritten. A null item
	 * leaves the recycled row's old content and listeners untouched.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		if(parent == null) {
			view = null;
		} else {
			// Runs on every bind, so one warning line is logged per row scrolled into view.
			LogUtils.w("FragmentActivity-CircleListAdapter:"+position);
			ViewHolder viewHolder;
			if(view == null) {
				viewHolder = new ViewHolder();
				// attachToRoot is false because the list adds the row itself; passing parent still
				// lets the row's XML layout params apply.
				view = LayoutInflater.from(context).inflate(R.layout.item_circle_list, parent, false);
				
				viewHolder.headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header);
				viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
				viewHolder.contentText = (TextView) view.findViewById(R.id.tv_content);
				viewHolder.userPhoto = (CircleImageView) view.findViewById(R.id.iv_user_photo);
				viewHolder.userName = (TextView) view.findViewById(R.id.tv_user_name);
				viewHolder.userFrom = (TextView) view.findViewById(R.id.tv_user_from);
				viewHolder.topTag = (TextView) view.findViewById(R.id.tv_top);
				viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
				
				// 视频
				viewHolder.videoLayout = (FrameLayout) view.findViewById(R.id.rl_video);
				viewHolder.videoFrame = (FrameLayout) view.findViewById(R.id.fl_video);
				viewHolder.videoStart = (ImageView) view.findViewById(R.id.iv_video_start);
				// The video cover view is not part of the inflated layout; bindMedia passes it to
				// the ItemBinder with videoFrame and videoStart.
				viewHolder.videoImage = new BgImageView(context);
				viewHolder.videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				//1-4张图片
				viewHolder.imageContainer = (LinearLayout) view.findViewById(R.id.ll_img_container);
				viewHolder.imageRow1 = (LinearLayout) view.findViewById(R.id.ll_img_row_1);
				viewHolder.imageRow2 = (LinearLayout) view.findViewById(R.id.ll_img_row_2);
				viewHolder.image1 = (RatioBgImageView) view.findViewById(R.id.rv_1);
				viewHolder.image2 = (RatioBgImageView) view.findViewById(R.id.rv_2);
				viewHolder.image3 = (RatioBgImageView) view.findViewById(R.id.rv_3);
				viewHolder.image4 = (RatioBgImageView) view.findViewById(R.id.rv_4);
				// A 1:1 ratio on each RatioBgImageView keeps all four image slots square.
				viewHolder.image1.setScale(1, 1);
				viewHolder.image2.setScale(1, 1);
				viewHolder.image3.setScale(1, 1);
				viewHolder.image4.setScale(1, 1);
				viewHolder.fourthImageFrame = (FrameLayout) view.findViewById(R.id.fl_4);
				viewHolder.moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
				viewHolder.moreText = (TextView) view.findViewById(R.id.tv_more);
				//评论, 点赞
				viewHolder.commentText = (TextView) view.findViewById(R.id.tv_comment);
				viewHolder.praiseText = (TextView) view.findViewById(R.id.tv_praise);
				
				// The tag is what lets the else branch below recover the holder from a recycled
				// view.
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			HotpostBean item = items.get(position);
			if(item != null) {
				UiHelper.displayImage(context, viewHolder.userPhoto, item.getIcon());//图片加载
				
				// An empty nickname is written as an empty string so a recycled row never keeps
				// the previous post's name.
				if(!TextUtils.isEmpty(item.getNickname())) {
					viewHolder.userName.setText(item.getNickname());
				} else {
					viewHolder.userName.setText("");
				}
				
				if(!TextUtils.isEmpty(item.getCircleName())) {
					// Builds "来自" plus the circle name, then wraps the name in a font tag so
					// Html.fromHtml colours only the name; for a name X the markup is 来自<font
					// color='#3974ea'>X</font>.
					viewHolder.userFrom.setText(Html.fromHtml(("来自" + item.getCircleName()).replace(item.getCircleName(), "<font color='#3974ea'>" + item.getCircleName() + "</font>")));
					// A tap on the circle line reports onUserClick with this row's position.
					viewHolder.userFrom.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(listener != null)
								listener.onUserClick(position);
						}
					});
				} else {
					viewHolder.userFrom.setText("");
				}
				
				// Tag 1 shows the 热 label and tag 2 shows 置顶; any other value hides the label with
				// INVISIBLE, which keeps its space in the header.
				switch(item.getTag()) {
				case 1://热
					viewHolder.topTag.setVisibility(View.VISIBLE);
					viewHolder.topTag.setText("热");
					break;
					
				case 2://置顶
					viewHolder.topTag.setVisibility(View.VISIBLE);
					viewHolder.topTag.setText("置顶");
					break;
					
				default:
					viewHolder.topTag.setVisibility(View.INVISIBLE);
				}
				if(!TextUtils.isEmpty(item.getTime())) {//日期
					viewHolder.timeText.setText(item.getTime());
				} else {
					viewHolder.timeText.setText("");
				}
					
				// Title and body use GONE when empty, so their space collapses, unlike the top
				// tag.
				if(!TextUtils.isEmpty(item.getTitle())) {//标题
					viewHolder.titleText.setVisibility(View.VISIBLE);
					viewHolder.titleText.setText(item.getTitle());
				} else {
					viewHolder.titleText.setVisibility(View.GONE);
				}
					
				if(!TextUtils.isEmpty(item.getBody())) {//描述
					viewHolder.contentText.setVisibility(View.VISIBLE);
					viewHolder.contentText.setText(item.getBody());
				} else {
					viewHolder.contentText.setVisibility(View.GONE);
				}
					
					
				//点赞区
				// 评论
				viewHolder.commentText.setText(String.valueOf(item.getPinglun()));
				// The comment count is the raw number from getPinglun; a new listener is made on
				// each bind, so the position it holds is always the current one.
				viewHolder.commentText.setOnClickListener(CommentClickListener.create(this, position));
				// 点赞
				praiseHelper.updatePraiseTextDrawable(
						item.getPostingsId(), item.getIs_praise()
						, item.getPraise(), viewHolder.praiseText
						, R.drawable.yidianzan, R.drawable.dianzan_icon, 0);
				// PraiseHelper chooses between the yidianzan and dianzan_icon drawables from the
				// post id and is_praise flag and shows the count; a tap passes the praise view and
				// position to onPraiseClick.
				viewHolder.praiseText.setOnClickListener(PraiseClickListener.create(this, position));
				
					
				//媒体
				bindMedia(position, viewHolder, item);
				
				//点击事件
                viewHolder.headerLayout.setOnClickListener(HeaderClickListener.create(this, position));
                // Header and title both end in onItemClick for the same position.
                viewHolder.titleText.setOnClickListener(TitleClickListener.create(this, position));
			}
		}
		
		// Null only when parent was null.
		return view;
	}
	
	/**
	 * 处理媒体区事件
	 */
    private void bindMedia(int position, ViewHolder viewHolder, HotpostBean feed) {

        // A non-empty video list takes priority: the image grid is hidden even if images exist,
        // and images then only add a pic_icon marker beside the nickname.
        List<HotpostimageBean> imageList = feed.getImages();
        List<BaoliaoVideoBean> videoList = feed.getVidios();

        if(videoList != null && !videoList.isEmpty()) {
            viewHolder.imageContainer.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.VISIBLE);
            // Only the first video's image is loaded as the cover.
            UiHelper.displayImage(context, viewHolder.videoImage.imageView, videoList.get(0).getImage());
            if(videoListener != null) {
                // The binder receives the position with the cover, frame and start button.
                videoListener.bindItem(position, viewHolder.videoImage, viewHolder.videoFrame, viewHolder.videoStart);
            }

            if (imageList != null && !imageList.isEmpty()) {
                Drawable drawable = AppUtil.getDrawableById(context, R.drawable.pic_icon);
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its minimum width and height and placed right of the nickname.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.userName.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Cleared here and in the image branch because the row may be recycled from a post
                // that showed the marker.
                viewHolder.userName.setCompoundDrawables(null, null, null, null);
            }

        } else {
            viewHolder.videoLayout.setVisibility(View.GONE);
            viewHolder.userName.setCompoundDrawables(null, null, null, null);
            // With one image, image2 is INVISIBLE so its space stays beside image1, while image3
            // and the fourth frame are GONE.
            if (imageList != null && !imageList.isEmpty()) {
                viewHolder.imageContainer.setVisibility(View.VISIBLE);
                int size = imageList.size();
                // Example: 3 images fill slots 1 to 3 and leave the fourth frame INVISIBLE; 6
                // images fill all four slots and show the more label as "+6", built from the list
                // size.
                switch (size) {
                    case 1:
                        viewHolder.image1.setVisibility(View.VISIBLE);
                        viewHolder.image2.setVisibility(View.INVISIBLE);
                        viewHolder.image3.setVisibility(View.GONE);
                        viewHolder.fourthImageFrame.setVisibility(View.GONE);

                        UiHelper.displayImageWithDefault(context, viewHolder.image1.imageView, imageList.get(0).getImage(), 0);
                        // Every slot is passed to UiHelper on each bind, the unused ones with a
                        // null URL and the same default argument 0.
                        UiHelper.displayImageWithDefault(context, viewHolder.image2.imageView, null, 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image3.imageView, null, 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image4.imageView, null, 0);
                        break;

                    case 2:
                        viewHolder.image1.setVisibility(View.VISIBLE);
                        viewHolder.image2.setVisibility(View.VISIBLE);
                        viewHolder.image3.setVisibility(View.GONE);
                        viewHolder.fourthImageFrame.setVisibility(View.GONE);

                        UiHelper.displayImageWithDefault(context, viewHolder.image1.imageView, imageList.get(0).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image2.imageView, imageList.get(1).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image3.imageView, null, 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image4.imageView, null, 0);
                        break;

                    case 3:
                        viewHolder.image1.setVisibility(View.VISIBLE);
                        viewHolder.image2.setVisibility(View.VISIBLE);
                        viewHolder.image3.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the fourth slot's space next to image3.
                        viewHolder.fourthImageFrame.setVisibility(View.INVISIBLE);

                        UiHelper.displayImageWithDefault(context, viewHolder.image1.imageView, imageList.get(0).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image2.imageView, imageList.get(1).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image3.imageView, imageList.get(2).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image4.imageView, null, 0);
                        break;

                    case 4:
                        viewHolder.image1.setVisibility(View.VISIBLE);
                        viewHolder.image2.setVisibility(View.VISIBLE);
                        viewHolder.image3.setVisibility(View.VISIBLE);
                        viewHolder.fourthImageFrame.setVisibility(View.VISIBLE);
                        // Exactly four images fit, so the more label is hidden; it is shown only
                        // in the default branch.
                        viewHolder.moreLayout.setVisibility(View.GONE);

                        UiHelper.displayImageWithDefault(context, viewHolder.image1.imageView, imageList.get(0).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image2.imageView, imageList.get(1).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image3.imageView, imageList.get(2).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image4.imageView, imageList.get(3).getImage(), 0);

                        break;

                    default:
                        viewHolder.image1.setVisibility(View.VISIBLE);
                        viewHolder.image2.setVisibility(View.VISIBLE);
                        viewHolder.image3.setVisibility(View.VISIBLE);
                        viewHolder.fourthImageFrame.setVisibility(View.VISIBLE);
                        viewHolder.moreLayout.setVisibility(View.VISIBLE);
                        // The text is "+" plus the total number of images, for example 9 images
                        // give "+9".
                        viewHolder.moreText.setText("+" + String.valueOf(imageList.size()));

                        UiHelper.displayImageWithDefault(context, viewHolder.image1.imageView, imageList.get(0).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image2.imageView, imageList.get(1).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image3.imageView, imageList.get(2).getImage(), 0);
                        UiHelper.displayImageWithDefault(context, viewHolder.image4.imageView, imageList.get(3).getImage(), 0);
                        break;
                }
                // Listeners go on all four slots whatever the count; slots that are not VISIBLE
                // get no taps, so a reported index always points at an image in the list.
                viewHolder.image1.setOnClickListener(FirstImageClickListener.create(this, position));
                viewHolder.image2.setOnClickListener(SecondImageClickListener.create(this, position));
                viewHolder.image3.setOnClickListener(ThirdImageClickListener.create(this, position));
                viewHolder.image4.setOnClickListener(FourthImageClickListener.create(this, position));

            } else {
                // With neither videos nor images, both media areas are hidden.
                viewHolder.imageContainer.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Package-private entry points for the per-row listener classes; each one does nothing when no
     * CircleItemListener was given.
     */
    final void onCommentClick(int position, View view) {
    	if(listener != null) {
    		listener.onCommentClick(view, position);
    	}
    }
    
    final void onPraiseClick(int position, View view) {
    	if(listener != null) {
    		listener.onPraiseClick(view, position);
    	}
    }
    
    /**
     * The clicked view is not passed on; only the position reaches onItemClick.
     */
    final void onHeaderClick(int position, View view) {
    	if(listener != null) {
    		listener.onItemClick(position);
    	}
    }
    
    final void onTitleClick(int position, View view) {
    	if(listener != null) {
    		listener.onItemClick(position);
    	}
    }

    /**
     * The four image methods differ only in the fixed slot index, 0 to 3, that they report with
     * the position.
     */
    final void onFirstImageClick(int position, View view) {
        if(listener != null) {
            listener.onImageClick(position, 0);
        }
    }
    
    final void onSecondImageClick(int position, View view) {
        if(listener != null) {
            listener.onImageClick(position, 1);
        }
    }
    
    final void onThirdImageClick(int position, View view) {
        if(listener != null) {
            listener.onImageClick(position, 2);
        }
    }

    final void onFourthImageClick(int position, View view) {
        if(listener != null) {
            listener.onImageClick(position, 3);
        }
    }


}
