/*
 * Turns a list of HotpostBean posts into list rows. Each row shows the avatar, name, source
 * circle, a badge, time, title, body, comment and praise counts, and either one video cover or up
 * to four thumbnails. getView reuses rows through a ViewHolder kept in the view's tag. Clicks on
 * parts of a row go through small listener classes that hold the row position and call this
 * adapter's onXxxClick methods, which forward to the ItemActionListener when one was given. Praise
 * display is left to the PraiseHelper and video binding to the ItemBinder passed in.
 */
package com.pl.yongpai.user.hotpost;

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

public class HotpostAdapter extends BaseAdapter {
	private final PraiseHelper praiseHelper;
	/**
	 * May be null; video rows then show only the cover picture, with no bindItem call.
	 */
	private final ItemBinder videoHelper;
	/**
	 * May be null; every onXxxClick handler and the source-text listener check for that before
	 * calling it.
	 */
	private final ItemActionListener listener;
	/**
	 * Kept by reference, so it must not be null, and changes the caller makes to the same list
	 * show once the adapter is notified.
	 */
	private List<HotpostBean> hotposts;
	public int selectedPosition = -1;
	private Context context;

	public HotpostAdapter(Context context, List<HotpostBean> hotposts, PraiseHelper mPraiseHelper, ItemBinder itemBinder, ItemActionListener listener) {
		this.context = context;
		this.hotposts = hotposts;
		this.praiseHelper = mPraiseHelper;
		this.listener = listener;
		this.videoHelper = itemBinder;
	}

	/**
	 * Any video takes priority: the thumbnail grid is hidden and only the first video's cover is
	 * shown. If the post also has images, they are marked only by an icon to the right of the user
	 * name.
	 */
	private void bindImages(final int position, ViewHolder holder, HotpostBean hotpostBean) {
		List<HotpostimageBean> images = hotpostBean.getImages();
		List<BaoliaoVideoBean> vidios = hotpostBean.getVidios();
		if (vidios != null && !vidios.isEmpty()) {
			holder.imageContainer.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.VISIBLE);
			UiHelper.displayImageWithDefault(context, holder.videoImage.imageView, vidios.get(0).getImage(), 0);
			if (videoHelper != null) {
				videoHelper.bindItem(position, holder.videoImage, holder.videoFrame, holder.videoStartIcon);
			}
			if (images != null && !images.isEmpty()) {
				// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
				// are set to the drawable's minimum size first.
				Drawable drawable = AppUtil.getDrawableById(context, R.drawable.pic_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.userNameText.setCompoundDrawables(null, null, drawable, null);
			} else {
				holder.userNameText.setCompoundDrawables(null, null, null, null);
			}
		} else {
			holder.videoLayout.setVisibility(View.GONE);
			// The name icon is cleared here because the row may be recycled from a video post that
			// showed it.
			holder.userNameText.setCompoundDrawables(null, null, null, null);
			if (images == null || images.isEmpty()) {
				holder.imageContainer.setVisibility(View.GONE);
			} else {
				holder.imageContainer.setVisibility(View.VISIBLE);
				// The count picks which of the four slots show. Each slot without an image is
				// given a null picture along with its visibility change.
				int size = images.size();
				switch (size) {
					case 1:
						holder.image1.setVisibility(View.VISIBLE);
						// INVISIBLE rather than GONE keeps the second slot's space in the row,
						// unlike the third slot and the fourth frame, which are removed.
						holder.image2.setVisibility(View.INVISIBLE);
						holder.image3.setVisibility(View.GONE);
						holder.fourthImageFrame.setVisibility(View.GONE);
						UiHelper.displayImageWithDefault(context, holder.image1.imageView, images.get(0).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image2.imageView, null, 0);
						UiHelper.displayImageWithDefault(context, holder.image3.imageView, null, 0);
						UiHelper.displayImageWithDefault(context, holder.image4.imageView, null, 0);
						break;
					case 2:
						holder.image1.setVisibility(View.VISIBLE);
						holder.image2.setVisibility(View.VISIBLE);
						holder.image3.setVisibility(View.GONE);
						holder.fourthImageFrame.setVisibility(View.GONE);
						UiHelper.displayImageWithDefault(context, holder.image1.imageView, images.get(0).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image2.imageView, images.get(1).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image3.imageView, null, 0);
						UiHelper.displayImageWithDefault(context, holder.image4.imageView, null, 0);
						break;
					case 3:
						holder.image1.setVisibility(View.VISIBLE);
						holder.image2.setVisibility(View.VISIBLE);
						holder.image3.setVisibility(View.VISIBLE);
						// The fourth frame stays INVISIBLE so it still takes its space, while the
						// first three slots show images.
						holder.fourthImageFrame.setVisibility(View.INVISIBLE);
						UiHelper.displayImageWithDefault(context, holder.image1.imageView, images.get(0).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image2.imageView, images.get(1).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image3.imageView, images.get(2).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image4.imageView, null, 0);
						break;
					case 4:
						holder.image1.setVisibility(View.VISIBLE);
						holder.image2.setVisibility(View.VISIBLE);
						holder.image3.setVisibility(View.VISIBLE);
						holder.fourthImageFrame.setVisibility(View.VISIBLE);
						// With exactly four images there is nothing more to show, so the count
						// overlay is hidden.
						holder.moreLayout.setVisibility(View.GONE);
						UiHelper.displayImageWithDefault(context, holder.image1.imageView, images.get(0).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image2.imageView, images.get(1).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image3.imageView, images.get(2).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image4.imageView, images.get(3).getImage(), 0);
						break;
					// Five or more images: only the first four are shown and the overlay reads "+"
					// followed by the total. For example, 7 images show "+7", not the number left
					// out.
					default:
						holder.image1.setVisibility(View.VISIBLE);
						holder.image2.setVisibility(View.VISIBLE);
						holder.image3.setVisibility(View.VISIBLE);
						holder.fourthImageFrame.setVisibility(View.VISIBLE);
						holder.moreLayout.setVisibility(View.VISIBLE);
						holder.moreText.setText("+" + size);
						UiHelper.displayImageWithDefault(context, holder.image1.imageView, images.get(0).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image2.imageView, images.get(1).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image3.imageView, images.get(2).getImage(), 0);
						UiHelper.displayImageWithDefault(context, holder.image4.imageView, images.get(3).getImage(), 0);
						break;
				}
				// Listeners are set on all four slots, hidden ones included. Each reports this
				// post's position with a fixed image index from 0 to 3.
				holder.image1.setOnClickListener(Image1ClickListener.create(this, position));

				holder.image2.setOnClickListener(Image2ClickListener.create(this, position));

				holder.image3.setOnClickListener(Image3ClickListener.create(this, position));

				holder.image4.setOnClickListener(Image4ClickListener.create(this, position));

			}
		}
	}

