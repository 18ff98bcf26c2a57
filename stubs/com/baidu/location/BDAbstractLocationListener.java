// Stand-in for Baidu Location SDK's BDAbstractLocationListener (closed SDK, not served): receives location fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
