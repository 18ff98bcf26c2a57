// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): where a panorama bitmap is handed in.
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {

    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
