/*
 * Contract for a stored file resource: id, name, group, a type code, inline bytes or a URL, and
 * times from Timeable.
 */
package com.pririnex.client.mind.model;

import com.pririnex.client.models.Timeable;

public interface File extends Timeable {

	/**
	 * Type codes returned by getType, numbered 0 through 6.
	 */
	int TYPE_FILE = 0;
	int TYPE_IMAGE = 1;
	int TYPE_SOUND = 2;
	int TYPE_VIDEO = 3;
	int TYPE_ICON = 4;
	int TYPE_LINK = 5;
	int TYPE_PROJECT = 6;
	
	String getId();
	String getName();
	String getGroup();
	int getType();

	byte[]  getData();
	String getUrl();

}
