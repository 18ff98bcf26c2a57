/*
 * Binds a list of post beans to list rows. getView inflates interact_hotpost_item only when no
 * recycled row is available, caches its child views in a HotpostViewHolder kept as the row's tag,
 * then fills in author, circle, time, tag, title, body, counts and images from the bean at that
 * position. Images use one of three layouts: none, one picture sized from its declared width and
 * height, or up to three square thumbnails with a count label. Clicks on the circle, praise,
 * comment and image areas go through small listener objects that capture the position and forward
 * to the HotpostListener given to the constructor.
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

public class HotpostAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater = null;

	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes appear after
	 * notifyDataSetChanged. The constructor replaces the initial empty list.
	 */
	private List<HotpostBean> hotposts = new ArrayList<HotpostBean>();

	/**
	 * Screen size in pixels, read once in the constructor and used on every bind to size the
	 * single image and the thumbnails.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	private HotpostListener listener;
	
	private BitmapUtils bitmapUtils;
	
	/**
	 * The context must be an Activity because it is cast to one for the screen-size lookups; any
	 * other Context throws ClassCastException. Images that fail to load show default_news_img_1.
	 */
	public HotpostAdapter(Context context, List<HotpostBean> hotposts, 
			HotpostListener listener){
		this.context = context;
		this.hotposts = hotposts;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		screenWidth = DensityUtils.getScreenWidth((Activity)context);
		screenHeight = DensityUtils.getScreenHeight((Activity)context);
		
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
		// The id is only the position, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HotpostViewHolder holder;
		
		// A row is inflated only when the list passes no recycled view; otherwise the holder saved
		// in the tag is reused. Every visibility and value below must therefore be set on each
		// bind, or the earlier post's state stays on screen.
		if(convertView == null){
			holder = new HotpostViewHolder();
			convertView = inflater.inflate(R.layout.interact_hotpost_item, null);
			holder.avatarView = (CircleImageView) ViewCache.findCachedView(convertView, R.id.iv_hotpost_icon);
			holder.nicknameView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_nickname);
			holder.circleLayout = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_circle_show);
			holder.circleNameView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_circlename);
			holder.timeView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_time);
			holder.tagView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_tag);
			holder.titleView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_title);
			holder.bodyView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_hotpost_body);
			holder.imagesLayout = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_hotpost_images);
			
			holder.commentArea = (LinearLayout) ViewCache.findCachedView(convertView, R.id.ll_hotpost_pinglun_area);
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
		}
		else{
			holder = (HotpostViewHolder) convertView.getTag();
		}
		
		bitmapUtils.display(holder.avatarView, hotposts.get(position).getIcon());
		holder.nicknameView.setText(hotposts.get(position).getNickname());
		holder.circleNameView.setText(hotposts.get(position).getCircleName());
		holder.timeView.setText(hotposts.get(position).getTime());
		// Tag 0 hides the label, and 1 and 2 show it with two different fixed texts.
		if(hotposts.get(position).getTag() == 0){
			holder.tagView.setVisibility(View.GONE);
		}
		else if(1 == hotposts.get(position).getTag()){
			holder.tagView.setVisibility(View.VISIBLE);
			holder.tagView.setText("热");
		}
		else if(2 == hotposts.get(position).getTag()){
			holder.tagView.setVisibility(View.VISIBLE);
			holder.tagView.setText("置顶");
		}
		if(StringUtils.isEmpty(hotposts.get(position).getTitle())){
			holder.titleView.setVisibility(View.GONE);
		}
		else{
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(hotposts.get(position).getTitle());
		}
		if(StringUtils.isEmpty(hotposts.get(position).getBody())){
			holder.bodyView.setVisibility(View.GONE);
		}
		else{
			holder.bodyView.setVisibility(View.VISIBLE);
			holder.bodyView.setText(hotposts.get(position).getBody());
		}
		
		holder.commentCountView.setText(String.valueOf(hotposts.get(position).getPinglun()));
		if(hotposts.get(position).getPinglun() > 0){
			// The listener is rebuilt on every bind so it carries this row's current position.
			// hasComments is true only when the comment count is above zero, so the callback can
			// tell a post with comments from one with none.
			holder.commentArea.setOnClickListener(new CommentClickListener(position, true));
		}
		else{
			holder.commentArea.setOnClickListener(new CommentClickListener(position, false));
		}
		// Only is_praise equal to 1 shows the pressed icon; any other value shows the normal one.
		if(hotposts.get(position).getIs_praise() == 1){
			holder.praiseIcon.setImageResource(R.drawable.dianzan_p);
		}
		else{
			holder.praiseIcon.setImageResource(R.drawable.dianzan_n);
		}
		holder.praiseCountView.setText(String.valueOf(hotposts.get(position).getPraise()));
		
		//图片
		if(hotposts.get(position).getImages() == null || hotposts.get(position).getImages().size() == 0){
			// With a null or empty image list, the whole image container is hidden.
			holder.imagesLayout.setVisibility(View.GONE);
			holder.multiImageLayout.setVisibility(View.GONE);
			holder.singleImageLayout.setVisibility(View.VISIBLE);
		}
		else{
			holder.imagesLayout.setVisibility(View.VISIBLE);
			if (hotposts.get(position).getImages().size() == 1) {
				
				//单张图
				holder.multiImageLayout.setVisibility(View.GONE);
				holder.singleImageLayout.setVisibility(View.VISIBLE);
				
				ViewGroup.LayoutParams params;
				// These are the size caps for a single image: at most 3/5 of (screen width minus
				// 40dp) wide and 2/5 of (screen height minus 100dp) high. With imageWidth 960 and
				// imageHeight 1620, the caps are 576 and 648.
				int imageWidth = screenWidth - DensityUtils.dp2px(context, 40.0F);
				int imageHeight = screenHeight - DensityUtils.dp2px(context, 100.0F);
				boolean isAuto = false;		//为true时居中显示，为false时居中裁剪
				
				// The first image's declared pixel size comes as strings. A value that is not a
				// decimal integer throws NumberFormatException out of getView.
				int preloadx = Integer.parseInt(((HotpostimageBean) hotposts.get(position).getImages().get(0)).getImg_w());
				int preloady = Integer.parseInt(((HotpostimageBean) hotposts.get(position).getImages().get(0)).getImg_h());
				
				params = holder.singleImageView.getLayoutParams();
				// An image inside both caps keeps its own size and uses CENTER, so it is not
				// scaled. For example, 400x300 stays 400x300 under 576x648 caps.
				if(preloadx <= imageWidth*3/5 && preloady <= imageHeight*2/5){
					isAuto = true;
					params.width = preloadx;
					params.height = preloady;
				}
				else if(preloadx <= imageWidth*3/5){
					isAuto = false;
					params.width = preloadx;
					params.height = imageHeight*2/5;
				}
				else{
					// Too wide: the width is clamped and the height follows the aspect ratio, up to
					// the height cap. Here
					// preloadx is above the width cap, so it is at least 1 whenever the cap is not
					// negative.
					isAuto = false;
					params.width = imageWidth*3/5;
					
					int tempx = imageWidth*3/5;
					int tempy = imageHeight*2/5;
					// A scaled height at or above the height cap is capped.
					// Example: 1200x1500 gives 576x648 with CENTER_CROP because 720 >= 648. 1200x600
					// gives 576x288 with CENTER_CROP.
					if(tempy <= tempx*preloady/preloadx){
						isAuto = false;
						params.height = tempy;
					}
					else{
						// The product is formed before dividing, so integer truncation happens
						// only once. isAuto stays false from the start of the branch, so this case
						// also uses CENTER_CROP.
						params.height = preloady*(imageWidth*3/5)/preloadx;
					}
				}
				// The params object is the view's own; it is edited in place and set back so the
				// view lays out again at the new size.
				holder.singleImageView.setLayoutParams(params);
				
				if(isAuto){
					holder.singleImageView.setScaleType(ImageView.ScaleType.CENTER);
				}
				else{
					holder.singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				// The single image always reports index 0 to onImageClick.
				holder.singleImageView.setOnClickListener(new ImageClickListener(position, 0));
				bitmapUtils.display(holder.singleImageView, ((HotpostimageBean) hotposts.get(position).getImages().get(0)).getImage());
			}
			else{
				
				//多张图
				holder.singleImageLayout.setVisibility(View.GONE);
				// All grid parts are hidden first because a recycled row may still show thumbnails
				// or a count from an earlier post with more images.
				holder.multiImageLayout.setVisibility(View.VISIBLE);
				holder.multiImageRow.setVisibility(View.GONE);
				holder.imageView1.setVisibility(View.GONE);
				holder.imageView2.setVisibility(View.GONE);
				holder.imageView3.setVisibility(View.GONE);
				holder.imageCountView.setVisibility(View.GONE);
				
				ViewGroup.LayoutParams params;
				// Each thumbnail side is a third of (screen width minus 45dp). For a 1080 px
				// screen where 45dp is 135 px, the side is (1080 - 135) / 3 = 315 px.
				int leftRightMargin = DensityUtils.dp2px(context, 45.0F);
				
				for(int i = 0; i < hotposts.get(position).getImages().size(); i++){
					// Index 0 reveals the row. Index 3 is reached only with four or more images;
					// it then shows the total as the count text (5 images gives 5张) and leaves the
					// loop, so at most three thumbnails are filled. With two images, the third
					// view stays hidden.
					if(i == 0){
						holder.multiImageRow.setVisibility(View.VISIBLE);
						
					}
					else if(i == 3){
						holder.imageCountView.setVisibility(View.VISIBLE);
						holder.imageCountView.setText(String.valueOf(hotposts.get(position).getImages().size())+"张");
						break;
					}
					
					//切割
					switch (i) {
					case 0:
						params = holder.imageView1.getLayoutParams();
						params.height = (screenWidth-leftRightMargin)/3;
						params.width = (screenWidth-leftRightMargin)/3;
						holder.imageView1.setLayoutParams(params);
						// A thumbnail click passes that image's index, 0 to 2, into the post's
						// image list.
						holder.imageView1.setOnClickListener(new ImageClickListener(position, i));
						holder.imageView1.setVisibility(View.VISIBLE);
						bitmapUtils.display(holder.imageView1, ((HotpostimageBean) hotposts.get(position).getImages().get(i)).getImage());
						break;
					case 1:
						params = holder.imageView2.getLayoutParams();
						params.height = (screenWidth-leftRightMargin)/3;
						params.width = (screenWidth-leftRightMargin)/3;
						holder.imageView2.setLayoutParams(params);
						holder.imageView2.setOnClickListener(new ImageClickListener(position, i));
						holder.imageView2.setVisibility(View.VISIBLE);
						bitmapUtils.display(holder.imageView2, ((HotpostimageBean) hotposts.get(position).getImages().get(i)).getImage());
						break;
					case 2:
						params = holder.imageView3.getLayoutParams();
						params.height = (screenWidth-leftRightMargin)/3;
						params.width = (screenWidth-leftRightMargin)/3;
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
		
		// The circle and praise listeners are also rebuilt on each bind so they carry the current
		// position.
		holder.circleLayout.setOnClickListener(new CircleClickListener(position));
		holder.praiseArea.setOnClickListener(new PraiseClickListener(position));
		
		return convertView;
	}
	
	
	
	
	
	
	
	/**
	 * The host implements these callbacks. Each position is the adapter position captured when the
	 * row was last bound, and onImageClick's index points into that post's image list.
	 */
	public interface HotpostListener{
		//点击圈子
		void onCircleClick(int position);
		
		//点击点赞
		void onPraiseClick(int position);
		
		//点击评论回复
		void onCommentClick(int position, boolean hasComments);
		
		//点击图片
		void onImageClick(int position, int index);
	}
	
	
	
	
	/**
	 * Forwards a comment-area click, with the position and comment flag fixed when the row was
	 * bound.
	 */
	class CommentClickListener implements View.OnClickListener{

		private int position = -1;
		private boolean hasComments = false;
		
		public CommentClickListener(int position, boolean hasComments){
			this.position = position;
			this.hasComments = hasComments;
		}
		
		@Override
		public void onClick(View v) {
			listener.onCommentClick(position, hasComments);
		}
		
	}
	
	
	
	
	/**
	 * Forwards a praise click for the position fixed at bind time.
	 */
	class PraiseClickListener implements View.OnClickListener{

		private int position = -1;
		
		public PraiseClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			listener.onPraiseClick(position);
		}
		
	}
	
	
	/**
	 * Forwards a circle click for the position fixed at bind time.
	 */
	class CircleClickListener implements View.OnClickListener{

		private int position = -1;
		
		public CircleClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			listener.onCircleClick(position);
		}
		
	}
	
	
	/**
	 * Forwards an image click, with the post position and image index fixed at bind time.
	 */
	class ImageClickListener implements View.OnClickListener{

		private int position = -1;
		private int imageIndex = -1;
		
		public ImageClickListener(int position, int imageIndex){
			this.position = position;
			this.imageIndex = imageIndex;
		}
		
		@Override
		public void onClick(View v) {
			listener.onImageClick(position, imageIndex);
		}
		
	}
	
	
	

	/**
	 * Child views of one row, kept as the row's tag so the lookups run only when a row is
	 * inflated. The getters return the three thumbnail views and the single image view.
	 */
	public static class HotpostViewHolder{
		CircleImageView avatarView;
		TextView nicknameView;
		LinearLayout circleLayout;
		TextView circleNameView;
		TextView timeView;
		TextView tagView;
		TextView titleView;
		TextView bodyView;
		LinearLayout imagesLayout;
		
		LinearLayout singleImageLayout;
		ImageView singleImageView;
		
		LinearLayout multiImageLayout;
		LinearLayout multiImageRow;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		TextView imageCountView;
		
		LinearLayout commentArea;
		TextView commentCountView;
		ImageView praiseIcon;
		TextView praiseCountView;
		LinearLayout praiseArea;

		public ImageView getImage1(){
			return imageView1;
		}
		public ImageView getImage2(){
			return imageView2;
		}
		public ImageView getImage3(){
			return imageView3;
		}
		public ImageView getSingleImage(){
			return singleImageView;
		}
	}
}
