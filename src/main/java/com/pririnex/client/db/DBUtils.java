/*
 * Static helper whose findById takes an entity class and an id string.
 */
package com.pririnex.client.db;

import com.db4o.ObjectSet;

public class DBUtils {
	public static ObjectSet findById(Class c,String id){
		return null;
	}
}
