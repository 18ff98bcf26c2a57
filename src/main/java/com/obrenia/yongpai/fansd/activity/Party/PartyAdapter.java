/*
 * Binds each party row map to a recycled list item view. Each row gets an action button whose look
 * and click target depend on the row's signup status, a time range, a title, a hidden person count
 * and a poster image. Rows are read by position from the same list the caller passed in, so
 * changes the caller makes to that list appear after notifyDataSetChanged. A button click for
 * status 0 or 5 opens the signup or payment screen for a result, and a poster click opens the
 * detail screen. getView fills the views itself and does not call the superclass binding.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PartyAdapter extends SimpleAdapter {
    private Activity context;
    private ArrayList<HashMap<String, Object>> items;
    private BitmapUtils imageLoader;
    /**
     * Reassigned at the start of every getView, so it only carries the current row's holder within
     * one call.
     */
    private ViewHolder holder;
    private int itemLayoutRes;

    /**
     * Keeps the caller's list reference, so rows added to or cleared from that list are what
     * getView reads by position.
     */
    public PartyAdapter(Activity context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to, BitmapUtils imageLoader) {
        super(context, data, resource, from, to);
        this.items = data;
        this.imageLoader = imageLoader;
        this.itemLayoutRes = resource;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when there is nothing to recycle, and its looked-up children
        // are stored as its tag; a recycled view gives them back through getTag.
        holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
            holder.btnLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bm_btn);
            holder.actionButton = (TextView) convertView.findViewById(R.id.bm_btn);
            holder.timeText = (TextView) convertView.findViewById(R.id.bm_time);
            holder.numText = (TextView) convertView.findViewById(R.id.bm_nums);
            holder.posterLayout = (LinearLayout) convertView.findViewById(R.id.bm_haibao);
            holder.titleText = (TextView) convertView.findViewById(R.id.bm_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The status must be stored as an Integer: a missing value throws NullPointerException on
        // unboxing, and another type throws ClassCastException.
        int status = (int) items.get(position).get(PartyKeys.baomingStatusKey);
        // Views are recycled, so the previous row's signup or pay listener is cleared first;
        // otherwise a row that is not clickable could open another row's screen.
        holder.btnLayout.setOnClickListener(null);
        switch (status) {
            case 0:
                holder.actionButton.setBackgroundResource(R.drawable.border_redbg);
                // Status 0 shows a red "sign up now" button, the only case besides 5 that gets a
                // click target.
                holder.actionButton.setText("立即报名");
                holder.btnLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent infoActivity = new Intent(context, PartyJoinInfoCommitActivity.class);
                        infoActivity.putExtra("productName", items.get(position).get(PartyKeys.titleKey) + "");
                        infoActivity.putExtra("hdId", items.get(position).get(PartyKeys.idKey) + "");
                        infoActivity.putExtra("money", items.get(position).get(PartyKeys.moneyKey) + "");
                        // Request code 19982 is the same number as the list activity's
                        // FOR_PAY_NEW_PARTY constant.
                        context.startActivityForResult(infoActivity, 19982);
                    }
                });
                break;
            case -1:
                holder.actionButton.setBackgroundResource(R.drawable.border_graybg);
                holder.actionButton.setText("未开始");
                holder.actionButton.setOnClickListener(null);
                break;
            case 1:
                holder.actionButton.setBackgroundResource(R.drawable.border_graybg);
                holder.actionButton.setText("报名结束");
                break;
            case 4:
                holder.actionButton.setBackgroundResource(R.drawable.border_graybg);
                holder.actionButton.setText("已满员");
                break;
            case 2:
                holder.actionButton.setBackgroundResource(R.drawable.border_graybg);
                holder.actionButton.setText("已报名");
                break;
            case 5:
                holder.actionButton.setBackgroundResource(R.drawable.border_redbg);
                // Status 5 is awaiting payment; the click passes the signup id, order id and a
                // summary of the entered details to the payment screen.
                holder.actionButton.setText("待支付");
                holder.btnLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PayWayActivity.class);
                        intent.putExtra("productname", items.get(position).get(PartyKeys.titleKey) + "");
                        intent.putExtra("money", items.get(position).get(PartyKeys.moneyKey) + "");
                        intent.putExtra("bmid", items.get(position).get(PartyKeys.bmIdKey) + "");
                        intent.putExtra("oid", items.get(position).get(PartyKeys.oidKey) + "");
                        // Each non-empty field is appended with a leading full-width semicolon,
                        // and then the first separator is cut off. Example: name "Li" and phone
                        // "138" give "；姓名：Li；手机号码：138", and substring(1) leaves "姓名：Li；手机号码：138".
                        // A null field becomes the text "null" through + "", so it counts as
                        // non-empty.
                        String detail = "";
                        if (!StringUtils.isEmpty(items.get(position).get(PartyKeys.nameKey) + "")) {
                            detail += "；姓名：" + items.get(position).get(PartyKeys.nameKey);
                        }
                        if (!StringUtils.isEmpty(items.get(position).get(PartyKeys.phoneKey) + "")) {
                            detail += "；手机号码：" + items.get(position).get(PartyKeys.phoneKey);
                        }
                        if (!StringUtils.isEmpty(items.get(position).get(PartyKeys.addressKey) + "")) {
                            detail += "；邮寄地址：" + items.get(position).get(PartyKeys.addressKey);
                        }
                        if (!StringUtils.isEmpty(items.get(position).get(PartyKeys.remarkKey) + "")) {
                            detail += "；备注：" + items.get(position).get(PartyKeys.remarkKey);
                        }
                        if (!StringUtils.isEmpty(detail)) {
                            // Only runs when at least one field was appended, so the string starts
                            // with the one-character separator being removed.
                            detail = detail.substring(1);
                        }
                        intent.putExtra("detail", detail);
                        context.startActivityForResult(intent, 19982);
                    }
                });
                break;
            default:
                break;
        }

        // Shown as "begin-end"; stringOf turns a missing time into "null".
        String timeRange = PageState.stringOf(items.get(position).get(PartyKeys.beginTimeKey)) + "-" + PageState.stringOf(items.get(position).get(PartyKeys.endTimeKey));
        holder.timeText.setText(timeRange);
        holder.titleText.setText(PageState.stringOf(items.get(position).get(PartyKeys.titleKey)));
        holder.numText.setText(items.get(position).get(PartyKeys.personCountKey) + "");
        // The count text is filled in but always hidden.
        holder.numText.setVisibility(View.GONE);

        imageLoader.display(holder.posterLayout, PageState.stringOf(items.get(position).get(PartyKeys.imgUrlKey)));

        // Set again on every bind, so a recycled view opens the detail screen for its current
        // position rather than an earlier one.
        holder.posterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen gets the status as an int and the other fields as text, and is
                // started without expecting a result.
                Intent intent = new Intent(context, PartyDetialActivity.class);
                intent.putExtra("partydetialurl", items.get(position).get(PartyKeys.detailUrlKey) + "");
                intent.putExtra("status", (int) items.get(position).get(PartyKeys.baomingStatusKey));
                intent.putExtra("money", items.get(position).get(PartyKeys.moneyKey) + "");
                intent.putExtra("hdId", items.get(position).get(PartyKeys.idKey) + "");
                intent.putExtra("BMID", items.get(position).get(PartyKeys.bmIdKey) + "");
                intent.putExtra("productName", items.get(position).get(PartyKeys.titleKey) + "");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views found once per inflated row, so later binds skip findViewById.
     */
    public final class ViewHolder {
        private TextView timeText;
        private TextView numText;
        private LinearLayout posterLayout;
        private TextView titleText;
        private TextView actionButton;
        private RelativeLayout btnLayout;
    }
}