	/**
	 * Callbacks for row actions, all keyed by adapter position; onImageClick also gives the
	 * zero-based index into the post's image list.
	 */
	public interface ItemActionListener {
		void onItemClick(int position);

		void onPraiseClick(View view, int position);

		void onCommentClick(View view, int position);

		void onImageClick(int position, int index);

		void onUserClick(int position);
	}

	/**
	 * 第四张图的点击事件
	 */
	final void onImage4Click(int position, View v) {
		if (listener != null) {
			// Index 3 matches the fourth entry of the post's image list, the one shown in image4.
			listener.onImageClick(position, 3);
		}
	}

	/**
	 * 第三张图的点击事件
	 */
	final void onImage3Click(int position, View v) {
		if (listener != null) {
			listener.onImageClick(position, 2);
		}
	}

	/**
	 * 第二张图的点击事件
	 */
	final void onImage2Click(int position, View v) {
		if (listener != null) {
			listener.onImageClick(position, 1);
		}
	}

	/**
	 * 第一张图的点击事件
	 */
	final void onImage1Click(int position, View v) {
		if (listener != null) {
			listener.onImageClick(position, 0);
		}
	}

	/**
	 * item标题的点击事件
	 */
	final void onTitleClick(int position, View v) {
		if (listener != null) {
			listener.onItemClick(position);
		}
	}

	/**
	 * item用户相关信息点击事件
	 */
	final void onHeaderClick(int position, View v) {
		if (listener != null) {
			// A header tap is reported through onItemClick, the same call a title tap makes;
			// onUserClick is sent only from the source-circle text.
			listener.onItemClick(position);
		}
	}

	/**
	 * 点赞点击事件
	 */
	final void onPraiseClick(int position, View v) {
		if (listener != null) {
			// The listener takes the view first and the position second, the reverse of this
			// handler's parameters.
			listener.onPraiseClick(v, position);
		}
	}

	/**
	 * 评论数点击事件
	 */
	final void onCommentClick(int position, View v) {
		if (listener != null) {
			listener.onCommentClick(v, position);
		}
	}

	@Override
	public int getCount() {
		return hotposts.size();
	}

