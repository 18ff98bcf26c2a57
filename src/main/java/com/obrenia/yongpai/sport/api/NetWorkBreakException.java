/*
 * Marks a request that was refused before sending because the device reported no network
 * connection. NetworkHttpUtils creates it, and SportResponseCallback checks for it with instanceof
 * to pick the offline message. The constructors only pass their arguments on to HttpException.
 */
package com.obrenia.yongpai.sport.api;

import com.lidroid.xutils.exception.HttpException;

public class NetWorkBreakException extends HttpException {

    public NetWorkBreakException() {
    }

    public NetWorkBreakException(int exceptionCode) {
        super(exceptionCode);
    }

    public NetWorkBreakException(int exceptionCode, String message) {
        super(exceptionCode, message);
    }

    public NetWorkBreakException(int exceptionCode, String message, Throwable cause) {
        super(exceptionCode, message, cause);
    }

    public NetWorkBreakException(int exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }

    public NetWorkBreakException(String message) {
        super(message);
    }

    public NetWorkBreakException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetWorkBreakException(Throwable cause) {
        super(cause);
    }
}
