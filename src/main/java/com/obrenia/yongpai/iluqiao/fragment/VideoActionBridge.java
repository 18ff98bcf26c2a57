/*
 * Adapts the adapter's row-binding callback to ZhengWuFragment. Each bindItem call is forwarded
 * unchanged to the fragment's package-private playVideo, so the adapter can attach video playback
 * to a row without depending on the fragment type.
 */
package com.obrenia.yongpai.iluqiao.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pl.yongpai.news.listener.ItemBinder;

final class VideoActionBridge implements ItemBinder {

        private final ZhengWuFragment fragment;

        private VideoActionBridge(ZhengWuFragment fragment) {
            this.fragment = fragment;
        }

        public static ItemBinder create(ZhengWuFragment fragment) {
            return new VideoActionBridge(fragment);
        }

        @Override
        public void bindItem(int position, View view, FrameLayout fl,
                             ImageView ivPlay) {
            fragment.playVideo(position, view, fl, ivPlay);
        }
    }
