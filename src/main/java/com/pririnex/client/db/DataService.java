package com.pririnex.client.db;

import android.content.Context;

import com.db4o.ObjectContainer;

/**
 * The application context and the app's config database (config.db in the app's files folder).
 */
public class DataService {
	public static Context context;

	public static ObjectContainer getConfigDB() {
		DBConfig config = DBConfig.getDbConfig();
		if (config.getDbPath() == null) {
			config.setDbPath(context.getFilesDir().getAbsolutePath());
		}
		return config.getAppDB();
	}
}
