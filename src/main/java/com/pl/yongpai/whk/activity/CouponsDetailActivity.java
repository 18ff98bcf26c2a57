/*
 * Shows the details of one coupon or ticket, loaded by OrderDetailPresenter using the string extra
 * "COUPONSID". A loading dialog opens in onCreate, and showCoupon, showError or resetState closes
 * it, whichever runs. showCoupon chooses the icon, labels and price format by coupon type, then
 * fills the shop fields and title and draws a QR code from the coupon's code.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.json.CouponsJson;
import com.pl.yongpai.whk.presenter.OrderDetailPresenter;
import com.pl.yongpai.whk.qrcode.QrCodeEncoder;
import com.pl.yongpai.whk.view.CouponView;
import com.pl.yongpai.widget.CustomTitleBar;

public class CouponsDetailActivity extends YPBaseActivity implements CouponView {

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    @ViewInject(R.id.tv_type)
    private ImageView typeIcon;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.iv_qtcode)
    private ImageView qrImage;

    @ViewInject(R.id.tv_time)
    private TextView timeText;

    @ViewInject(R.id.tv_address)
    private TextView addressText;

    @ViewInject(R.id.ll_seat)
    private LinearLayout seatLayout;

    @ViewInject(R.id.tv_seat_grade)
    private TextView seatGradeText;

    @ViewInject(R.id.tv_price)
    private TextView priceText;

    @ViewInject(R.id.tv_organizer)
    private TextView organizerText;

    @ViewInject(R.id.tv_card)
    private TextView cardText;

    @ViewInject(R.id.view)
    private View divider;

    @ViewInject(R.id.tv_date_remind)
    private TextView dateRemindText;

    @ViewInject(R.id.tv_seat_msg)
    private TextView seatMsgText;

    private String couponsId;
    private OrderDetailPresenter couponsPresenter;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_cardcoupons);

        ViewUtils.inject(this);
        initTitleBar();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载......");
        loadingDialog.show();
        // Draws the divider view with a software layer instead of hardware acceleration.
        divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        couponsPresenter = new OrderDetailPresenter(this, this);
        couponsId = getIntent().getStringExtra("COUPONSID");
        // The id may be null if the extra is missing; it is passed to the presenter as is.
        couponsPresenter.loadOrderDetail(couponsId);
    }

    private void initTitleBar() {

        titleBar.getTv_center().setText("详情");
        titleBar.setBackgroundColor(Color.parseColor("#c09e5d"));
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.whk_bg));
        titleBar.setBackgroundResource(R.color.whk_cardcoupons_bg);

        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.back_white);
        back.setBackgroundResource(R.color.whk_cardcoupons_bg);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setPadding(20, 20, 20, 20);
        back.setOnClickListener(this::onBackClick);

        titleBar.setBt_left(back);
        titleBar.hideDivider();
    }

    void onBackClick(View view) {
        finish();
    }

    @Override
    public void showCoupon(CouponsJson couponsJson) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Type 1 is a ticket with seat info and a start time. Type 2 shows the paid price and a
        // validity range. Type 3 shows a discount rate. Any other value skips all of these, and
        // only the address, organizer, title and QR code below are filled.
        switch (couponsJson.getType()) {
            case 1:
                typeIcon.setImageResource(R.drawable.whk_menpiao_icon);
                cardText.setText("票价");
                priceText.setText("¥" + String.valueOf(couponsJson.getPrice()));
                dateRemindText.setText("开始时间");


                String skus = couponsJson.getSkus();
                // skus is split on ':' into seat text and grade. "X:Y" gives "X" and "Y". A value
                // with no colon fills only the seat text. A null value leaves both empty.
                String[] strs = skus == null ? new String[0] : skus.split(":");
                seatMsgText.setText(strs.length > 0 ? strs[0] : "");
                seatGradeText.setText(strs.length > 1 ? strs[1] : "");

                timeText.setText(couponsJson.getBegin_date());
                break;
            case 2:
                typeIcon.setImageResource(R.drawable.whk_diyongquan_icon);
                cardText.setText("实付");
                // Vouchers and discounts have no seat, so the seat row is hidden. Each screen
                // shows a single coupon, so the row is never shown again.
                seatLayout.setVisibility(View.GONE);
                priceText.setText("¥" + String.valueOf(couponsJson.getThe_price()));
                dateRemindText.setText("有效期");
                // The validity range is shown as begin and end dates joined by a hyphen.
                timeText.setText(couponsJson.getBegin_date() + "-" + couponsJson.getEnd_date());
                break;
            case 3:
                typeIcon.setImageResource(R.drawable.whk_zhekouquan_icon);
                cardText.setText("折扣");
                seatLayout.setVisibility(View.GONE);
                priceText.setText(String.valueOf(couponsJson.getDiscount())+"折");
                dateRemindText.setText("有效期");
                timeText.setText(couponsJson.getBegin_date() + "-" + couponsJson.getEnd_date());
                break;
        }

        addressText.setText(couponsJson.getShop_address());
        organizerText.setText(couponsJson.getShop_name());
        titleText.setText(couponsJson.getTitle());

        try {
            // The code is prefixed with "whk_ticket:" and drawn at 240×240. If encoding fails, the
            // exception is only printed and the QR image stays empty.
            qrImage.setImageBitmap(QrCodeEncoder.createQrCode("whk_ticket:" + couponsJson.getQr_code(), 240, 240));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        ToastUtil.showToast(this, msg);
    }

    @Override
    public void resetState() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.resetState();
    }
}
