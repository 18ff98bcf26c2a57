/*
 * Receives a request's outcome: body text, failure, cancellation or completion.
 */
package com.pl.framework.http.base;

/**
 * @ClassName: HttpCallback
 */
public interface HttpCallback {
	void onSuccess(String result);

	void onError(Throwable t);

	void onCancelled(Throwable cancelledException);

	void onFinished();
}
