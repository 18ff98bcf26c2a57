/*
 * Shows a list of goods that the host hands in through setGoods, and opens WhkBuyCountActivity for
 * a tapped row. setGoods may run before the view exists, so the latest list is kept in
 * pendingGoods and copied into the adapter's list when lazyLoad runs. If the view already exists,
 * setGoods copies the list at once.
 */
package com.pl.yongpai.whk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.whk.adapter.GoodsChildAdapter;
import com.pl.yongpai.whk.activity.WhkBuyCountActivity;
import com.pl.yongpai.whk.json.GoodsChildJson;
import com.pl.yongpai.whk.json.ShopDetailJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowFragment extends BaseFragment {

    private ListView listView;
    private List<GoodsChildJson> goodsList;
    private GoodsChildAdapter adapter;

    /**
     * Starts empty so lazyLoad can copy from it before any setGoods call; setGoods stores the
     * caller's list object itself here, not a copy.
     */
    private List<GoodsChildJson> pendingGoods = new ArrayList<>();

    private ShopDetailJson shopDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_whk_show, null);
            listView = (ListView) contentView.findViewById(R.id.lv_show);
            goodsList = new ArrayList<>();
            adapter = new GoodsChildAdapter(goodsList, getContext());
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getContext(), WhkBuyCountActivity.class);
                    // The item is cast to Serializable for the extra, so the cast fails at run
                    // time unless GoodsChildJson implements it. Rows only come from lists passed
                    // to setGoods, which also sets shopDetail, so shopDetail is assigned whenever
                    // a row exists.
                    intent.putExtra("goods_detail", (Serializable) goodsList.get(position));
                    intent.putExtra("goods_all", shopDetail);
                    intent.putExtra("type", 1);
                    getContext().startActivity(intent);
                }
            });

        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onNetError() {

    }

    public void setGoods(List<GoodsChildJson> goodsChildJsons, ShopDetailJson shopDetailJson) {
        shopDetail = shopDetailJson;
        pendingGoods = goodsChildJsons;
        // goodsList is null until onCreateView runs. Clearing first means a call with 2 items
        // after one with 3 leaves 2 rows, not 5. goodsChildJsons must not be null here, since
        // addAll throws on null.
        if (goodsList != null) {
            goodsList.clear();
            goodsList.addAll(goodsChildJsons);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (goodsList != null) {
            goodsList.clear();
            goodsList.addAll(pendingGoods);
            adapter.notifyDataSetChanged();
        }
    }
}
