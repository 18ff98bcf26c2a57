// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): makes the projection of a custom mode.
package com.asha.vrlib.strategy.projection;

public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int mode);
}
