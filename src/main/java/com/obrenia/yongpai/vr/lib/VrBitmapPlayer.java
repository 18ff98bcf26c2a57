/*
 * Shows a 360° image inside a FrameLayout. init inflates the layout, wires the back and fullscreen
 * buttons, and builds an MDVRLibrary on the GLSurfaceView in bitmap mode. The library asks for a
 * bitmap through onProvideBitmap, which loads getCurrentUri with Picasso into a Target. That
 * Target hands the bitmap to the library's callback and puts the GL view in place of the thumbnail
 * and loading bar. setCurretnUri changes the address and notifies the library. Fullscreen hides
 * the sibling views and the status bar and forces landscape; leaving it restores the saved height
 * and the sibling visibilities.
 */
package com.obrenia.yongpai.vr.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.MDVRLibrary;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.vr.activity.VrModeProvider;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * 360度图片
 */

public class VrBitmapPlayer extends FrameLayout implements View.OnClickListener{
        /**
         * Starts as NORMAL. onClick and exitFullscreenIfNeeded read it to decide between entering
         * fullscreen, leaving it, or finishing the activity.
         */
        private VideoWindowStatus windowStatus = VideoWindowStatus.NORMAL;
        /**
         * Built in initVrLib and set to null by release. enterFullscreen, exitFullscreen and
         * setCurretnUri use it without a null check, so they must be called after it is built and
         * before release.
         */
        private MDVRLibrary vrLib;
        /**
         * Resolved from the constructor's context by AppUtil.findActivity. It is used for
         * inflation, Picasso, the VR library, orientation requests and finishing.
         */
        private Activity activity;
        private LayoutInflater inflater;
        private RelativeLayout container;
        private ImageView thumb;
        private GLSurfaceView glView;
        private ImageView fullscreenButton;
        private ImageView backButton;
        private TextView titleView;
        /**
         * Layout height captured by enterFullscreen and written back by exitFullscreen.
         */
        private int savedHeight;
        /**
         * One entry per child of the parent, in child order, recorded by enterFullscreen and read
         * by index in exitFullscreen. The parent's children must stay the same between the two
         * calls.
         */
        private List<Integer> savedVisibilities;
        private ProgressBar loadingBar;
        /**
         * Null until setCurretnUri receives a non-empty value; while it is empty, getCurrentUri
         * falls back to defaultUri.
         */
        private String currentUri;
        private String defaultUri = "http://www.siweiw.com/Upload/sy/20131206img1/360Panorama_1018.jpg";
        /**
         * Kept in a field because Picasso holds Target objects only weakly, so a target referenced
         * by a local alone could be collected before a callback arrives. Each loadImage call
         * replaces it.
         */
        private Target picassoTarget;

    public VrBitmapPlayer(Context context) {
        super(context);
        init(context);
    }

    public VrBitmapPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VrBitmapPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VrBitmapPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters here: activity must be resolved before initViews inflates through it, and
     * initViews must run before initVrLib, which builds the library only when glView was found.
     */
    private void init(Context context) {
        activity = AppUtil.findActivity(context);
        savedVisibilities = new ArrayList<>();

        initViews();
        initVrLib();
    }
    private void initViews() {
        inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the layout root's own params are not applied; addView then
        // gives it MATCH_PARENT in both directions.
        container = (RelativeLayout) inflater.inflate(R.layout.layout_vr_bitmap_player, null);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumb = (ImageView) container.findViewById(R.id.thumb);
        glView = (GLSurfaceView) container.findViewById(R.id.gl_view);
        fullscreenButton = (ImageView) container.findViewById(R.id.fullscreen);
        backButton = (ImageView) container.findViewById(R.id.back);
        // This id comes from com.pl.base.R, not from this app's R like the other ids.
        titleView = (TextView) container.findViewById(com.pl.base.R.id.title);
        loadingBar = (ProgressBar) container.findViewById(R.id.loading);
        backButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }
    /**
     * Called from the library's bitmap provider. An empty uri or a null callback returns at once,
     * so nothing reaches the library for that request.
     */
    private void loadImage(String uri, final com.asha.vrlib.texture.MD360BitmapTexture.Callback callback) {
        if (TextUtils.isEmpty(uri) || callback == null) {
            return;
        }
        picassoTarget = new Target() {
            // On success the GL view replaces both the thumbnail and the loading bar, and the
            // bitmap becomes the library's texture through callback.texture.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                loadingBar.setVisibility(GONE);
                glView.setVisibility(VISIBLE);
                thumb.setVisibility(View.GONE);
                callback.texture(bitmap);
            }

            // Hides the loading bar; the thumbnail stays as it is.
            @Override
            public void onBitmapFailed(Drawable drawable) {
                loadingBar.setVisibility(GONE);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        };
        // The image is decoded to fit inside 3072 by 2048 with its aspect ratio kept. For example,
        // a 6000 by 3000 source scales by min(3072/6000, 2048/3000) = 0.512, giving 3072 by 1536.
        // NO_CACHE and NO_STORE keep Picasso's memory cache out of it, so every request decodes
        // again.
        Picasso.with(activity).load(uri).resize(3072, 2048).centerInside().memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(picassoTarget);
    }
    /**
     * A null or empty currentUri yields defaultUri, so the first bitmap request has an address
     * even before setCurretnUri is called.
     */
    private String getCurrentUri() {
        return TextUtils.isEmpty(currentUri)?defaultUri:currentUri;
    }
    /**
     * Does nothing when glView is null, which leaves vrLib null. projectionFactory gives the
     * library access to the custom projection from VrModeProvider.
     */
    private void initVrLib() {
        if (glView != null) {
            //初始化
            vrLib = MDVRLibrary.with(activity)
                    .displayMode(101)
                    .interactiveMode(2)
                    .asBitmap(new MDVRLibrary.IBitmapProvider() {
                        @Override
                        public void onProvideBitmap(com.asha.vrlib.texture.MD360BitmapTexture.Callback callback) {
                            //加载全景图的回调
                            loadImage(getCurrentUri(), callback);
                        }
                    })
                    .listenTouchPick(new MDVRLibrary.ITouchPickListener() {
                        @Override
                        public void onHotspotHit(com.asha.vrlib.plugins.hotspot.IMDHotspot hitHotspot, MDRay ray) {
                            //图上的点击对象检测
                            LogUtils.w("Ray:" + ray + ", hitHotspot:" + hitHotspot);
                        }
                    })
                    .pinchEnabled(true)
                    .projectionFactory(new VrModeProvider())
                    .build(glView);
        }

    }


