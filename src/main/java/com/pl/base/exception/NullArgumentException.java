/*
 * Unchecked exception for missing arguments. The no-argument constructor supplies a fixed default
 * message, and the other constructors hand their message, cause and flags straight to
 * RuntimeException.
 */
package com.pl.base.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * @ClassName: NullArgumentException
 * @Description: 参数空异常
 */
public class NullArgumentException extends RuntimeException {
    public NullArgumentException() {
        this("参数不能为空");
    }

    public NullArgumentException(String message) {
        super(message);
    }

    public NullArgumentException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Marked as requiring API level N, so lint flags calls to it on older levels.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public NullArgumentException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public NullArgumentException(Throwable cause) {
        super(cause);
    }
}
