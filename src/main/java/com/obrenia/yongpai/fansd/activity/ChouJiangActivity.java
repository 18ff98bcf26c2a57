package com.obrenia.yongpai.fansd.activity;
public class ChouJiangActivity extends android.app.Activity {}
