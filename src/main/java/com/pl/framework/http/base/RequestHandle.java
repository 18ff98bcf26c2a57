/*
 * Cancel handle that holds whichever backend object a client set, an xUtils Cancelable or an
 * OkHttp Call, and cancels each one present that is not already cancelled.
 */
package com.pl.framework.http.base;

import okhttp3.Call;

import org.xutils.common.Callback;

/**
 * @ClassName: RequestHandle
 */
public class RequestHandle {

	private Callback.Cancelable cancelable;

	private Call call;

	public void cancel() {
		if (cancelable != null){
			if(!cancelable.isCancelled()) {
				cancelable.cancel();
			}
		}

		if (call != null){
			if(!call.isCanceled()) {
				call.cancel();
			}
		}
	}

	public void setCall(Call call) {
		this.call = call;
	}

	public void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}
}
