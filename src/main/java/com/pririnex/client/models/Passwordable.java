package com.pririnex.client.models;

/**
 * A record guarded by a user name and password.
 */
public interface Passwordable {
	String getUsername();
	String getPassword();
}
