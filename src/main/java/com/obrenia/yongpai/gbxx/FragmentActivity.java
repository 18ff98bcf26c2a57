/*
 * Generic host activity that shows one fragment named by class in its launch intent. start and
 * startForResult put the fragment class name plus any caller extras into the intent. onCreate
 * reads boolean extras that control three things: whether back presses are intercepted, whether a
 * title bar with text and a back icon is shown, and whether a video player is built over the
 * full-screen container. It then creates the fragment with the whole extras bundle as its
 * arguments. When the video player exists, it follows the activity's pause, resume and destroy
 * callbacks.
 */
package com.obrenia.yongpai.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldenia.iluqiao.R;
import com.pl.base.util.ActivityHelper;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.obrenia.yongpai.values.BackPressedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * with support library.
 */
public class FragmentActivity extends AppCompatActivity {

    public static String EXTRA_FRAGMENT_NAME = "fragmentName";

    public static String EXTRA_IS_REQUEST_TITLE_BAR = "isRequestTitleBar";

    public static String EXTRA_TITLE = "title";

    /**
     * When this extra is true, back presses are posted as a BackPressedEvent on the default
     * EventBus instead of closing the activity, so the shown fragment must handle them.
     */
    public static String EXTRA_IS_INTERUPT_BACK_EVENT = "isinteruptBackevent";

    public static String EXTRA_IS_REQUEST_LIST_VIDEO = "isRequestListVideo";

    public static String EXTRA_IS_VIEWPAGER_LIST_VIDEO = "isViewPagerListVideo";

    public static String EXTRA_SHOW_TITLE_BAR = "showTitleBar";

    public static String EXTRA_RETURN_RESULT = "returnResult";

    private FragmentManager fragmentManager;

    private boolean interruptBackEvent;

    private FrameLayout videoContainer;

    private VideoPlayerHelper videoController;

    private boolean requestListVideo;


    public static void startForResult(Activity activity, Class<? extends Fragment> fragmentClass, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, FragmentActivity.class);
        // Caller extras are added after the name, so an extras bundle that also holds the
        // fragmentName key replaces the class name set here.
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.getName());
        if (extras != null)
            intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, Class<? extends Fragment> fragmentClass, Bundle extras) {
        Intent intent = new Intent(context, FragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.getName());
        if (extras != null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }

    public void initVideo() {
        // The player is only built when the intent asked for list video; otherwise videoController
        // stays null and the lifecycle methods below skip it.
        if (requestListVideo) {
            videoController = new VideoPlayerHelper(this, videoContainer, false, false);
        }
    }

    public void showFragment(Fragment target) {
        this.fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adding only when not yet added avoids a second add of the same instance;
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        if (!target.isAdded())
            transaction.add(R.id.ll_container, target);
        transaction.show(target);
        transaction.commitAllowingStateLoss();
    }

    public FrameLayout getVideoContainer() {
        return videoContainer;
    }

    public VideoPlayerHelper getVideoController() {
        return videoController;
    }

    @Override
    public void onBackPressed() {
        if (interruptBackEvent) {
            EventBus.getDefault().post(new BackPressedEvent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiity_fragment);

        ActivityHelper.init(this);

        // All flags default to false when the extra is absent.
        interruptBackEvent = getIntent().getBooleanExtra(EXTRA_IS_INTERUPT_BACK_EVENT, false);
        requestListVideo = getIntent().getBooleanExtra(EXTRA_IS_REQUEST_LIST_VIDEO, false);
        boolean isRequestTitleBar = getIntent().getBooleanExtra(EXTRA_IS_REQUEST_TITLE_BAR, false);
        if (isRequestTitleBar) {
            findViewById(R.id.rl_titlebar).setVisibility(View.VISIBLE);

            String title = getIntent().getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                ((TextView) findViewById(R.id.tv_title)).setText(title);
            }

            // The title bar back icon goes through onBackPressed, so it also honors the interrupt
            // flag.
            findViewById(R.id.iv_titlebar_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The container must be looked up before initVideo, which hands it to the player helper.
        videoContainer = (FrameLayout) findViewById(R.id.video_full_container);
        initVideo();

        // The full extras, including these keys, become the fragment's arguments; the class name
        // comes from the extra set by start or startForResult.
        showFragment(Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT_NAME), getIntent().getExtras()));
    }

    @Override
    protected void onDestroy() {
        if(videoController != null)
            videoController.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoController != null) {
            videoController.onPause();
            videoController.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoController != null)
            videoController.onResume();
    }
}
