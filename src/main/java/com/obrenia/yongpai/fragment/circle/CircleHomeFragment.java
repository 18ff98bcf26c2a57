/*
 * Hosts a tabbed pager of circle columns whose list is fetched from the server. onCreateView
 * returns a bare LinearLayout with the id R.id.container. onResume calls updateViews, which, while
 * loaded is false, shows the loading dialog and requests the column list. A successful response
 * goes to showPagers, which builds a PagerFragment with one page per column and places it in that
 * container through the child fragment manager. Activity results are passed on to the pager once
 * it exists.
 */
package com.obrenia.yongpai.fragment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.user.fragment.BaoliaoListFragment;

import java.util.ArrayList;
import java.util.List;

public class CircleHomeFragment extends BaseFragment {

    public static String TAG = "CircleHomeFragment";

    private FragmentManager fragmentManager;
    private PagerFragment pagerFragment;
    /**
     * Checked by updateViews to decide whether to request the columns; set only by a successful
     * result and cleared by a failed one or by onFinish.
     */
    private boolean loaded = false;

    @Override
    public void loadData() {

    }

    private void loadColumns() {
        new ApiRequest<>(new ApiCallback() {
            @Override
            public void onResult(boolean success, BaseJson thiz) {
                // Dismissed before the result is inspected, so the dialog also closes on failure.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The cast relies on the CircleColumnJson.class passed to send; json is
                // dereferenced only on success.
                CircleColumnJson json = (CircleColumnJson) thiz;
                if(success) {
                    showPagers(json.getData());
                    loaded = true;
                }else {
                    loaded = false;
                }
            }

            @Override
            public void onFinish() {
                loaded = false;
            }
        }).send(httpUtils, "http://api.newsclient.example/news/api/ninghai/circle_column", null, CircleColumnJson.class);
    }

    /**
     * Builds four lists kept aligned by index, one entry per non-null column; a null entry is
     * skipped in all four, so the lists never fall out of step.
     */
    public void showPagers(List<CircleBean> columns) {
        List<String> titles = new ArrayList<>();
        List<String> fragmentNames = new ArrayList<>();
        List<String> indicatorTitles = new ArrayList<>();
        List<Bundle> args = new ArrayList<>();

        for (int i = 0; i < columns.size(); i++) {
            CircleBean bean = columns.get(i);
            if(bean!=null) {
                titles.add(bean.getName());

                // A column with is_rebellion equal to 1 becomes a BaoliaoListFragment page
                // labelled "我要报料", and any other value gives a CircleListFragment labelled "发帖".
                // For example, columns [id 5 with 0, null, id 7 with 1] yield two pages: a
                // CircleListFragment with circleId "5" and a BaoliaoListFragment with circleId
                // "7".
                if(bean.getIs_rebellion()==1){
                    indicatorTitles.add("我要报料");
                    fragmentNames.add(BaoliaoListFragment.class.getName());
                }else{
                    indicatorTitles.add("发帖");
                    fragmentNames.add(CircleListFragment.class.getName());
                }

                Bundle bundle = new Bundle();
                // Each page receives its column id as a string under "circleId".
                bundle.putString("circleId", String.valueOf(bean.getId()));
                args.add(bundle);
            }
        }

        // Styles the pager's title bar: white backgrounds, a blue tab group, no left icon and a
        // visible right-hand "发帖" text.
        PagerFragment.Style style = new PagerFragment.Style();
        style.res_bg                 = R.color.white;
        style.res_titlebar_bg        = R.color.white;
        style.res_rg_bg              = R.drawable.bg_tab_blue;
        style.res_rb_textcolor       = R.color.text_tab_item_selector;
        style.isHidden_iv_left  = true;
        style.res_tv_right_text = "发帖";
        style.res_right_textcolor = R.color.circle_push_text;
        style.isShow_tv_right    = true;
        style.rg_padding             = 1;

        pagerFragment = PagerFragment.newInstanceWithRights(
                titles.toArray(new String[titles.size()]),
                fragmentNames.toArray(new String[fragmentNames.size()]),
                indicatorTitles.toArray(new String[indicatorTitles.size()]),
                0,
                style,
                args.toArray(new Bundle[args.size()]));

        // The child manager ties the pager to this fragment, and replace swaps out any pager from
        // an earlier load in the layout made by onCreateView.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, pagerFragment);
        // commitAllowingStateLoss lets the transaction go through even when the network result
        // arrives after the host's state was saved; that change is then not kept in the saved
        // state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void updateViews() {
        if(!loaded){
            loadingDialog.show();
            loadColumns();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after showPagers has created the pager; before that, only the
        // superclass sees them.
        if (pagerFragment != null)
            pagerFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        // The id must be R.id.container because showPagers replaces fragments in that id.
        layout.setId(R.id.container);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }
}
