/*
 * Static cache hooks: cache stores nothing and get always returns null.
 */
package com.pririnex.client.cache;

public class CacheManager {
	
	
	public static void cache(Cache cache){
		
	}
	
	public static Cache get(String url){
		
		return null;
	}
}
