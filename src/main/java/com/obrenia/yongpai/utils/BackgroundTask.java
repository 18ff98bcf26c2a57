/*
 * Runs UserApi.loadAnniversary on an AsyncTask background thread when executed, ignoring its
 * parameters and returning null.
 */
package com.obrenia.yongpai.utils;

import android.os.AsyncTask;

import com.obrenia.yongpai.api.UserApi;

public class BackgroundTask extends AsyncTask {
	private UserApi worker;

	public BackgroundTask(UserApi worker) {

		this.worker = worker;
	}

	private void runWorker(UserApi worker) {
		worker.loadAnniversary();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		runWorker(worker);
		return null;
	}

}
