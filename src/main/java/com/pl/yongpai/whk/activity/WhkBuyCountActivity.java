/*
 * Lets the user choose a quantity for an item passed in the launching intent, keeps a running
 * total, and sends both to WhkOrderPayActivity. onCreate reads the "type" extra into payType, and
 * every later step switches on it. Type 1 builds price and SKU-ID maps from the "goods_detail"
 * extra plus a horizontal seat list, while types 2 and 3 hide the seat row and use the item's paid
 * price. The minus, plus and seat taps all recompute the total through updateTotalPrice. The
 * commit button starts the payment screen for a result, which onActivityResult turns into a toast.
 */
package com.pl.yongpai.whk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.whk.adapter.SeatAdapter;
import com.pl.yongpai.whk.json.GoodsChildJson;
import com.pl.yongpai.whk.json.SKUDetailJson;
import com.pl.yongpai.whk.json.SeatValue;
import com.pl.yongpai.whk.json.ShopDetailJson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhkBuyCountActivity extends Activity{
    /**
     * Set only by initGoodsData, so it stays null for types 2 and 3, and goToPayment checks for
     * that.
     */
    private GoodsChildJson goodsDetail;
    private List<SeatValue> seatValues;
    /**
     * Both maps are keyed by the SKU value ID as a string: priceMap gives the unit price and
     * skuIdMap gives the SKU ID sent to payment. Both stay null unless the type is 1.
     */
    private Map<String,Float> priceMap;
    private Map<String,String> skuIdMap;
    /**
     * The current seat's SKU value ID, used as the key into priceMap and skuIdMap.
     */
    private String selectedSkuValId;
    private SeatAdapter gradeAdapter;
    private ShopDetailJson shopDetail;
    /**
     * The last computed total, sent to the payment screen as the "money" string.
     */
    private float totalPrice;
    private int payType;

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_price)
    private TextView priceView;
    @ViewInject(R.id.tv_count)
    private TextView countView;
    @ViewInject(R.id.rv_grade)
    private RecyclerView gradeList;
    @ViewInject(R.id.rl_site)
    private RelativeLayout siteLayout;

    private LoadingDialog loadingDialog;
    /**
     * Matched in onActivityResult so that only the reply from the payment screen is handled.
     */
    private final int requestCode=103;
    protected boolean seatEnabled=false;
    /**
     * Mirrors the number shown in countView; the click handlers reread the view's text before
     * changing it.
     */
    private int buyCount=1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_buycount);
        ViewUtils.inject(this);
        // Falls back to type 1, the seat flow, when the extra is absent.
        payType=getIntent().getIntExtra("type",1);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载......");
        // The intent must carry "goods_all"; if it is missing the cast yields null and the next
        // line throws NullPointerException.
        shopDetail= (ShopDetailJson) getIntent().getSerializableExtra("goods_all");
        titleView.setText(shopDetail.getTitle());
        switch (payType){
            case 1:
                initGoodsData();
                // Must run after initGoodsData, because gradeAdapter is created there.
                bindSeatListener();
                break;
            case 2:
                siteLayout.setVisibility(View.GONE);
                priceView.setText("¥"+String.valueOf(shopDetail.getPaid_price()));
                // Plain float product here: with a count of 1 and a paid price of 9.9, the total
                // is 9.9.
                totalPrice=(float) buyCount*(float) shopDetail.getPaid_price();
                break;
            case 3:
                siteLayout.setVisibility(View.GONE);
                priceView.setText("¥"+String.valueOf(shopDetail.getPaid_price()));
                totalPrice=(float) buyCount*(float) shopDetail.getPaid_price();
                break;
        }
    }

    /**
     * A seat tap switches the selected SKU value, refreshes the unit-price label and recomputes
     * the total with the current count.
     */
    private void bindSeatListener() {
        gradeAdapter.setOnSeatClickListener(new SeatAdapter.OnSeatClickListener() {
            @Override
            public void onSeatClick(View view, SeatValue seat, int position) {
                selectedSkuValId=seat.getSku_val_id();
                priceView.setText("¥"+String.valueOf(priceMap.get(selectedSkuValId))+"/张");
                updateTotalPrice(buyCount);
            }
        });
    }

    @OnClick({R.id.ll_reduce,R.id.ll_add,R.id.tv_commit})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_reduce:
                // The displayed text is the source of truth; Integer.valueOf throws
                // NumberFormatException if it isn't an integer.
                buyCount=Integer.valueOf(countView.getText().toString());
                // The count stops at one.
                if (buyCount>1){
                    buyCount--;
                    countView.setText(String.valueOf(buyCount));
                }else {
                    buyCount=1;
                    countView.setText(String.valueOf(buyCount));
                }
                updateTotalPrice(buyCount);
                break;
            case R.id.ll_add:
                buyCount=Integer.valueOf(countView.getText().toString());
                // There is no upper limit on the count.
                buyCount++;
                countView.setText(String.valueOf(buyCount));
                updateTotalPrice(buyCount);
                break;
            case R.id.tv_commit:
                goToPayment();
                break;
            default:
                break;
        }
    }

    /**
     * Count times unit price in decimal: 3 × 12.5 = 37.5. Type 1 looks up the price by the selected
     * SKU value ID.
     */
    private void updateTotalPrice(int count){
        switch (payType){
            case 1:
                totalPrice=multiplyPrice((float) priceMap.get(selectedSkuValId),count);
                break;
            case 2:
                totalPrice=multiplyPrice((float) shopDetail.getPaid_price(),count);
                break;
            case 3:
                totalPrice=multiplyPrice((float) shopDetail.getPaid_price(),count);
                break;
            default:
                break;
        }
    }

    /**
     * Going through String.valueOf gives BigDecimal the short decimal form of the float, such as
     * "0.1", rather than its exact binary expansion. For example, 12.5 × 3 becomes 37.5 before it
     * is turned back into a float.
     */
    private float multiplyPrice(float price, int count){
        return new BigDecimal(String.valueOf(price)).multiply(BigDecimal.valueOf(count)).floatValue();
    }

    private void initGoodsData(){
        // Each SKU adds one entry to both maps, and a repeated SKU value ID overwrites the earlier
        // entry.
        goodsDetail= (GoodsChildJson) getIntent().getSerializableExtra("goods_detail");
        seatValues=new ArrayList<>();
        priceMap=new HashMap<>();
        skuIdMap=new HashMap<>();
        for (SKUDetailJson skuDetail:goodsDetail.getSku()){
            priceMap.put(String.valueOf(skuDetail.getSkuValId()),skuDetail.getPrice());
            skuIdMap.put(String.valueOf(skuDetail.getSkuValId()),skuDetail.getSkuId());
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Adds an 18-pixel gap to the left of every seat item in the horizontal list.
        gradeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left=18;
            }
        });
        gradeList.setLayoutManager(layoutManager);
        // The seat options are the values of the first SKU attribute of shopDetail.
        seatValues.addAll(shopDetail.getSkuAttrs().get(0).getVal());
        List<Boolean> seatStates=new ArrayList<>();
        // A parallel list of states in which only the first seat starts as selected.
        for (int i=0;i<seatValues.size();i++){
            if (i==0){
                seatStates.add(true);
            }else {
                seatStates.add(false);
            }
        }
        gradeAdapter=new SeatAdapter(seatValues,this,seatStates);
        gradeList.setAdapter(gradeAdapter);
        // The default selection is the first SKU entry of goodsDetail.
        selectedSkuValId=String.valueOf(goodsDetail.getSku().get(0).getSkuValId());
        priceView.setText("¥"+String.valueOf(priceMap.get(selectedSkuValId))+"/张");
        float countValue=buyCount;
        // Initial total is the count of 1 times the unit price, computed as a plain float rather
        // than through multiplyPrice.
        totalPrice=countValue*(float)priceMap.get(selectedSkuValId);
    }

    private void goToPayment(){
        Intent intent = new Intent(this, WhkOrderPayActivity.class);
        intent.putExtra("productDetail",shopDetail.getTitle());
        intent.putExtra("count",buyCount);
        intent.putExtra("money", String.valueOf(totalPrice));
        intent.putExtra("type",payType);
        // For types 2 and 3, goodsDetail and skuIdMap are null, so cid and skuId are sent as empty
        // strings.
        if (goodsDetail!=null){
            intent.putExtra("cid",goodsDetail.getCid());
        }else {
            intent.putExtra("cid","");
        }
        if (skuIdMap!=null){
            intent.putExtra("skuId",skuIdMap.get(selectedSkuValId));
        }else {
            intent.putExtra("skuId","");
        }
        intent.putExtra("goodsID",shopDetail.getId());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // WhkOrderPayActivity returns 98 from finishWithSuccess and 97 from finishWithCancel
            // and finishWithAbandon. Only success closes this screen as well; any other code shows
            // the failure toast and leaves the user here.
            if (resultCode == 98) {
                ToastUtil.showToast(this,"支付成功");
                finish();
            } else if (resultCode == 97) {
                ToastUtil.showToast(this,"支付取消");
            } else {
                ToastUtil.showToast(this,"支付失败");
            }
        }
    }
}
