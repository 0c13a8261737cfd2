package com.pririnex.client.mind.model;

/**
 * A node's link to a stored File, by the file's id, with the group and name it is shown under.
 */
public class Resource {
	String fileId;
	String group;
	String name;

	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public void setName(String name) {
		this.name = name;
	}
}
