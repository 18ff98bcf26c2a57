/*
 * Binds post beans to rows of the interact_hotpost_item layout as a reduced post list. Each row
 * shows author, time, tag, title, body, comment and praise counts and images, but the circle
 * source line is always hidden. getView inflates a row only when none is recycled, caches its
 * views in a HotpostSimpleViewHolder kept as the row's tag, and sets every field again on each
 * call. Images appear as none, one picture sized from its declared dimensions, or up to three
 * square thumbnails plus a count. Only praise and image clicks are reported, through listener
 * objects that capture the position and call the HotpostSimpleListener.
 */
package com.obrenia.yongpai.adapter.comment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.utils.DensityUtils;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HotpostSimpleAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater = null;

	/**
	 * Refers to the caller's list directly. The constructor replaces the empty default, and edits
	 * the caller makes appear after notifyDataSetChanged.
	 */
	private List<HotpostBean> hotposts = new ArrayList<HotpostBean>();

	/**
	 * Screen size in pixels, taken once at construction; the image sizing in getView reads it on
	 * every bind.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	private HotpostSimpleListener listener;

	private BitmapUtils bitmapUtils;

	/**
	 * The context is cast to Activity for the screen-size reads, so any other kind of Context
	 * throws ClassCastException. Images that fail to load show default_news_img_1.
	 */
	public HotpostSimpleAdapter(Context context, List<HotpostBean> hotposts, HotpostSimpleListener listener) {
		this.context = context;
		this.hotposts = hotposts;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		screenWidth = DensityUtils.getScreenWidth((Activity) context);
		screenHeight = DensityUtils.getScreenHeight((Activity) context);

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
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
		// The position doubles as the id, so an id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HotpostSimpleViewHolder holder;

		// On the reuse path a recycled row brings its holder in the tag. That is why each field
		// below, including visibility, is set on every bind and not only when the row is inflated.
		if (convertView == null) {
			holder = new HotpostSimpleViewHolder();
			convertView = inflater.inflate(R.layout.interact_hotpost_item, null);
			holder.avatarView = (CircleImageView) ViewCache.findCachedView(convertView, R.id.iv_hotpost_icon);
			holder.nicknameView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_nickname);
			holder.circleLayout = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_circle_show);
			holder.circleFromView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_circle_from);
			holder.circleNameView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_circlename);
			holder.timeView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_time);
			holder.tagView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_tag);
			holder.titleView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_title);
			holder.bodyView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_body);
			holder.imagesLayout = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_hotpost_images);

			holder.commentIcon = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_hotpost_pinglun);
			holder.commentCountView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_pinglun_num);
			holder.praiseIcon = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_hotpost_dianzang);
			holder.praiseCountView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_dianzang_num);
			holder.praiseArea = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_hotpost_dianzang_area);

			holder.singleImageLayout = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_image_one);
			holder.singleImageView = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_hotpost_image_item);

			holder.multiImageLayout = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_image_more);
			holder.multiImageRow = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_image_more_one);
			holder.imageView1 = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_hotpost_image_item1);
			holder.imageView2 = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_hotpost_image_item2);
			holder.imageView3 = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_hotpost_image_item3);
			holder.imageCountView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_img_coount);

			convertView.setTag(holder);
		} else {
			holder = (HotpostSimpleViewHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.avatarView, hotposts.get(position).getIcon());
		// 昵称
		holder.nicknameView.setText(hotposts.get(position).getNickname());
		// 来自于圈子的
		holder.circleFromView.setVisibility(View.GONE);
		holder.circleNameView.setText(hotposts.get(position).getCircleName());
		// The circle name is still written but hidden, so neither the source label nor the name
		// ever shows in this list.
		holder.circleNameView.setVisibility(View.GONE);
		// 发帖时间
		holder.timeView.setText(hotposts.get(position).getTime());
		// 帖子标签
		if (hotposts.get(position).getTag() == 0) {
			// Only tags 0, 1 and 2 are handled: 0 hides the label, and 1 and 2 show it with
			// different fixed text.
			holder.tagView.setVisibility(View.GONE);
		} else if (1 == hotposts.get(position).getTag()) {
			holder.tagView.setVisibility(View.VISIBLE);
			holder.tagView.setText("热");
		} else if (2 == hotposts.get(position).getTag()) {
			holder.tagView.setVisibility(View.VISIBLE);
			holder.tagView.setText("置顶");
		}
		// 标题
		if (StringUtils.isEmpty(hotposts.get(position).getTitle())) {
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(hotposts.get(position).getTitle());
		}
		// 内容
		if (StringUtils.isEmpty(hotposts.get(position).getBody())) {
			holder.bodyView.setVisibility(View.GONE);
		} else {
			holder.bodyView.setVisibility(View.VISIBLE);
			holder.bodyView.setText(hotposts.get(position).getBody());
		}
		// 评论数目
		holder.commentCountView.setText(String.valueOf(hotposts.get(position).getPinglun()));
		// 点赞情况
		if (hotposts.get(position).getIs_praise() == 1) {
			// The pressed praise icon appears only when is_praise equals 1.
			holder.praiseIcon.setImageResource(R.drawable.dianzan_p);
		} else {
			holder.praiseIcon.setImageResource(R.drawable.dianzan_n);
		}
		// 点赞数目
		holder.praiseCountView.setText(String.valueOf(hotposts.get(position).getPraise()));

		// 图片
		if (hotposts.get(position).getImages() == null || hotposts.get(position).getImages().size() == 0) {
			// A null or empty image list hides the image container as a whole.
			holder.imagesLayout.setVisibility(View.GONE);
			holder.multiImageLayout.setVisibility(View.GONE);
			holder.singleImageLayout.setVisibility(View.VISIBLE);
		} else {
			holder.imagesLayout.setVisibility(View.VISIBLE);
			if (hotposts.get(position).getImages().size() == 1) {

				// 单张图
				holder.multiImageLayout.setVisibility(View.GONE);
				holder.singleImageLayout.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams params;
				// The single-image caps are 3/5 of (screen width minus 40dp) wide and 2/5 of
				// (screen height minus 100dp) high. For a 1080x1920 px screen at density 2, that
				// gives 600 and 688.
				int imageWidth = screenWidth - DensityUtils.dp2px(context, 40.0F);
				int imageHeight = screenHeight - DensityUtils.dp2px(context, 100.0F);
				boolean isAuto = false; // 为true时居中显示，为false时居中裁剪

				// Width and height arrive as strings and are parsed as ints. Non-numeric text
				// throws NumberFormatException out of getView.
				int preloadx = Integer.parseInt(((HotpostimageBean) hotposts.get(position).getImages().get(0)).getImg_w());
				int preloady = Integer.parseInt(((HotpostimageBean) hotposts.get(position).getImages().get(0)).getImg_h());

				params = holder.singleImageView.getLayoutParams();
				// If the image fits both caps, it keeps its natural size with CENTER scaling. For
				// example, 300x200 stays 300x200 under 600x688 caps.
				if (preloadx <= imageWidth * 3 / 5 && preloady <= imageHeight * 2 / 5) {
					isAuto = true;
					params.width = preloadx;
					params.height = preloady;
				} else if (preloadx <= imageWidth * 3 / 5) {
					isAuto = false;
					params.width = preloadx;
					params.height = imageHeight * 2 / 5;
				} else {
					isAuto = false;
					params.width = imageWidth * 3 / 5;

					int tempx = imageWidth * 3 / 5;
					int tempy = imageHeight * 2 / 5;
					// A scaled height at or above the height cap is capped. Example:
					// 1200x1500 gives 576x648 with CENTER_CROP, and 1200x600 gives 576x288 with
					// CENTER_CROP.
					if (tempy <= tempx * preloady / preloadx) {
						isAuto = false;
						params.height = tempy;
					} else {
						// Otherwise the height is scaled by the same ratio as the width, and the
						// product is formed before dividing. For example, 1200x600 becomes
						// 600x300; isAuto is still false, so CENTER_CROP applies.
						params.height = preloady * (imageWidth * 3 / 5) / preloadx;
					}
				}
				// Setting the edited params back makes the view lay out again at the new size.
				holder.singleImageView.setLayoutParams(params);

				if (isAuto) {
					holder.singleImageView.setScaleType(ImageView.ScaleType.CENTER);
				} else {
					holder.singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				// A single image always reports index 0.
				holder.singleImageView.setOnClickListener(new ImageClickListener(position, 0));
				bitmapUtils.display(holder.singleImageView, ((HotpostimageBean) hotposts.get(position).getImages().get(0)).getImage());
			} else {

				// 多张图
				holder.singleImageLayout.setVisibility(View.GONE);
				// Every grid view is reset to hidden before the loop because a recycled row may
				// still show another post's thumbnails or count.
				holder.multiImageLayout.setVisibility(View.VISIBLE);
				holder.multiImageRow.setVisibility(View.GONE);
				holder.imageView1.setVisibility(View.GONE);
				holder.imageView2.setVisibility(View.GONE);
				holder.imageView3.setVisibility(View.GONE);
				holder.imageCountView.setVisibility(View.GONE);

				ViewGroup.LayoutParams params;
				// The thumbnail side is (screen width minus 45dp) / 3. At 1080 px and density 2,
				// that is (1080 - 90) / 3 = 330 px.
				int leftRightMargin = DensityUtils.dp2px(context, 45.0F);

				for (int i = 0; i < hotposts.get(position).getImages().size(); i++) {
					// i == 0 shows the thumbnail row. i == 3 is reached only with four or more
					// images; it then shows the total followed by 张, such as 7张, and leaves the
					// loop. Two images therefore fill two thumbnails and leave the third hidden.
					if (i == 0) {
						holder.multiImageRow.setVisibility(View.VISIBLE);

					} else if (i == 3) {
						holder.imageCountView.setVisibility(View.VISIBLE);
						holder.imageCountView.setText(String.valueOf(hotposts.get(position).getImages().size()) + "张");
						break;
					}

					// 切割
					switch (i) {
					case 0:
						params = holder.imageView1.getLayoutParams();
						params.height = (screenWidth - leftRightMargin) / 3;
						params.width = (screenWidth - leftRightMargin) / 3;
						holder.imageView1.setLayoutParams(params);
						// Each thumbnail reports its own index, 0 to 2, when clicked.
						holder.imageView1.setOnClickListener(new ImageClickListener(position, i));
						holder.imageView1.setVisibility(View.VISIBLE);
						bitmapUtils.display(holder.imageView1, ((HotpostimageBean) hotposts.get(position).getImages().get(i)).getImage());
						break;
					case 1:
						params = holder.imageView2.getLayoutParams();
						params.height = (screenWidth - leftRightMargin) / 3;
						params.width = (screenWidth - leftRightMargin) / 3;
						holder.imageView2.setLayoutParams(params);
						holder.imageView2.setOnClickListener(new ImageClickListener(position, i));
						holder.imageView2.setVisibility(View.VISIBLE);
						bitmapUtils.display(holder.imageView2, ((HotpostimageBean) hotposts.get(position).getImages().get(i)).getImage());
						break;
					case 2:
						params = holder.imageView3.getLayoutParams();
						params.height = (screenWidth - leftRightMargin) / 3;
						params.width = (screenWidth - leftRightMargin) / 3;
						holder.imageView3.setLayoutParams(params);
						holder.imageView3.setOnClickListener(new ImageClickListener(position, i));
						holder.imageView3.setVisibility(View.VISIBLE);
						bitmapUtils.display(holder.imageView3, ((HotpostimageBean) hotposts.get(position).getImages().get(i)).getImage());
						break;
					default:
						break;
					}
				}
			}
		}

		// Only the praise area gets a click listener here; it is rebuilt on each bind so it holds
		// the current position.
		holder.praiseArea.setOnClickListener(new PraiseClickListener(position));

		return convertView;
	}

	/**
	 * Host callbacks. position is the row's position at bind time, and index selects an image in
	 * that post's list.
	 */
	public interface HotpostSimpleListener {
		// 点击点赞
		void onPraiseClick(int position);

		// 点击图片
		void onImageClick(int position, int index);
	}

	/**
	 * Forwards a praise click for the position fixed when the row was bound.
	 */
	class PraiseClickListener implements View.OnClickListener {

		private int position = -1;

		public PraiseClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onPraiseClick(position);
		}

	}

	/**
	 * Forwards an image click, with the post position and image index fixed at bind time.
	 */
	class ImageClickListener implements View.OnClickListener {

		private int position = -1;
		private int imageIndex = -1;

		public ImageClickListener(int position, int imageIndex) {
			this.position = position;
			this.imageIndex = imageIndex;
		}

		@Override
		public void onClick(View v) {
			listener.onImageClick(position, imageIndex);
		}

	}

	/**
	 * Child views of one row, stored as the row's tag so the lookups run once per inflated row.
	 * The getters return the three thumbnails and the single image view.
	 */
	public static class HotpostSimpleViewHolder {

		CircleImageView avatarView;// 头像

		TextView nicknameView;// 昵称

		LinearLayout circleLayout;// 来自于某个圈子的

		TextView circleFromView;// 来自

		TextView circleNameView;// 圈子名称

		TextView timeView;// 时间

		TextView tagView;// 帖子标签

		TextView titleView;// 标题

		TextView bodyView;// 内容

		LinearLayout imagesLayout;// 图片主体

		LinearLayout singleImageLayout;// 一张图

		ImageView singleImageView;// 一张图

		LinearLayout multiImageLayout;// 多张图

		LinearLayout multiImageRow;// 多张图第一行

		ImageView imageView1;// 多张图 第一张图

		ImageView imageView2;// 多张图 第二张图

		ImageView imageView3;// 多张图 第三张图

		TextView imageCountView;// 多张 图片数目显示

		ImageView commentIcon;// 评论

		TextView commentCountView;// 评论数

		ImageView praiseIcon;// 点赞

		TextView praiseCountView;// 点赞数

		LinearLayout praiseArea;// 点赞区域

		public ImageView getImage1() {
			return imageView1;
		}

		public ImageView getImage2() {
			return imageView2;
		}

		public ImageView getImage3() {
			return imageView3;
		}

		public ImageView getSingleImage() {
			return singleImageView;
		}
	}
}
