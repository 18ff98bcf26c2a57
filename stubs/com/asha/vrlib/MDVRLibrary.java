// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): nothing is rendered into the
// GLSurfaceView. A bitmap panorama is still asked for from the IBitmapProvider once built and again on
// notifyPlayerChanged() (and not drawn); a video never gets a surface, as there is no renderer.
package com.asha.vrlib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.hotspot.IMDHotspot;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.texture.MD360BitmapTexture;

public class MDVRLibrary {

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface ITouchPickListener {
        void onHotspotHit(IMDHotspot hitHotspot, MDRay ray);
    }

    private final IBitmapProvider bitmapProvider;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private MDVRLibrary(Builder builder) {
        bitmapProvider = builder.bitmapProvider;
        notifyPlayerChanged();
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /** Asks the bitmap provider for the panorama again. */
    public void notifyPlayerChanged() {
        if (bitmapProvider != null) {
            handler.post(() -> {
                if (!destroyed) {
                    bitmapProvider.onProvideBitmap(bitmap -> { });
                }
            });
        }
    }

    public void onTextureResize(float width, float height) {
    }

    public void onOrientationChanged(Activity activity) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public static class Builder {
        private IBitmapProvider bitmapProvider;

        public Builder displayMode(int mode) {
            return this;
        }

        public Builder interactiveMode(int mode) {
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            return this;
        }

        public Builder asBitmap(IBitmapProvider provider) {
            bitmapProvider = provider;
            return this;
        }

        public Builder listenTouchPick(ITouchPickListener listener) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            return this;
        }

        public MDVRLibrary build(GLSurfaceView glSurfaceView) {
            return new MDVRLibrary(this);
        }
    }
}
