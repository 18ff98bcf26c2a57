/*
 * Shows one scanned ticket or coupon and lets the user confirm its redemption (核销). onCreate binds
 * the views, creates the presenter and the loading dialog, reads couponsId from the intent and
 * calls presenter.scanTicket. The presenter was built with this activity as its QRTicketView, so
 * it answers through showQRTicket, showQRTicketError or clearQRTicket. The confirm button sends
 * couponsId back with the count that showQRTicket stored, so a ticket should load before confirm
 * is pressed. Error 2002 opens the login screen, and a successful login starts the scan again.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.json.QRTicketJson;
import com.pl.yongpai.whk.presenter.QrScanPresenter;
import com.pl.yongpai.whk.view.QRTicketView;
import com.pl.yongpai.widget.CustomTitleBar;

public class VerificationActity extends YPBaseActivity implements QRTicketView {

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.tv_type)
    ImageView tvType;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_seat)
    LinearLayout llSeat;
    @BindView(R.id.tv_seat_grade)
    TextView tvSeatGrade;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_organizer)
    TextView tvOrganizer;
    @BindView(R.id.tv_card)
    TextView tvCard;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.tv_date_remind)
    TextView tvDateRemind;
    @BindView(R.id.tv_seat_msg)
    TextView tvSeatMsg;

    private QrScanPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Read once in onCreate from the "COUPONSID" extra and reused for every scanTicket and
     * clearTicket call; it is null when the extra is missing.
     */
    private String couponsId;
    /**
     * Filled in by showQRTicket and sent with clearTicket; it stays 0 until a ticket has loaded.
     */
    private int ticketCount;

    void onBackClick(View view) {
        finish();
    }

    /**
     * Builds a white back arrow as the left button, wired to onBackClick so that it closes the
     * screen. The bar gets a background twice, and the setBackgroundResource call comes last, so
     * that resource is what shows.
     */
    private void initTitleBar() {
        titleBar.getTv_center().setText("确认");
        titleBar.setBackgroundColor(Color.parseColor("#c09e5d"));
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.whk_bg));
        titleBar.setBackgroundResource(R.color.whk_cardcoupons_bg);
        ImageView iv_left_bt = new ImageView(this);
        iv_left_bt.setImageResource(R.drawable.back_white);
        iv_left_bt.setBackgroundResource(R.color.whk_cardcoupons_bg);
        iv_left_bt.setScaleType(ImageView.ScaleType.CENTER);
        iv_left_bt.setPadding(20, 20, 20, 20);
        iv_left_bt.setOnClickListener(this::onBackClick);
        titleBar.setBt_left(iv_left_bt);
        titleBar.hideDivider();
    }

    /**
     * Does nothing when the dialog is missing or already hidden, so every presenter callback can
     * call it first.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void clearQRTicket() {
        dismissLoading();
        ToastUtil.showToast(this, "核销成功");
        finish();
    }

    /**
     * The ticket type picks the icon, the price label and value, and the date label. For example,
     * type 3 with discount 8 shows "8折", and type 2 shows "begin-end" under 有效期. A type other than
     * 1 to 3 leaves those views as the layout set them, but still fills in the address, shop name
     * and title.
     */
    @Override
    public void showQRTicket(QRTicketJson json) {
        dismissLoading();
        //票卡类型 1,票卡 2,抵用券 3,折扣券
        ticketCount = json.getCount();
        switch (json.getType()) {
            case 1:
                //票卡
                tvType.setImageResource(R.drawable.whk_menpiao_icon);
                tvCard.setText("票价");
                tvPrice.setText("¥" + String.valueOf(json.getPrice()));
                tvDateRemind.setText("开始时间");
                // skus is split on ":" into seat and grade. For example "A区:一等" shows seat "A区"
                // and grade "一等". Without a colon, the grade is left empty; without skus, both are.
                String[] temp = json.getSkus() == null ? new String[]{""} : json.getSkus().split(":");
                tvSeatMsg.setText(temp[0]);
                tvSeatGrade.setText(temp.length > 1 ? temp[1] : "");
                tvTime.setText(json.getBegin_date());
                break;
            case 2:
                //抵用券
                tvType.setImageResource(R.drawable.whk_diyongquan_icon);
                tvCard.setText("实付");
                // Coupons hide the seat row. Type 1 never sets it visible again, so it relies on
                // the layout's default visibility.
                llSeat.setVisibility(View.GONE);
                tvPrice.setText("¥" + String.valueOf(json.getThe_price()));
                tvDateRemind.setText("有效期");
                tvTime.setText(json.getBegin_date() + "-" + json.getEnd_date());
                break;
            case 3:
                //折扣券
                tvType.setImageResource(R.drawable.whk_zhekouquan_icon);
                tvCard.setText("折扣");
                llSeat.setVisibility(View.GONE);
                tvPrice.setText(json.getDiscount() + "折");
                tvDateRemind.setText("有效期");
                tvTime.setText(json.getBegin_date() + "-" + json.getEnd_date());
                break;
        }
        tvAddress.setText(json.getShop_address());
        tvOrganizer.setText(json.getShop_name());
        tvTitle.setText(json.getTitle());
    }

    @Override
    public void showQRTicketError(String message, int errCode) {
        dismissLoading();
        switch (errCode) {
            // 2002 opens login with request code 1012, and onActivityResult reloads the ticket
            // when that login succeeds.
            case 2002:
                ToastUtil.showToast(this, message);
                startActivityForResult(new Intent(this, MyUserLoginActivity.class), 1012);
                break;
            // Any other code only shows its message; the screen stays open with the loading dialog
            // closed.
            default:
                ToastUtil.showToast(this, message);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ticket is reloaded only after a successful login (1214); backing out of login
        // reloads nothing, so login does not open again.
        if (requestCode == 1012 && resultCode == 1214)
            presenter.scanTicket(couponsId);
    }

    /**
     * Confirm reuses the dialog created in onCreate, whose message is never changed, so it still
     * reads 正在加载. The result comes back through clearQRTicket or showQRTicketError.
     */
    @OnClick({R.id.tv_confim, R.id.tv_cancle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confim:
                loadingDialog.show();
                presenter.clearTicket(couponsId, ticketCount);
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_verification);
        // Must run before initTitleBar, which uses the bound titleBar field.
        ButterKnife.bind(this);

        initTitleBar();

        presenter = new QrScanPresenter(this, this);
        loadingDialog = new LoadingDialog(this);

        couponsId = getIntent().getStringExtra("COUPONSID");
        loadingDialog.setMessage("正在加载......");
        // The dialog is shown before the request goes out; each presenter callback closes it.
        loadingDialog.show();
        presenter.scanTicket(couponsId);
    }
}
