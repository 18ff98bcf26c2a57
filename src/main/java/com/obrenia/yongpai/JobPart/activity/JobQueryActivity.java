package com.obrenia.yongpai.JobPart.activity;
public class JobQueryActivity extends android.app.Activity {}
