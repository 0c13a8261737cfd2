/*
 * Declares the native operations a host client exposes: identity and network details, sharing,
 * mail, SMS, contacts, pickers for files, folders, pictures and colours, audio recording, a sync
 * service, the clipboard, downloads and shutdown. It holds no state and fixes no threading or
 * return format; each implementation decides those.
 */
package pririnex.supermind.manager.libs;

import android.content.pm.PackageInfo;

public interface INativeClient {
	/**
	 * enable reports the flag that setEnabled changes.
	 */
	public boolean enable();

	public void setEnabled(boolean i);

	public String getHostName();

	public String getLocalOS();

	public String getLocalIP();

	public String getApplicationPath();

	public String getWorkspacePath();

	public String getClientId();

	public String getClientName();

	public String getClientOS();

	public String getClientIP();

	public String getApplicationArgs(String type);

	public String getDeviceType();

	public PackageInfo checkIntsall(String packageName);

	public String share(String packageName, String message, String imageurl);

	public void openPackageName(String packageName);

	public void sendMail(String title, String message, String to);

	public void onLoginSuccess(String clientId);

	public void onLogoutSuccess(String previousClientId);

	public void createShortcut(String name, String url, String iconUrl);

	public void openUrl(String url);

	void applyRuntime(String url);

	public String openBorswer(String url);

	public void selectPicture(String type);

	void selectPerson();

	public void selectApplication(String categories);

	public void sendSMS(String phone, String message);

	public void openPerson(int personid);

	public void openTelphone(String phone);

	/**
	 * Recording started here is ended by stopRecord, which returns an int.
	 */
	public String startRecord(int smaple, int channel);

	public String openFile(String string);

	/**
	 * startSynService and stopSynService bracket the sync service; isSynServiceRunning, the accept
	 * code and the read-only flag describe it while it runs.
	 */
	public String startSynService();

	boolean isSynServiceRunning();

	public String getSynServiceAcceptCode();

	public void setSynServiceAcceptCode(String code);

	public void setSynServiceReadonly(boolean phone);

	public boolean getSynServiceReadonly();

	public void stopSynService();

	public String past();

	void copy(String text);

	public void selectColor(String defaultStyle, final int color);

	public String postAndDownload(String url, String args, String target, String method);

	public String saveFile(String string, String string2, String downloadPath, String downloadName, boolean b);

	public String selectFolder(String title, String path);

	public String selectFile(String title, String path, String string, boolean multiply);

	public String ready();
	
	public int stopRecord();
	
	public void close();
}
