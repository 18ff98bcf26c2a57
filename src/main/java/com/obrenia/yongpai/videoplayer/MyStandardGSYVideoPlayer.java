/*
 * Extends the GSY standard player to choose where playback starts, to ask before playing off
 * Wi-Fi, and to block seeking on request. startPlayLogic takes the start offset from an explicit
 * position, from the shared PlayProgressCache entry for mPlayTag, or from zero. onProgressChanged
 * writes position and duration back into that cache, so a later start of the same tag resumes
 * there. startWindowFullscreen copies callbacks, the lock setting, seek blocking and the progress
 * drawables onto the fullscreen player the superclass returns. While seeking is disabled, onTouch
 * consumes horizontal drags and touches on the progress bar.
 */
package com.obrenia.yongpai.videoplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 自定义播放容器
 */
public class MyStandardGSYVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Explicit start offset for setSeekOnStart; startPlayLogic treats values of 1000 or less as
     * unset.
     */
    private long positionOnStart;

    /**
     * When true, startPlayLogic skips the cached position and starts at 0, unless positionOnStart
     * is above 1000.
     */
    private boolean disableLocalPlayLog;
    /**
     * Read by onTouch on every event and copied into the fullscreen player.
     */
    private boolean disableSeek;

    public MyStandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public MyStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置进度条样式
     */
    private void applyProgressStyle(StandardGSYVideoPlayer player) {
        //底部进度条
        if (mBottomProgressDrawable != null) {
            player.setBottomProgressBarDrawable(mBottomProgressDrawable);
        }
        // The bar and its thumb are set in one call, so both must be present or neither is
        // applied.
        if (mBottomShowProgressDrawable != null && mBottomShowProgressThumbDrawable != null) {
            player.setBottomShowProgressBarDrawable(mBottomShowProgressDrawable, mBottomShowProgressThumbDrawable);
        }
        //dialog进度条
        if (mVolumeProgressDrawable != null) {
            player.setDialogVolumeProgressBar(mVolumeProgressDrawable);
        }
        if (mDialogProgressBarDrawable != null) {
            player.setDialogProgressBar(mDialogProgressBarDrawable);
        }
        // Both colors must be non-negative; a negative value in either leaves the target player's
        // colors unchanged.
        if (mDialogProgressHighLightColor >= 0 && mDialogProgressNormalColor >= 0) {
            player.setDialogProgressColor(mDialogProgressHighLightColor, mDialogProgressNormalColor);
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean fullFlag, boolean fullWithoutStart) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, fullFlag, fullWithoutStart);
        if(player != null) {
            // The cast throws ClassCastException unless the superclass built the fullscreen player
            // as this class.
            MyStandardGSYVideoPlayer mPlayer = (MyStandardGSYVideoPlayer)player;
            // The fullscreen player is a separate object, so anything not copied here is missing
            // from it.
            mPlayer.setStandardVideoAllCallBack(mStandardVideoAllCallBack);
            mPlayer.setLockClickListener(mLockClickListener);
            mPlayer.setNeedLockFull(isNeedLockFull());
            mPlayer.setDisableSeek(disableSeek);
            applyProgressStyle(mPlayer);
        }
        return player;
    }

    @Override
    public void startPlayLogic() {
        //初始状态下，非本地文件且不在wifi时提示
        if (mCurrentState == 0 && !mUrl.startsWith("file") && !CommonUtil.isWifiConnected(getActivityContext()) && SharedPrefsUtils.getBoolean(mContext, "needShowWifiTip", true)) {
            // This branch needs mCurrentState 0 and the needShowWifiTip preference still true,
            // which is its default. Nothing starts here: confirming the dialog clears the
            // preference and calls startPlayLogic again, and the second pass skips the prompt.
            showWifiDialog();
        } else {
            //指定了开始位置 优先使用
            if(positionOnStart > 1000){
                setSeekOnStart(positionOnStart);
            //没指定开始位置，但是可以使用本地记录
            }else if(!disableLocalPlayLog){
                // getPosition returns -1 when the tag has no positive cached value, so -1 is
                // passed on in that case.
                setSeekOnStart(PlayProgressCache.getInstance().getPosition(mPlayTag));
            //不使用本地记录时从头播放
            }else{
                setSeekOnStart(0);
            }
            // The offset is set first, so the superclass start sees the chosen value.
            super.startPlayLogic();
        }
    }

    @Override
    public void onVideoResume(){
        super.onVideoResume();
    }

    @Override
    protected void showWifiDialog() {
        // If the network check fails, only a toast is shown and playback does not start.
        if (!NetworkUtils.isAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Once this is false, the retried call and any later start skip the prompt for as
                // long as the preference stays false.
                SharedPrefsUtils.putValue(mContext, "needShowWifiTip", false);
                startPlayLogic();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; playback stays unstarted.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }


    /*************************************存在位置缓存逻辑Start***********************************/
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // The cache is refreshed for mPlayTag on every progress change.
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // savePosition drops the call while the duration is not positive. Once position reaches
        // duration it stores 0, so a finished video starts from the beginning next time.
        PlayProgressCache.getInstance().savePosition(mPlayTag, duration, position);
    }
    /*************************************存在位置缓存逻辑End*************************************/

    /*************************************是否可以拖动Start***********************************/

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With seeking allowed, every event goes straight to the superclass handler.
        if(disableSeek){
            int id = v.getId();
            float x = event.getX();
            float y = event.getY();
            if (id == R.id.surface_container) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        // mDownX and mDownY hold the press point recorded by the superclass. A
                        // move of dx 40 and dy 10 is mainly horizontal, so it is consumed and no
                        // drag-to-position begins; mainly vertical moves still reach super.
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            return true;
                        }
                        break;
                }
            }

            //禁止拖动时，进度条不响应触摸
            if(id == R.id.progress){
                return true;
            }
        }
        return super.onTouch(v, event);
    }

    /*************************************是否可以拖动End*************************************/


    public void setDisableLocalPlayLog(boolean clearLastPosition) {
        // True makes startPlayLogic ignore PlayProgressCache; it is read only when a start is
        // attempted.
        this.disableLocalPlayLog = clearLastPosition;
    }

    public void setDisableSeek(boolean disableSeek){
        // Takes effect on the next touch event, and on fullscreen players created after this call.
        this.disableSeek = disableSeek;
    }

    public void setPositionOnStart(long positionOnStart){
        // Takes precedence over the cached position only when above 1000.
        this.positionOnStart = positionOnStart;
    }

}
