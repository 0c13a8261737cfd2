/*
 * Project metadata contract: id, name, memo, author, username, password, access key, version and
 * core version, selected sheet index, count summary text, read-only flag, and creation and
 * modification times. It combines Timeable and Passwordable.
 */
package com.pririnex.client.mind.model;

import com.pririnex.client.models.Passwordable;
import com.pririnex.client.models.Timeable;

public interface ProjectInfo extends Timeable, Passwordable {
	String getProjectId();
	void setProjectId(String projectId);

	String getName();
	void setName(String name);
	String getMemo ();
	void setMemo (String memo);
	String getAuthor();
	void setAuthor(String author);
	
	void setUsername(String username);
	String getUsername();
	
	void setPassword(String password);
	String getPassword();
	
	int getVersion();
	void setVersion(int version);
	
	String getAccessKey();
	void setAccessKey(String accessKey);
	
	int getCoreVersion();
	void setCoreVersion(int coreVersion);

	void setSheetIndex(int index);
	int getSheetIndex();

	String getCountInfo();
	void setCountInfo(String countInfo);
	
	void setReadonly( boolean readonly);
	boolean isReadonly();

	@Override
	long getCreateTime();
	void setCreateTime(long createTime);
	@Override
	long getModifyTime();
	void setModifyTime(long modifyTime);
}
