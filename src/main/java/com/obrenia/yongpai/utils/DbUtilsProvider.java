/*
 * Holds two lazily created xUtils databases: one whose name ends with the stored accountId, and
 * one shared default. getAccountDb reopens the account database whenever the stored id no longer
 * matches the open database's name, so switching accounts switches database files. Both use
 * version 20170710 and drop all tables when a newer version opens them. With an empty accountId,
 * both resolve to the same name.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;

import com.obrenia.yongpai.AppApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

public class DbUtilsProvider {
	private static DbUtils accountDb;
	private static DbUtils defaultDb;

	public synchronized static DbUtils getAccountDb(Context context) {
		if (accountDb == null || !isAccountDbCurrent()) {
			accountDb = DbUtils.create(context, "NingHai_Db_"
					+ PreferenceStore.getInstance(context).getString(
							"accountId", ""), 20170710, new DbUtils.DbUpgradeListener() {
				
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					if (newVersion > oldVersion) {
						LogUtils.w("数据库更新了====OldVersion:"+oldVersion+"--->NewVerison:"+newVersion);
						try {
							db.dropDb();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			});
			accountDb.configAllowTransaction(true);
			accountDb.configDebug(true);
		}
		return accountDb;
	}

	/**
	 * Only called after the null check in getAccountDb. It reads the preference through the
	 * application context rather than the caller's context.
	 */
	private static boolean isAccountDbCurrent() {
		return accountDb.getDaoConfig().getDbName()
				.equals("NingHai_Db_" + PreferenceStore.getInstance(AppApplication.getContext()).getString("accountId", ""));
	}

	public synchronized static DbUtils getDefaultDb(Context context) {
		if (defaultDb == null) {

			defaultDb = DbUtils.create(context, "NingHai_Db_",
					20170710, new DbUtils.DbUpgradeListener() {
						
						@Override
						public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
							if (newVersion > oldVersion) {
								LogUtils.w("数据库更新了====OldVersion:"+oldVersion+"--->NewVerison:"+newVersion);
								try {
									db.dropDb();
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					});
			defaultDb.configAllowTransaction(true);
			defaultDb.configDebug(true);
		}
		return defaultDb;
	}

}
