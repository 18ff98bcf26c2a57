/*
 * Screen that shows the detail of one item, whose id arrives in the "shopmall" extra. onCreate
 * shows a loading dialog and asks ShopDetailRequest for the item. The request answers through
 * showShopDetail or showShopDetailError, and both close the dialog. On success the layout is
 * filled, the item is stored, and a web page keyed by the item id is loaded. Clicks on the status
 * row, the message row and the commit button open other screens. The message and commit branches
 * read the stored item, so they depend on a successful load first.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.whk.json.ShopDetailJson;
import com.pl.yongpai.whk.presenter.ShopDetailRequest;
import com.pl.yongpai.whk.view.ShopDetailView;
import com.pl.yongpai.widget.CustomTitleBar;

public class WhkShopDetailActivity extends YPBaseActivity implements View.OnClickListener,ShopDetailView{
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.iv_icon)
    private ImageView icon;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.ll_status)
    private LinearLayout statusLayout;
    @ViewInject(R.id.ll_message)
    private LinearLayout messageLayout;
    @ViewInject(R.id.tv_price)
    private TextView price;
    @ViewInject(R.id.tv_date)
    private TextView date;
    @ViewInject(R.id.tv_address)
    private TextView address;
    @ViewInject(R.id.webview)
    private NewsDetailWebview webView;
    @ViewInject(R.id.tv_commit)
    private TextView commitButton;
    @ViewInject(R.id.ll_parent)
    private LinearLayout parentLayout;
    @ViewInject(R.id.tv_menpiao)
    private TextView ticketText;
    @ViewInject(R.id.tv_shiwu)
    private TextView itemText;

    /**
     * Read from the "shopmall" extra in onCreate and passed as is to loadShopDetail. It is null if
     * the starting Intent lacks that extra.
     */
    private String shopMallId;

    private ShopDetailRequest presenter;
    /**
     * Set only in showShopDetail. onClick reads it for the message and commit branches, so those
     * branches expect a load to have succeeded.
     */
    private ShopDetailJson shopDetail;

    /**
     * Created and shown in onCreate. Each callback dismisses it only when it is non-null and still
     * showing.
     */
    private LoadingDialog loadingDialog;


    private void setListeners(){
        commitButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
    }


    private void onBackClick(View view){
        finish();
    }


    private void initWebView(){
        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void setScreenOrientation(int parameter) {
            }

            @Override
            public void onProgressChanged(int progress) {
                // A redraw is posted once loading reports 100. postInvalidate queues the redraw,
                // so it does not have to run on the UI thread.
                if (100 == progress) {
                    webView.postInvalidate();
                }
            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onPageError() {

            }
        });
        // Sets utf-8 as the default text encoding and 16 as the default font size, for pages that
        // do not declare their own.
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDefaultFontSize(16);
    }



    private void initTitleBar(){
        titleBar.getTv_center().setText("详情");
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(Color.parseColor("#444652"));
        // This drawable replaces the color set on the line above as the bar's background.
        titleBar.setBackgroundResource(R.drawable.shadow_whk_line);
        ImageView back=new ImageView(this);
        back.setBackgroundResource(R.color.whk_cardlist_bg);
        back.setImageResource(R.drawable.back_white);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setPadding(20, 20, 20, 20);
        // The back button finishes the activity through the private onBackClick.
        back.setOnClickListener(this::onBackClick);
        titleBar.setBt_left(back);
        titleBar.invalidate();
    }


    @Override
    public void showShopDetail(ShopDetailJson shopDetailJson) {
        // The dialog may already be closed, for example after resetState, so it is dismissed only
        // while it is showing.
        if(null!=loadingDialog&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // The content becomes visible only on success. showShopDetailError hides it again.
        parentLayout.setVisibility(View.VISIBLE);
        title.setText(shopDetailJson.getTitle());
        shopDetail=shopDetailJson;
        // The type picks the price and the label. Type 1 shows the low price with the ticket
        // label. Type 2 shows the paid price with the item label. Type 3 shows the discount price
        // with the item label. Any other type leaves the price text and both labels as they were.
        switch (shopDetailJson.getType()){
            case 1: price.setText(String.valueOf(shopDetailJson.getLow_price()));
                ticketText.setVisibility(View.VISIBLE);
                itemText.setVisibility(View.GONE);
                break;
            case 2: price.setText(String.valueOf(shopDetailJson.getPaid_price()));
                ticketText.setVisibility(View.GONE);
                itemText.setVisibility(View.VISIBLE);
                break;
            case 3: price.setText(String.valueOf(shopDetailJson.getDiscount_price()));
                ticketText.setVisibility(View.GONE);
                itemText.setVisibility(View.VISIBLE);
                break;
        }
        // The range is shown as the begin value, a hyphen, then the end value, for example "A-B".
        date.setText(shopDetailJson.getBegin_date()+"-"+shopDetailJson.getEnd_date());
        address.setText(shopDetailJson.getAddress());
        UiHelper.displayImageWithDefault(this,icon, shopDetailJson.getThumbnail(),R.drawable.default_news_img_1);
        // The page address ends with the item id as the goodsId parameter, so each item loads its
        // own detail page.
        String url="http://api.news.example/yp_news_vue/webView/index.html#/whkDetails?goodsId="+shopDetailJson.getId();
        webView.loadUrl(url);
    }


    @Override
    public void showShopDetailError(String errorMsg) {
        if(null!=loadingDialog&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        parentLayout.setVisibility(View.GONE);
        ToastUtil.showToast(this,errorMsg);
    }


    /**
     * Closes any open loading dialog before the base class resets its own state.
     */
    @Override
    public void resetState() {
        if(null!=loadingDialog&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        super.resetState();
    }


    @Override
    @OnClick({R.id.ll_status,R.id.ll_message,R.id.tv_commit})
    public void onClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.ll_status:
                // Opens an introduction page in CommonWebViewActivity. This branch needs no loaded
                // item.
                CommonWebViewActivity.startActivity(this,"http://api.news.example/yp_news_vue/webView/index.html#/whkIntroductionDetails?tag=introduction","文化卡简介","",true);
                break;
            case R.id.ll_message:
                intent=new Intent(this,BusinessActivity.class);
                // The shop id of the loaded item goes to BusinessActivity under the "shopId" key.
                intent.putExtra("shopId",shopDetail.getShopId());
                startActivity(intent);
                break;
            case R.id.tv_commit:
                // Type 1 opens ShowListActivity with the item under "shopdetail". Every other type
                // opens WhkBuyCountActivity with the item under "goods_all" and its type under
                // "type". ShopDetailJson has to stay Serializable or Parcelable for these putExtra
                // calls to compile.
                switch (shopDetail.getType()){
                    case 1:
                        intent=new Intent(this,ShowListActivity.class);
                        intent.putExtra("shopdetail",shopDetail);
                        break;
                    default:
                        intent=new Intent(this,WhkBuyCountActivity.class);
                        intent.putExtra("goods_all",shopDetail);
                        intent.putExtra("type",shopDetail.getType());
                        break;
                }
                // Both branches start their screen for a result under request code 17922.
                startActivityForResult(intent,17922);
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_shopdetail);
        // Injection has to follow setContentView, so the annotated fields resolve, and it must
        // come before the init methods that use those fields.
        ViewUtils.inject(this);
        shopMallId =getIntent().getStringExtra("shopmall");
        initTitleBar();
        initWebView();
        setListeners();
        // The dialog is created and shown before the request starts, so the callbacks always find
        // it when they run.
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setMessage("正在加载......");
        loadingDialog.show();
        presenter=new ShopDetailRequest(this,this);
        presenter.loadShopDetail(shopMallId);
    }
}
