// Stand-in for the MD360 VR library (com.asha.vrlib, not served; an OpenGL panorama renderer): a picking ray.
package com.asha.vrlib.model;

public class MDRay {
}
