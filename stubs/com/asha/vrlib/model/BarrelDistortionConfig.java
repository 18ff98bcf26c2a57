// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): lens distortion settings (nothing is rendered here).
package com.asha.vrlib.model;

public class BarrelDistortionConfig {

    public BarrelDistortionConfig setParamA(float paramA) {
        return this;
    }

    public BarrelDistortionConfig setParamB(float paramB) {
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        return this;
    }
}
