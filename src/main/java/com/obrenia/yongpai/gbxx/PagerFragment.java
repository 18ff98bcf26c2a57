/*
 * Fragment that shows a row of radio-button tabs above a ViewPager of child fragments, under a
 * title bar with a left button and an optional right text button. newInstance and
 * newInstanceWithRights pack the arguments: tab titles, child class names, optional right-button
 * labels, a start index, a Style and per-page bundles. initView reads them back and applies each
 * Style value, falling back to built-in defaults when the user value is zero, null or empty. It
 * then creates the children and links tabs and pager so that choosing either one moves the other.
 * currentIndex holds the selected position, and onStart applies the pager margins once the views
 * exist.
 */
package com.obrenia.yongpai.gbxx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.score.orders.ScorePagerAdapter;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.values.RightButtonClickEvent;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PagerFragment extends CommonFragment {

    public interface OnTabSelectedListener {

        void onTabSelected(int position);

    }

    /**
     * Every int field treats 0 as unset, so a user value of 0 can never override a nonzero
     * default. The two booleans act only when true: one hides the left button, the other shows the
     * right one.
     */
    public static class Style implements Serializable {

        public int res_bg;

        public int res_titlebar_bg;

        public int res_iv_left;

        public boolean isHidden_iv_left, isShow_tv_right;

        public String res_tv_right_text;

        public int res_right_textcolor;

        public int res_rg_bg;

        public int rg_padding;

        public int res_rb_bg;

        public int res_rb_textcolor;

        public int rb_textsize;

        public int tv_left_right_padding;

        public int tv_top_bottom_padding;

        public int vp_margin_top;

        public int vp_margin_left;

        public int vp_margin_right;

        public int vp_margin_bottom;

    }

    private List<Fragment> fragments;

    @ViewInject(R.id.rl_titlebar_title)
    protected RelativeLayout titleBar2;
    @ViewInject(R.id.rg_title_tab)
    protected RadioGroup tabGroup;
    @ViewInject(R.id.mViewPager)
    protected ViewPager viewPager;
    @ViewInject(R.id.iv_titlebar_left)
    protected ImageView leftButton2;
    @ViewInject(R.id.tv_titlebar_right)
    protected TextView rightButton2;

    private OnTabSelectedListener tabListener;

    private Style userStyle, defaultStyle;

    private View rootView2;

    /**
     * lastIndex starts at -1 so the first onIndexChanged always syncs the pager, even for index 0.
     */
    private int currentIndex = 0, lastIndex = -1;

    private ScorePagerAdapter tabAdapter;

    /**
     * When given, bundles are stored as a list whose positions must line up with fragments, and it
     * must be at least as long, since initView reads one entry per page. A null entry means that
     * page gets no arguments.
     */
    public static PagerFragment newInstance(String[] tabs, String[] fragments, int currenItem, Style style, Bundle[] bundles) {
        PagerFragment fragment = new PagerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab", tabs);
        bundle.putStringArray("fragments", fragments);
        bundle.putInt("pageCurrentIndex", currenItem);
        bundle.putSerializable("style", style);
        if (bundles != null) {
            ArrayList<Bundle> data = new ArrayList<>();
            for (int i = 0; i < bundles.length; ++i)
                data.add(bundles[i]);
            bundle.putParcelableArrayList("bundles", data);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like newInstance, but also stores bt_rights, one right-button label per page. Label 0 is
     * shown first, and a page change shows the label at that position when one exists.
     */
    public static PagerFragment newInstanceWithRights(String[] tabs, String[] fragments, String[] bt_rights, int currenItem, Style style, Bundle[] bundles) {
        PagerFragment fragment = new PagerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab", tabs);
        bundle.putStringArray("fragments", fragments);
        bundle.putStringArray("bt_rights", bt_rights);
        bundle.putInt("pageCurrentIndex", currenItem);
        bundle.putSerializable("style", style);
        if (bundles != null) {
            ArrayList<Bundle> data = new ArrayList<>();
            for (int i = 0; i < bundles.length; ++i)
                data.add(bundles[i]);
            bundle.putParcelableArrayList("bundles", data);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only posts a RightButtonClickEvent on the default EventBus; listeners elsewhere decide what
     * the right button does.
     */
    static void onMoreClicked(View view) {
        EventBus.getDefault().post(new RightButtonClickEvent());
    }

    void finishHost(View view) {
        getActivity().finish();
    }

    private void onIndexChanged() {
        // Acts only on a real change, so repeated reports of the same index do not touch the
        // pager.
        if (lastIndex != currentIndex) {
            lastIndex = currentIndex;
            syncViewPager();
        }
    }

    private void syncViewPager() {
        // This check ends the round trip: a swipe checks the tab, the tab listener calls back
        // here, and the pager already shows that page, so nothing more happens.
        if (viewPager.getCurrentItem() != currentIndex)
            viewPager.setCurrentItem(currentIndex);
    }

    private void applyMargins() {
        if (viewPager != null) {
            // Each margin takes the user value when nonzero, else the default. The defaults never
            // set margins, so they are 0. Margins are raw pixels, unlike the paddings, which go
            // through dp2px: a vp_margin_top of 8 gives an 8 px top margin. The cast needs the
            // pager's parent in fragment_tab to be a LinearLayout.
            int margin_left = userStyle != null && userStyle.vp_margin_left != 0 ? userStyle.vp_margin_left : defaultStyle.vp_margin_left;
            int margin_top = userStyle != null && userStyle.vp_margin_top != 0 ? userStyle.vp_margin_top : defaultStyle.vp_margin_top;
            int margin_right = userStyle != null && userStyle.vp_margin_right != 0 ? userStyle.vp_margin_right : defaultStyle.vp_margin_right;
            int margin_bottom = userStyle != null && userStyle.vp_margin_bottom != 0 ? userStyle.vp_margin_bottom : defaultStyle.vp_margin_bottom;
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            p.setMargins(margin_left, margin_top, margin_right, margin_bottom);
            viewPager.requestLayout();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated without attaching it, and the ViewInject fields are filled from it,
        // so titleBar2, tabGroup, viewPager and both buttons are only valid after this call.
        rootView2 = inflater.inflate(R.layout.fragment_tab, container, false);
        ViewUtils.inject(this, rootView2);
        return rootView2;
    }

    @Override
    public void initView() {
        // Fallback values used wherever the user style leaves a field at 0, null or empty.
        defaultStyle = new Style();
        defaultStyle.rg_padding = 0;
        defaultStyle.res_bg = R.color.bg_titlebar;
        defaultStyle.res_titlebar_bg = R.color.bg_titlebar;
        defaultStyle.res_iv_left = R.drawable.back_white;
        defaultStyle.isHidden_iv_left = false;
        defaultStyle.isShow_tv_right = false;
        defaultStyle.res_right_textcolor = R.color.white;
        defaultStyle.res_tv_right_text = "更多";
        defaultStyle.res_rg_bg = R.drawable.border_white_transparent_bg;
        defaultStyle.res_rb_bg = R.drawable.title_tab_selector;
        defaultStyle.rb_textsize = 16;
        defaultStyle.res_rb_textcolor = R.color.title_text_color_selector;
        defaultStyle.tv_left_right_padding = 10;
        defaultStyle.tv_top_bottom_padding = 5;

        Bundle arguments = getArguments();
        String[] tabs = arguments.getStringArray("tab");
        String[] fragments1 = arguments.getStringArray("fragments");
        // Null when the fragment was built by newInstance.
        String[] bt_rights = arguments.getStringArray("bt_rights");
        userStyle = (Style) arguments.getSerializable("style");

        rootView2.setBackgroundResource(userStyle != null && userStyle.res_bg != 0 ? userStyle.res_bg : defaultStyle.res_bg);
        titleBar2.setBackgroundResource(userStyle != null && userStyle.res_titlebar_bg != 0 ? userStyle.res_titlebar_bg : defaultStyle.res_titlebar_bg);
        leftButton2.setImageResource(userStyle != null && userStyle.res_iv_left != 0 ? userStyle.res_iv_left : defaultStyle.res_iv_left);
        // INVISIBLE keeps the button's space, so the title layout does not shift.
        if (userStyle != null && userStyle.isHidden_iv_left)
            leftButton2.setVisibility(View.INVISIBLE);
        else
            leftButton2.setVisibility(View.VISIBLE);
        if (userStyle != null && userStyle.isShow_tv_right) {
            rightButton2.setVisibility(View.VISIBLE);
        } else {
            rightButton2.setVisibility(View.INVISIBLE);
        }
        rightButton2.setTextColor(getResources().getColorStateList(userStyle != null && userStyle.res_right_textcolor != 0 ? userStyle.res_right_textcolor : defaultStyle.res_right_textcolor));
        // The first bt_rights label wins over the Style text; with neither, the default label is
        // used.
        if (bt_rights != null && bt_rights.length > 0) {
            String right = bt_rights[0];
            rightButton2.setText(right);
        } else
            rightButton2.setText(userStyle != null && !TextUtils.isEmpty(userStyle.res_tv_right_text) ? userStyle.res_tv_right_text : defaultStyle.res_tv_right_text);
        tabGroup.setBackgroundResource(userStyle != null && userStyle.res_rg_bg != 0 ? userStyle.res_rg_bg : defaultStyle.res_rg_bg);
        // The padding is given in dp and converted; the default of 0 leaves the RadioGroup's own
        // padding alone.
        int temp = userStyle != null && userStyle.rg_padding != 0 ? userStyle.rg_padding : defaultStyle.rg_padding;
        if (temp != 0) {
            int padding = DensityUtils.dp2px(getActivity(), temp);
            tabGroup.setPadding(padding, padding, padding, padding);
        }

        // Null when no bundles were passed; then no child gets arguments.
        List<Bundle> bundles = arguments.getParcelableArrayList("bundles");

        this.fragments = new ArrayList<>();
        for (int i = 0; i < fragments1.length; ++i) {
            String frg = fragments1[i];
            Fragment fragment = Fragment.instantiate(context, frg);

            if (bundles != null) {
                // Needs the list to be at least as long as fragments1, or this index throws.
                Bundle bundle = bundles.get(i);
                if (bundle != null) {
                    fragment.setArguments(bundle);

                }
            }
            this.fragments.add(fragment);
        }
        // Tabs and adapter must exist before the start index is applied.
        setupTabs(tabs, this.fragments, bt_rights);

        // Applied after setupTabs has already selected tab 0. With pageCurrentIndex 1, the index
        // differs from the one synced for tab 0, so the pager moves to page 1, and its page
        // callback then checks tab 1.
        currentIndex = getArguments().getInt("pageCurrentIndex", 0);
        onIndexChanged();

        // The left button finishes the host activity; the right one only posts an event.
        leftButton2.setOnClickListener(this::finishHost);
        rightButton2.setOnClickListener(PagerFragment::onMoreClicked);
    }

    public void setupTabs(String[] tab, List<Fragment> list, final String[] bt_rights) {
        // Following the values through: tv_left_right_padding becomes each tab's left and right
        // padding, and tv_top_bottom_padding its top and bottom padding, both in dp. The home
        // screen's 20 gives 20 dp horizontally; the defaults give 10 and 5.
        int topBottomGap = userStyle != null && userStyle.tv_left_right_padding != 0 ? userStyle.tv_left_right_padding : defaultStyle.tv_left_right_padding;
        int leftRightGap = userStyle != null && userStyle.tv_top_bottom_padding != 0 ? userStyle.tv_top_bottom_padding : defaultStyle.tv_top_bottom_padding;

        int margin_left_right_gap = DensityUtils.dp2px(context, topBottomGap);
        int margin_top_bottom_gap = DensityUtils.dp2px(context, leftRightGap);

        for (int i = 0; i < tab.length; ++i) {
            String x = tab[i];
            RadioButton rb = new RadioButton(context);
            rb.setButtonDrawable(AppUtil.getDrawableById(context, android.R.color.transparent));
            rb.setBackgroundResource(R.drawable.title_tab_selector);
            rb.setBackgroundResource(userStyle != null && userStyle.res_rb_bg != 0 ? userStyle.res_rb_bg : defaultStyle.res_rb_bg);
            rb.setGravity(Gravity.CENTER);
            rb.setText(x);
            rb.setTextColor(getResources().getColorStateList(userStyle != null && userStyle.res_rb_textcolor != 0 ? userStyle.res_rb_textcolor : defaultStyle.res_rb_textcolor));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, userStyle != null && userStyle.rb_textsize != 0 ? userStyle.rb_textsize : defaultStyle.rb_textsize);
            rb.setPadding(margin_left_right_gap, margin_top_bottom_gap, margin_left_right_gap, margin_top_bottom_gap);
            // Each button id equals its index, so the checked id in the RadioGroup listener is
            // used directly as the page index.
            rb.setId(i);
            // -2 is WRAP_CONTENT in both directions.
            tabGroup.addView(rb, -2, -2);
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                currentIndex = i;
                onIndexChanged();
            }
        });
        // The children live in the child fragment manager, which onActivityResult later walks to
        // pass results on.
        this.tabAdapter = new ScorePagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(tabAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                tabGroup.check(position);
                // The right label changes only when bt_rights has an entry for this page;
                // otherwise the previous text stays.
                if (bt_rights != null && bt_rights.length > position) {
                    String right = bt_rights[position];
                    rightButton2.setText(right);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on tab 0 and page 0; initView applies the requested start index afterwards.
        tabGroup.check(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void bindRightClick() {
        // rightButton is the inherited field, not rightButton2. A throttled click reports the
        // current page index to tabListener when one is set.
        if (rightButton != null) {
            rightButton.setOnClickListener(new ThrottledClickListener() {

                @Override
                public void onThrottledClick(View v) {
                    if (tabListener != null) {
                        tabListener.onTabSelected(currentIndex);
                    }
                }

            });
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ImageView getLeftButton() {
        return leftButton2;
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> list = getChildFragmentManager().getFragments();
        // Passes every activity result on to each child fragment held by the child manager; a null
        // or empty list is skipped.
        if (list != null && !list.isEmpty()) {
            for (Fragment f : list) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Margins are set here, after initView has built userStyle and defaultStyle and the
        // pager's layout params exist.
        applyMargins();
    }

}
