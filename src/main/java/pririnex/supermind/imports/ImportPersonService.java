/*
 * Lets the user pick a phone contact and copies its details into the WebFrameEditor for the
 * activity. start launches the picker with request code 100, and the activity must forward
 * onActivityResult here. That method queries the chosen contact, stores head, name, number, id and
 * url, then calls onSuccess, an empty hook for subclasses.
 */
package pririnex.supermind.imports;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import java.io.InputStream;

import pririnex.supermind.nativeclient.WebFrameEditor;
import pririnex.utils.DataURLUtils;

public class ImportPersonService {

	Activity	activity;
	public static final int	REQUEST_PERSON	= 100;

	public ImportPersonService(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		Log.i(getClass().getName(), "Start Select Person");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		activity.startActivityForResult(intent, REQUEST_PERSON);
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.i(getClass().getName(), "onActivityResult");
		if (Activity.RESULT_OK != resultCode) { return; }
		switch (requestCode) {
		case REQUEST_PERSON:
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// The column indexes 0 to 3 below follow the order of this projection.
					Cursor cursor = activity.getContentResolver().query(uri, new String[] { Phone.CONTACT_ID,
							Contacts.PHOTO_URI, Phone.NUMBER, Contacts.DISPLAY_NAME }, null, null, null);
					while (cursor.moveToNext()) {
						int id = cursor.getInt(0);
						String photo_uri = cursor.getString(1);
						String number = cursor.getString(2);
						String name = cursor.getString(3);
						Log.i("importPerson", id + " " + photo_uri + " " + name + " " + number);
						Log.i("importPerson", uri.toString());
						// The photo is stored as a png data URL under "head". If that fails, the
						// error is logged and the text fields are still stored.
						if (photo_uri != null) {
							try {
								AssetFileDescriptor descriptor = activity.getContentResolver().openAssetFileDescriptor(
										Uri.parse(photo_uri), "r");
								InputStream inp = descriptor.createInputStream();
								String head = DataURLUtils.toString(inp, "png");
								WebFrameEditor.get(activity).put("head", head);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						WebFrameEditor.get(activity).put("name", name);
						WebFrameEditor.get(activity).put("number", number);
						WebFrameEditor.get(activity).put("id", String.valueOf(id));
						WebFrameEditor.get(activity).put("url", uri.toString());
						Log.i("import person", " " + name);
						// onSuccess runs once per cursor row, after that row's values have been
						// stored.
						onSuccess();
					}
				}
			}
			break;
		}
	}

	public void onSuccess() {}

}
