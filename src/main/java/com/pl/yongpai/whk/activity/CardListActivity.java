/*
 * Builds one list of cards, with cards the user already holds first and cards they can apply for
 * after, from the presenter's CardListJson. Taps are routed by kind: a held card with status 0
 * goes to showCardDetail, and an unapplied card goes to showCardEdit. The presenter calls back
 * through the CardView methods. showCardDialog builds a bind-confirmation dialog whose button asks
 * the presenter to verify the card. dismissCardDialog builds an apply dialog whose button opens
 * the card's url. showCardLoading reports a successful bind, and showCardError shows messages.
 * Both a successful bind and the back button close the screen with the same result code.
 */
package com.pl.yongpai.whk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.adapter.CardAdapter;
import com.pl.yongpai.whk.json.ApplyedCardJson;
import com.pl.yongpai.whk.json.CardJson;
import com.pl.yongpai.whk.json.CardListJson;
import com.pl.yongpai.whk.json.UnApplyedCardJson;
import com.pl.yongpai.whk.presenter.CardPresenter;
import com.pl.yongpai.whk.view.CardView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CardListActivity extends YPBaseActivity implements CardView {

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    @ViewInject(R.id.reshlist)
    private ListView listView;

    /**
     * Filled and cleared in place by showCardList, so the adapter, which was given this same list,
     * always sees the current rows.
     */
    private List<CardJson> cards;

    private CardAdapter cardAdapter;

    private CardPresenter cardPresenter;

    private String tag = "CardListActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardlist);
        ViewUtils.inject(this);

        initTitleBar();

        // The presenter is created before initList; the item-click handler built there only reads
        // it when a row is tapped.
        cardPresenter = new CardPresenter(this, this);

        initList();

        cardPresenter.loadCards();
    }

    private void initList() {
        cards = new ArrayList<>();

        cardAdapter = new CardAdapter(cards, this);
        listView.setAdapter(cardAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardJson c = cards.get(position);
                // Held cards respond only when their status is 0; any other status makes the tap
                // do nothing. Unapplied cards always open the edit flow.
                if (c.isApply()) {
                    if (c.getStatus().intValue() == 0) {
                        cardPresenter.showCardDetail(c);
                    }
                } else {
                    cardPresenter.showCardEdit(c);
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar.hideDivider();
        titleBar.getTv_center().setText("选择卡片");
        titleBar.setBackgroundColor(Color.parseColor("#444652"));
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundResource(R.drawable.shadow_whk_line);

        ImageView back = new ImageView(this);
        back.setBackgroundResource(R.color.whk_cardlist_bg);
        back.setImageResource(R.drawable.back_white);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setPadding(20, 20, 20, 20);
        back.setOnClickListener(this::onCloseClick);
        titleBar.setBt_left(back);


        TextView refresh = new TextView(this);
        refresh.setText("帮助");
        refresh.setPadding(20, 20, 20, 20);
        refresh.setBackgroundResource(R.color.whk_cardlist_bg);
        refresh.setTextColor(getResources().getColor(R.color.white));
        refresh.setGravity(Gravity.CENTER);
        refresh.setOnClickListener(this::onHelpClick);
        titleBar.setBt_right(refresh);
    }

    void onHelpClick(View view) {
        openHelp();
    }

    /**
     * Click target of the apply dialog. Only the card's url and the dialog are used.
     */
    final void onOpenCardClick(CardJson json,Dialog dialog,View view){
        openCardUrl(json.getUrl(),dialog);
    }

    private void openCardUrl(String url,Dialog dialog) {
        // Held cards always carry a null url (set in showCardList), so only unapplied cards with a
        // url from the response open the web view. Otherwise a toast tells the user to apply at a
        // bank counter. The dialog is dismissed in both cases.
        if (url != null) {
            Intent intent = new Intent(CardListActivity.this, CommonWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "");
            bundle.putString("type", "");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {

            ToastUtil.showToast(this, "请到银行柜台申请");
        }
        dialog.dismiss();
    }

    private void finishWithResult() {
        // The same fixed result code is set for the caller on both the back button and a
        // successful bind.
        setResult(170920);
        finish();
    }

    final void onCloseClick(View view){
        finishWithResult();
    }

    final void onConfirmBind(CardJson json, Dialog dialog, View view) {
        check(json,dialog);
    }

    @Override
    public void showCardLoading(){
        // Called after a bind succeeds: confirms with a toast, then closes with the result code.
        ToastUtil.showToast(CardListActivity.this, "绑定成功");
        finishWithResult();
    }
    @Override
    public void showCardDialog(Dialog dialog,CardJson cardJson) {
        // The bind and apply dialogs reuse one layout; only the prompt text and the button's
        // action differ.
        dialog.setContentView(R.layout.dialog_whk_appeal);
        TextView text = (TextView) dialog.findViewById(R.id.tv_remind);

        text.setText("确定绑定" + cardJson.getCardName() + "这张卡？");

        TextView appel = (TextView) dialog.findViewById(R.id.tv_appeal);
        appel.setText("确定");

        // Confirm leads to onConfirmBind, then check, which asks the presenter to verify the card
        // and then dismisses the dialog.
        appel.setOnClickListener(v -> onConfirmBind(cardJson, dialog, v));
        dialog.show();
    }

    @Override
    public void showCardList(CardListJson cardListJson) {
        // Rebuilds the list from scratch on each response. For example, 2 held and 3 unapplied
        // cards give 5 rows, where positions 0–1 are held cards and 2–4 are unapplied.
        cards.clear();
        if (cardListJson.getApplyCards() != null) {
            for (ApplyedCardJson json : cardListJson.getApplyCards()) {
                CardJson card = new CardJson();
                // Held cards keep number, type and status but no url. Unapplied cards below keep
                // the url but have null number, type and status. The click handler tells the two
                // kinds apart with isApply.
                card.setUrl(null);
                card.setCardNo(json.getCardNo());
                card.setApply(true);
                card.setCardName(json.getCardName());
                card.setCardType(json.getCardType());
                card.setIcon(json.getIcon());
                card.setStatus(json.getStatus());
                cards.add(card);
            }
        }

        if (cardListJson.getUnApplyCards() != null) {
            for (UnApplyedCardJson json : cardListJson.getUnApplyCards()) {
                CardJson card = new CardJson();
                card.setUrl(json.getUrl());
                card.setCardNo(null);
                card.setApply(false);
                card.setCardName(json.getCardName());
                card.setCardType(null);
                card.setIcon(json.getIcon());
                card.setStatus(null);
                cards.add(card);
            }
        }

        cardAdapter.notifyDataSetChanged();
    }
    @Override
    public void showCardError(String message,int code) {
        // Code 2002 shows the message and then opens the login screen. Every other code only shows
        // the message.
        switch(code){
            case 2002:
                ToastUtil.showToast(this, message);
                startActivity(new Intent(this, MyUserLoginActivity.class));
                break;
            default:
                ToastUtil.showToast(this, message);
                break;
        }
    }

    private void check(CardJson json, Dialog dialog) {
        // The dialog closes as soon as the request is issued; the outcome arrives later through
        // showCardLoading or showCardError.
        cardPresenter.verifyCard(json);
        dialog.dismiss();
    }

    @Override
    public void dismissCardDialog(Dialog dialog, CardJson cardJson) {
        dialog.setContentView(R.layout.dialog_whk_appeal);
        TextView text = (TextView) dialog.findViewById(R.id.tv_remind);

        text.setText("确定申请" + cardJson.getCardName() + "这张卡？");

        TextView appel = (TextView) dialog.findViewById(R.id.tv_appeal);
        appel.setText("确定");

        appel.setOnClickListener(v -> onOpenCardClick(cardJson, dialog, v));
        dialog.show();
    }


    private void openHelp() {
        // Opens a fixed help page in the shared web view with its own title.
        CommonWebViewActivity.startActivity(this, "http://api.newsapp.example/yp_news_vue/webView/index.html#/whkIntroductionDetails?tag=help", "文化卡帮助", "", true);
    }
}
