/*
 * Base activity that keeps a reference to itself in activity and runs ActivityHelper.bind whenever
 * a layout resource is set.
 */
package com.pl.base.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.pl.base.util.ActivityHelper;

public abstract class BaseActivity extends AppCompatActivity {

    protected Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		activity = this;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
		// Bind runs after super, so the inflated layout already exists; the other setContentView
		// overloads skip it.
		ActivityHelper.bind(this);
    }

}
