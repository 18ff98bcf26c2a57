// Stand-in for the iFlytek speech SDK (closed SDK, not served): the engine's start-up result.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
