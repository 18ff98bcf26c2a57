// Stand-in for the htwater JSBridge library (private, not served): receives the page's answer to a message.
package com.htwater.cy.jsbridge;

import org.json.JSONObject;

public interface JSBridgeCallback {
    void callBack(JSONObject data);
}
