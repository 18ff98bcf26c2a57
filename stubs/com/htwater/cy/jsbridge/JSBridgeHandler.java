// Stand-in for the htwater JSBridge library (private, not served): handles a message the page sends to the app.
package com.htwater.cy.jsbridge;

import org.json.JSONObject;

public interface JSBridgeHandler {
    void hanlder(JSONObject data, JSBridgeCallback callback);
}
