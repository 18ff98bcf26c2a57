package com.obrenia.yongpai.activity.score.shopzone;

import android.app.Activity;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShopzoneMainActivityTest {

    @Test
    public void buysAProductAndReachesItsPayScreenThatStaysUnpaid() throws Exception {
        signIn().store().find("users", "userid", "10001").addProperty("score", 100);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("mobile", "13800000001");

        final Activity shop = Robolectric.buildActivity(ShopzoneMainActivity.class).setup().get();
        final GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.gv_score_shop)).getRefreshableView();
        assertTrue(waitFor(() -> texts(grid).contains("电影票"), 5000));
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        final Activity product = startNext(ScorezoneProductActivity.class);
        assertTrue(waitFor(() -> texts(product.getWindow().getDecorView()).contains("电影票"), 5000));
        product.findViewById(R.id.btn_commit).performClick();

        final Activity order = startNext(ShopzonePreOrderActivity.class);
        ((android.widget.EditText) order.findViewById(R.id.et_phone_username)).setText("李明");
        order.findViewById(R.id.btn_commit).performClick();
        final Activity pay = startNext(ShopzonePayOrderActivity.class);
        assertTrue(texts(pay.getWindow().getDecorView()).contains("￥9.90"));

        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认要放弃付款？"), 5000));
        assertEquals(80, signIn().store().find("users", "userid", "10001").get("score").getAsInt());
    }
}
