package com.obrenia.yongpai.sport.activity;
public class SportActivity extends android.app.Activity {}
