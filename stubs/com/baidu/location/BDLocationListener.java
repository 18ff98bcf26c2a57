// Stand-in for Baidu Location SDK's BDLocationListener (closed SDK, not served): receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
