/*
 * Keeps the project record's fields as plain values: name and memo, login and access values,
 * version numbers, the sheet index, a count string, a read-only flag and times. Every field has a
 * getter and a setter, except modifyCount, which has only a getter and so keeps the value it was
 * created or loaded with. No method checks or converts a value or changes another field, so any
 * rule between fields is kept by the calling code.
 */
package com.pririnex.client.mind.model;

/**
 * The one project record of a map file.
 */
public class BasicProjectInfo implements ProjectInfo {
	String projectId;
	String name;
	String memo;
	String author;
	String username;
	String password;
	int version;
	String accessKey;
	int coreVersion;
	int sheetIndex;
	String countInfo;
	boolean readonly;
	long createTime;
	long modifyTime;
	int modifyCount;

	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getVersion() {
		return version;
	}
	/**
	 * version and coreVersion are separate numbers; setting one leaves the other unchanged.
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	public String getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
	public int getCoreVersion() {
		return coreVersion;
	}
	public void setCoreVersion(int coreVersion) {
		this.coreVersion = coreVersion;
	}
	public int getSheetIndex() {
		return sheetIndex;
	}
	public void setSheetIndex(int sheetIndex) {
		this.sheetIndex = sheetIndex;
	}
	public String getCountInfo() {
		return countInfo;
	}
	public void setCountInfo(String countInfo) {
		this.countInfo = countInfo;
	}
	public boolean isReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	/**
	 * Setting modifyTime does not raise modifyCount; the two are independent here.
	 */
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	public int getModifyCount() {
		return modifyCount;
	}
}
