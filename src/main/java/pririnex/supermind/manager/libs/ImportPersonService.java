/*
 * Lets the user pick a phone-number entry from the contacts and copies its fields into the
 * WebFrameEditor store under the keys head, name, number, id and url. start launches the picker
 * with request code 100. The host Activity must forward its onActivityResult here, or nothing is
 * imported. onSuccess runs once per result row and is an empty hook that subclasses can override.
 */
package pririnex.supermind.manager.libs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.pririnex.client.mind.client.WebFrameEditor;

import pririnex.utils.DataURLUtils;

public class ImportPersonService {
	public static final int REQUEST_PERSON = 100;

	public void start() {
		// 选择联系人
		Log.i(this.getClass().getName(), "Start Select Person");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// This MIME type limits the picker to phone-number data rows rather than whole contacts.
		intent.setType("vnd.android.cursor.item/phone_v2");
		activity.startActivityForResult(intent, REQUEST_PERSON);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(this.getClass().getName(), "onActivityResult");
		// Cancelled picks and other request codes are ignored.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_PERSON:
				// 联系人的Uri
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// The projection order fixes the column indices 0 to 3 read below.
						Cursor cursor = activity.getContentResolver().query(uri, new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
						while (cursor.moveToNext()) {
							int contactId = cursor.getInt(0);
							String photoId = cursor.getString(1);
							String number = cursor.getString(2);
							String name = cursor.getString(3);
							Log.i("importPerson", contactId + " " + photoId + " " + name + " " + number);
							Log.i("importPerson", uri.toString());
							// The photo is stored as a PNG data URL only when a photo URI exists,
							// and a failure reading it does not stop the other fields.
							if (photoId != null) {
								try {
									// 头像文件描述
									AssetFileDescriptor ad = activity.getContentResolver().openAssetFileDescriptor(Uri.parse(photoId), "r");
									String imageURL = DataURLUtils.toString(ad.createInputStream(), "png");
									WebFrameEditor.get(activity).put("head", imageURL);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							WebFrameEditor.get(activity).put("name", name);
							WebFrameEditor.get(activity).put("number", number);
							WebFrameEditor.get(activity).put("id", String.valueOf(contactId));
							WebFrameEditor.get(activity).put("url", uri.toString());
							Log.i("import person", " " + name);
							onSuccess();
						}
					}
				}
				break;
			default:
				break;
			}
		}

	}

	Activity activity;

	public ImportPersonService(Activity activity) {
		this.activity = activity;
	}

	public void onSuccess() {

	}
}
