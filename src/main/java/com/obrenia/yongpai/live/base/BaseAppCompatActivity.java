/*
 * Common AppCompat base activity for the screens in this package.
 */
package com.obrenia.yongpai.live.base;

import android.support.v7.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity{
}
