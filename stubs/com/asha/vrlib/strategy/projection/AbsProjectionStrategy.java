// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): a projection of the panorama.
package com.asha.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
}
