/*
 * Feeds a list with two groups of invitation rows: the current invitations first, then, when
 * earlier invitations exist, one separator text row followed by the earlier invitations. Positions
 * map into the two lists by offset. The adapter keeps the caller's list references, so changes the
 * caller makes to those lists show up after a data-set-changed notice. Avatars load through one
 * image loader, which shows the same user drawable while loading and on failure.
 */
package com.obrenia.yongpai.invitation;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.invitation.bean.InvitationUser;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class InvitationAdapter extends BaseAdapter {

	private Context context;
	private List<InvitationUser> invitations;
	private List<InvitationUser> lastInvitations;
	private BitmapUtils imageLoader;
	/**
	 * One view, built once and returned for the separator row every time; it carries no tag, and
	 * getView relies on that.
	 */
	private TextView headerView;

	public InvitationAdapter(Context context, List<InvitationUser> invitations,
			List<InvitationUser> lastInvitations) {
		this.context = context;
		this.invitations = invitations;
		this.lastInvitations = lastInvitations;
		imageLoader = new BitmapUtils(context);
		imageLoader.configDefaultLoadingImage(R.drawable.user);
		imageLoader.configDefaultLoadFailedImage(R.drawable.user);
		initHeaderView();
	}

	private void initHeaderView() {
		headerView = new TextView(context);
		headerView.setText("往期邀请");
		headerView.setTextColor(0xffBBBBBB);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int padding = DensityUtils.dip2px(context, 6);
		headerView.setPadding(0, padding, 0, padding);
		headerView.setBackgroundColor(0xfff0f0f0);
		headerView.setGravity(Gravity.CENTER);
	}

	@Override
	public int getCount() {
		// The separator row is counted only when earlier invitations exist. Example: 3 current and
		// 2 earlier give 3 + 1 + 2 = 6 rows, with the separator at position 3.
		return lastInvitations.size() == 0 ? invitations.size() : invitations
				.size() + 1 + lastInvitations.size();
	}

	@Override
	public Object getItem(int position) {
		// The separator position yields null. Later positions subtract the current count plus one
		// for the separator, so in the 3 + 2 example position 4 reads lastInvitations.get(0).
		return position < invitations.size() ? invitations.get(position)
				: position == invitations.size() ? null
				: lastInvitations.get(position - invitations.size() - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every position gets an invitation row except the separator, and the separator exists
		// only when earlier invitations exist.
		if (lastInvitations.isEmpty() || position != invitations.size()) {
			ViewHolder holder;

			// A recycled view without a tag is the separator view, so it is never reused as a row
			// and a fresh row is inflated instead.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_yaoqing, null);
				CircleImageView headImg = (CircleImageView) convertView
						.findViewById(R.id.cv_yaoqing_item);
				TextView nameView = (TextView) convertView
						.findViewById(R.id.tv_yaoqing_item_name);
				TextView statusView = (TextView) convertView
						.findViewById(R.id.tv_yaoqing_item_status);

				holder.avatarView = headImg;
				holder.nameView = nameView;
				holder.statusView = statusView;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InvitationUser user = null;
			if (position < invitations.size()) {
				user = invitations.get(position);
			} else {
				user = lastInvitations.get(position - invitations.size()-1);
			}
			imageLoader.display(holder.avatarView, user.getIcon());
			holder.nameView.setText(user.getNickname());
			holder.statusView.setText(user.getLabel());
			holder.statusView.setTextColor(AppUtil.parseColor(user
					.getLabelColor()));
		} else {
			// 分隔线
			return headerView;
		}
		return convertView;
	}

	class ViewHolder {
		public TextView nameView;
		public CircleImageView avatarView;
		public TextView statusView;
	}

}
