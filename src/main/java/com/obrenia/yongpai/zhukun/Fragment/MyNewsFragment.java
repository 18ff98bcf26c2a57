/*
 * Inflates a simple layout, injects its title TextView through the xUtils ViewInject annotation,
 * and writes the fragment's runtime class name into it.
 */
package com.obrenia.yongpai.zhukun.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.fragment.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

public class MyNewsFragment extends BaseFragment {
    /**
     * Filled by ViewUtils.inject in onCreateView and null until then.
     */
    @ViewInject(R.id.tv_fragment)
    private TextView titleView;

    private void showClassName() {
        // getClass returns the runtime class, so a subclass would show its own name.
        titleView.setText(getClass().getSimpleName());
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }
        LinearLayout frameLayout = (LinearLayout) inflater.inflate(R.layout.fragment_second,
                container, false);
        // Injection must come before showClassName, which dereferences titleView.
        ViewUtils.inject(this, frameLayout);
        showClassName();

        return frameLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