    /**
     * Expects layout params and a ViewGroup parent. It records the visibility of every child, this
     * view included, so that list indices match child positions. Then it hides the visible
     * siblings and stretches this view to MATCH_PARENT.
     */
    public void enterFullscreen() {
        hideStatusBar(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        windowStatus = VideoWindowStatus.FULLSCREEN;
        ViewGroup.LayoutParams lp = getLayoutParams();
        savedHeight = lp.height;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.MATCH_PARENT;
        // Cleared first so the list holds only the latest snapshot and its indices start at zero.
        savedVisibilities.clear();
        final ViewGroup vg = (ViewGroup) getParent();
        for (int i=0;i<vg.getChildCount();i++) {
            final View child = vg.getChildAt(i);
            savedVisibilities.add(child.getVisibility());
            // This view itself and siblings that are already GONE are left untouched.
            if (VrBitmapPlayer.this != child && child.getVisibility() != View.GONE) {
                child.setVisibility(View.GONE);
            }
        }
        vrLib.notifyPlayerChanged();
    }
    public void hideStatusBar(Context mContext) {
            AppUtil.getActivity(mContext).getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * Reverses enterFullscreen. Width becomes MATCH_PARENT whatever it was before, the saved
     * height returns, and each sibling gets back its recorded visibility by child index.
     * savedVisibilities must have an entry for every current child index.
     */
    public void exitFullscreen() {
        showStatusBar(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        windowStatus = VideoWindowStatus.NORMAL;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = savedHeight;
        lp.width = LayoutParams.MATCH_PARENT;
        ViewGroup vg = (ViewGroup) getParent();
        for (int i=0;i<vg.getChildCount();i++) {
            final View child = vg.getChildAt(i);
            if (VrBitmapPlayer.this != child) {
                final int visibility = savedVisibilities.get(i);
                switch (visibility) {
                    case View.VISIBLE:
                        child.setVisibility(View.VISIBLE);
                        break;
                    case View.INVISIBLE:
                        child.setVisibility(View.INVISIBLE);
                        break;
                    case View.GONE:
                        child.setVisibility(View.GONE);
                        break;
                }
            }
        }
        vrLib.notifyPlayerChanged();
    }
    public void showStatusBar(Context mContext) {
        AppUtil.getActivity(mContext).getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Returns true only when it actually left fullscreen, which lets the back button choose
     * between leaving fullscreen and finishing the activity.
     */
    public boolean exitFullscreenIfNeeded() {
        boolean fullscreen = false;
        if (windowStatus == VideoWindowStatus.FULLSCREEN) {
            exitFullscreen();
            fullscreen = true;
        }
        return fullscreen;
    }
    /**
     * Destroys the library once; later calls do nothing because vrLib is set to null.
     */
    public void release() {
        if (vrLib != null) {
            vrLib.onDestroy();
            vrLib = null;
        }
    }
    /**
     * Empty, so the VR library is neither paused nor resumed through this view.
     */
    public void onPause() {
    }

    public void onResume() {
    }
    /**
     * back leaves fullscreen if active and otherwise finishes the activity; fullscreen toggles by
     * the current windowStatus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (!exitFullscreenIfNeeded()) {
                    activity.finish();
                }
                break;
            case R.id.fullscreen:
                if (windowStatus == VideoWindowStatus.NORMAL) {
                    enterFullscreen();
                } else if (windowStatus == VideoWindowStatus.FULLSCREEN) {
                    exitFullscreen();
                }
                break;
        }
    }
    /**
     * Forwards each configuration change to the library with the activity; after release, vrLib is
     * null and this is skipped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (vrLib!=null) {
            vrLib.onOrientationChanged(activity);
        }
    }

    /**
     * Ignores empty addresses and the address already set, so repeating a value does not reload.
     * Otherwise it shows the loading bar, which either Picasso callback hides again, and notifies
     * the library.
     */
    public void setCurretnUri(String uri) {
        if (!TextUtils.isEmpty(uri) && !uri.equals(currentUri)) {
            currentUri = uri;
            loadingBar.setVisibility(VISIBLE);
            vrLib.notifyPlayerChanged();
        }
    }
}
