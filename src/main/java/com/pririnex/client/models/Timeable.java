package com.pririnex.client.models;

/**
 * A record that keeps when it was created and last modified, and how often it was modified.
 */
public interface Timeable {
	long getCreateTime();
	long getModifyTime();
	int getModifyCount();
}
