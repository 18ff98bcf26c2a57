// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): a direction.
package com.asha.vrlib.common;

public enum MDDirection { HORIZONTAL, VERTICAL }
