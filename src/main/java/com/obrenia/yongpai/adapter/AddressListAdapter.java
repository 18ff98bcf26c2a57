/*
 * Builds each row of an address list from an AddressBean. Each row shows the name, a masked phone
 * number, and the detail address with a red type tag in front of it. The default address gets a
 * tinted background and a checked box. The mode field decides whether a row shows an edit icon,
 * the default checkbox, or neither. Taps on the checkbox go to the OnAddressActionListener given
 * through setListener, so that listener must be set before any row is tapped.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.seldenia.iluqiao.R;

import java.util.List;

public class AddressListAdapter extends BaseListAdapter<AddressBean> {
    /**
     * 0 shows only the default checkbox, 1 shows only the edit icon, and any other value hides
     * both.
     */
    private int mode;
    private OnAddressActionListener listener;

    public AddressListAdapter(Context context, List<AddressBean> data, int mode) {
        super(context, data);
        this.mode = mode;
    }

    @Override
    public View createItemView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.address_list_item, null);
        }

        final AddressBean bean = getData().get(position);
        ImageView editImg = (ImageView) view.findViewById(R.id.iv_edit_address);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_consignee_name);
        TextView phoneTv = (TextView) view.findViewById(R.id.tv_phone_number);
        final TextView addressTv = (TextView) view.findViewById(R.id.tv_detail_address);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.ck_default_address);

        // This listener is attached before setChecked runs further down, so the checked state set
        // from the bean passes through here too. A checked box becomes disabled, so the user
        // cannot untick the current default by tapping it; it is enabled again only when the code
        // calls setChecked(false).
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox.setClickable(false);
                    checkBox.setEnabled(false);
                } else {
                    checkBox.setClickable(true);
                    checkBox.setEnabled(true);
                }
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and bean are captured when the row is bound, so a recycled view reports
                // the item it shows now. A click here throws if setListener was never called.
                listener.onDefaultClick(bean, checkBox, position);
            }
        });

        nameTv.setText(bean.getConsignee_name());
        String mobilePhone = bean.getMobile_phone();
        if (mobilePhone != null && !mobilePhone.isEmpty()) {
            int phoneLen = mobilePhone.length();
            // A number of 11 or more characters keeps its first length-8 characters, then four
            // asterisks, then its last 4. For example, "13812345678" gives "138" + "****" +
            // "5678", which is "138****5678". Shorter numbers are shown unchanged.
            if (phoneLen >= 11) {
                StringBuffer sb = new StringBuffer();
                if (phoneLen <= 3) {
                    for (int i = 0; i < phoneLen; i++)
                        sb.append("*");
                } else {
                    sb.append(mobilePhone.substring(0, mobilePhone.length() - 8));
                    sb.append("****");
                    sb.append(mobilePhone.substring(mobilePhone.length() - 4, mobilePhone.length()));
                }
                phoneTv.setText(sb.toString());
            } else {
                phoneTv.setText(mobilePhone);
            }
        } else {
            phoneTv.setText("");
        }

        // The default flag is compared as the string "1", so a null flag or any other value counts
        // as not default.
        if (bean.getIs_default_address() != null && bean.getIs_default_address().equals("1")) {
            view.setBackgroundColor(Color.parseColor("#FFF7EC"));
            checkBox.setChecked(true);
        } else {
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            checkBox.setChecked(false);
        }

        // Codes "1" and "2" get their own labels. "3", any other code, and a null type all get the
        // same label.
        String type = "[其他]";
        if (bean.getType() != null) {
            switch (bean.getType()) {
                case "1":
                    type = "[公司]";
                    break;

                case "2":
                    type = "[家庭]";
                    break;

                case "3":
                    type = "[其他]";
                    break;

                default:
                    type = "[其他]";
                    break;
            }
        }
        String html = type + bean.getDetail_address();
        // String.replace acts on every match, so the same bracketed label inside the detail
        // address is also colored. Html.fromHtml then treats any markup in the detail address as
        // HTML.
        html = html.replace(type, "<font color='#F15353'>" + type + "</font>");
        addressTv.setText(Html.fromHtml(html));

        if (mode == 0) {
            editImg.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            editImg.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        } else {
            editImg.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }

        return view;
    }

    public void setListener(OnAddressActionListener l) {
        this.listener = l;
    }

    public interface OnAddressActionListener {
        void onDefaultClick(AddressBean bean, CheckBox v, int position);
    }
}
