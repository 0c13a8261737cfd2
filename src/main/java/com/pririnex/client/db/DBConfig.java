/*
 * Lazily opens two embedded db4o files, config.db and cache.db, under a set directory, and shares
 * their containers through one instance. The containers are static fields, so all instances share
 * them, and setDbPath must be called before the first getter.
 */
package com.pririnex.client.db;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;

import java.io.File;

public class DBConfig {
	protected static ObjectContainer  cacheDB;
	protected static ObjectContainer appDB;
	static DBConfig dbConfig ;
	
	/**
	 * Because this goes through the getters, a container not yet open is opened and then closed;
	 * setting both to null lets later getters reopen them.
	 */
	public void close(){
		getAppDB().close();
		getCacheDB().close();
		appDB=null;
		cacheDB=null;
		
	}
	
	public static DBConfig getDbConfig() {
		if(dbConfig==null){
			dbConfig=new DBConfig();
		}
		return dbConfig;
	}

	public static void setDbConfig(DBConfig dbConfig) {
		DBConfig.dbConfig = dbConfig;
	}

	String dbPath ;

	public String getDbPath() {
		return dbPath;
	}

	public void setDbPath(String dbPath) {
		this.dbPath = dbPath;
	}
	
	public File getDBFile(){
		return new File(getDbPath()+"/config.db");
	}

	public ObjectContainer getAppDB() {
		if(appDB==null){
			String s=getDBFile().getAbsolutePath();
			System.out.println("file "+s);
			appDB = Db4oEmbedded.openFile(s);
		}
		return appDB;
	}

	public void setAppDB(ObjectContainer appDB) {
		DBConfig.appDB = appDB;
	}

	public ObjectContainer getCacheDB() {
		if(cacheDB==null){
			cacheDB = Db4oEmbedded.openFile(getDbPath()+"/cache.db");
		}
		return cacheDB;
	}

	public void setCacheDB(ObjectContainer cacheDB) {
		DBConfig.cacheDB = cacheDB;
	}
	
	
}
