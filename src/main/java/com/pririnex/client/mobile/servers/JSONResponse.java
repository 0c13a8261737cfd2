/*
 * Wraps a Response given to the constructor and adds no behavior.
 */
package com.pririnex.client.mobile.servers;

public class JSONResponse {
	Response response;
	public JSONResponse(Response response){
		this.response = response;
	}
}
