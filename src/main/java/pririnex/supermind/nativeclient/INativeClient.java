/*
 * Declares the native services a client offers: opening URLs, apps and files, SMS, mail and calls,
 * clipboard, sharing, audio recording, device and network details, pickers for pictures, people,
 * colors, files and folders, login callbacks and HTTP posting. Almost every operation takes and
 * returns plain strings; checkIntsall returns an Android PackageInfo.
 */
package pririnex.supermind.nativeclient;

import android.content.pm.PackageInfo;

public interface INativeClient {
	void openUrl(String line);
	String openBorswer(final String toURL);
	void sendSMS(String phoneNumber, String body);
	void sendMail(String to, String subject, String text);
	void copy(final String text);
	String past();
	void openTelphone(String telphone);

	// share
	String share(String caption, String link, String img);

	String openFile(String path);

	String shareFile(final String title, final String file,
			final String mediaType);

	String getApplicationPath();

	String getApplicationArgs(String path);

	void createShortcut(String title, String link, String icon);

	/**
	 * startRecord takes a maximum and a flag and answers with a string, while stopRecord answers
	 * with an int.
	 */
	String startRecord(int maxRecord, final int flag);

	int stopRecord();

	void close();
	
	String getHostName();

	String getURL(String name);

	String getLocalIP();

	String getClientOS();
	
	String getLocalOS();

	String getClientIP();

	String getClientId();

	String getClientName();

	String getDeviceType();

	/**
	 * The request body and an authorization value are passed as separate strings.
	 */
	String postURL(String url, String params, String authorization);

	// image
	void selectPicture(String path);

	// person
	void selectPerson();

	void selectColor(String guid, int defaultColor);

	void setBackgroundColor(int color);

	void setEnabled(boolean enabled);

	String ready();
	// 在线应用

	void selectApplication(String path);

	PackageInfo checkIntsall(String packageName);

	void openPackageName(String name);

	void applyRuntime(String string);

	String getWorkspacePath();

	boolean enable();

	String selectFile(String title, String name, String rootType,
			boolean multiple);

	// operate file 

	String selectFolder(String title, String rootType);

	/**
	 * Besides title, path, name and root type, a blocking flag is passed.
	 */
	String saveFile(String title, String path, String name,
			String rootType, boolean blocking);
	
	void openPerson(int personId);

	void onLogoutSuccess(String json);

	void onLoginSuccess(String json);

	/**
	 * Takes a url and request data plus two identifying strings, identify and traceId.
	 */
	String postAndDownload(String url, String data, String identify,
			String traceId);

}