	@Override
	public Object getItem(int position) {
		return hotposts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the id, so an id names a row slot, not a particular post.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without a parent no row is built and null is returned.
		if (parent == null) {
			return null;
		}
		LogUtils.w("FragmentActivity-BaoliaoAdapter:" + position);
		ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once; recycled rows get the
		// same holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_list, parent, false);
			holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_header);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.iv_user_photo);
			holder.userNameText = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.fromText = (TextView) convertView.findViewById(R.id.tv_user_from);
			holder.topText = (TextView) convertView.findViewById(R.id.tv_top);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);

			holder.videoLayout = (FrameLayout) convertView.findViewById(R.id.rl_video);
			holder.videoFrame = (FrameLayout) convertView.findViewById(R.id.fl_video);
			holder.videoStartIcon = (ImageView) convertView.findViewById(R.id.iv_video_start);
			// The video cover view is created in code rather than taken from the layout, and
			// bindItem receives it with the video frame and start icon.
			holder.videoImage = new BgImageView(context);
			holder.videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

			holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_img_container);
			holder.imageRow1 = (LinearLayout) convertView.findViewById(R.id.ll_img_row_1);
			holder.imageRow2 = (LinearLayout) convertView.findViewById(R.id.ll_img_row_2);
			holder.image1 = (RatioBgImageView) convertView.findViewById(R.id.rv_1);
			holder.image2 = (RatioBgImageView) convertView.findViewById(R.id.rv_2);
			holder.image3 = (RatioBgImageView) convertView.findViewById(R.id.rv_3);
			holder.image4 = (RatioBgImageView) convertView.findViewById(R.id.rv_4);
			holder.image1.setScale(1, 1);
			holder.image2.setScale(1, 1);
			holder.image3.setScale(1, 1);
			holder.image4.setScale(1, 1);
			holder.fourthImageFrame = (FrameLayout) convertView.findViewById(R.id.fl_4);
			holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);
			holder.moreText = (TextView) convertView.findViewById(R.id.tv_more);

			holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.praiseText = (TextView) convertView.findViewById(R.id.tv_praise);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HotpostBean hotpostBean = hotposts.get(position);
		// A null entry skips all binding, and the row is returned as it is.
		if (hotpostBean != null) {
			UiHelper.displayImage(context, holder.avatarImage, hotpostBean.getIcon());
			if (!TextUtils.isEmpty(hotpostBean.getNickname())) {
				holder.userNameText.setText(hotpostBean.getNickname());
			}
			if (!TextUtils.isEmpty("" + hotpostBean.getType())) {
				// Builds "来自" followed by the circle name, then wraps the name in a blue font tag
				// for Html.fromHtml. A circle named A becomes 来自<font color='#3974ea'>A</font>.
				String fail = ("来自" + hotpostBean.getCircleName()).replace(hotpostBean.getCircleName(), "<font color='#3974ea'>" + hotpostBean.getCircleName() + "</font>");
				holder.fromText.setText(Html.fromHtml(fail));
				holder.fromText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onUserClick(position);
						}
					}
				});
			}
			// Tag 1 shows the 热 badge and tag 2 the 置顶 badge. Any other value hides the badge with
			// INVISIBLE, so it keeps its space in the header.
			switch (hotpostBean.getTag()) {
				case 1:
					holder.topText.setVisibility(View.VISIBLE);
					holder.topText.setText("热");
					break;
				case 2:
					holder.topText.setVisibility(View.VISIBLE);
					holder.topText.setText("置顶");
					break;
				default:
					holder.topText.setVisibility(View.INVISIBLE);
					break;
			}
			if (!TextUtils.isEmpty(hotpostBean.getTime())) {
				holder.timeText.setText(hotpostBean.getTime());
			}
			if (!TextUtils.isEmpty(hotpostBean.getTitle())) {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(hotpostBean.getTitle());
			} else {
				holder.titleText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(hotpostBean.getBody())) {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(hotpostBean.getBody());
			} else {
				holder.contentText.setVisibility(View.GONE);
			}

			holder.commentText.setText(String.valueOf(hotpostBean.getPinglun()));
			holder.commentText.setOnClickListener(CommentClickListener.create(this, position));

			int isAlive = hotpostBean.getIs_praise();
			// Praise display is delegated: the helper gets the post id, the is_praise flag, the
			// praise count, the target text view and the two drawable ids.
			praiseHelper.updatePraiseTextDrawable(
					hotpostBean.getBaoliaoId(),
					isAlive, hotpostBean.getPraise(),
					holder.praiseText, R.drawable.yidianzan,
					R.drawable.dianzan_icon, 0);
			// New listener objects are made on every bind, so a recycled row's clicks carry its
			// current position, not the one it was first built for.
			holder.praiseText.setOnClickListener(PraiseClickListener.create(this, position));

			// The header and title listeners are reset on every bind, for the same recycling
			// reason as the comment and praise listeners.
			bindImages(position, holder, hotpostBean);
			holder.headerLayout.setOnClickListener(HeaderClickListener.create(this, position));
			holder.titleText.setOnClickListener(TitleClickListener.create(this, position));
		}
		return convertView;
	}

	/**
	 * Holds the child views found once when a row is inflated; it is stored as the row's tag and
	 * read back for recycled rows.
	 */
	public class ViewHolder {
		public RelativeLayout headerLayout;
		public CircleImageView avatarImage;
		public TextView userNameText;
		public TextView fromText;
		public TextView topText;
		public TextView timeText;
		public TextView titleText;

		public FrameLayout videoLayout;
		public FrameLayout videoFrame;
		public ImageView videoStartIcon;
		/**
		 * Not part of the inflated layout; it is the view handed to the video ItemBinder.
		 */
		public BgImageView videoImage;

		public TextView contentText;
		public LinearLayout imageContainer;
		public LinearLayout imageRow1;
		public LinearLayout imageRow2;
		public RatioBgImageView image1;
		public RatioBgImageView image2;
		public RatioBgImageView image3;
		public RatioBgImageView image4;
		public FrameLayout fourthImageFrame;
		public LinearLayout moreLayout;
		public TextView moreText;
		public TextView commentText;
		public TextView praiseText;
	}
}
