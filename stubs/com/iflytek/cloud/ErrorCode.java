// Stand-in for the iFlytek speech SDK (closed SDK, not served): result codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech engine is not there. */
    public static final int ERROR_ENGINE_NOT_AVAILABLE = 21001;
}
