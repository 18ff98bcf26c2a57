package com.obrenia.yongpai.JobPart.activity;
public class JiuyeChuangyeActivity extends android.app.Activity {}
