// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): a fish-eye projection.
package com.asha.vrlib.strategy.projection;

import com.asha.vrlib.common.MDDirection;

public class MultiFishEyeProjection extends AbsProjectionStrategy {

    public MultiFishEyeProjection(float radius, MDDirection direction) {
    }
}
