// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): a hotspot on the panorama.
package com.asha.vrlib.plugins.hotspot;

public interface IMDHotspot {
}
