/*
 * Supplies a fragment whose view is inflated from the fragment_live layout without being attached
 * to the container; the loadData and refreshData hooks from BaseFragment do nothing.
 */
package com.obrenia.yongpai.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrenia.yongpai.fragment.BaseFragment;
import com.seldenia.iluqiao.R;

public class LiveFragment  extends  BaseFragment{
    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live,container,false);
    }
}
