package com.obrenia.yongpai.fragment;
public class UserCenterFragment extends android.support.v4.app.Fragment {}
