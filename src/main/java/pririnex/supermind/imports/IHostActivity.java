/*
 * Host activities implement one method that opens a picture picker and hands back a list of
 * strings through Result. FileData wraps a single file so it can be passed on as a data URL or as
 * a quoted argument list.
 */
package pririnex.supermind.imports;

import android.graphics.Bitmap;

import com.magicwork.photoablumlib.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import pririnex.utils.DataURLUtils;

public interface IHostActivity {

	public static interface Result<T> {
		void back(T value);
	}

	public static class FileData {
		File file;
		String type = "";
		int size;

		public FileData(File file, String type) {
			this.file = file;
			this.type = type;
			this.size = (int) file.length();
		}

		public FileData(File file) {
			this.file = file;
		}

		/**
		 * The text after the last dot is checked as a substring of the list, so "jpg" matches; a
		 * name with no dot is checked whole. Images are turned upright, written as PNG to a .tmp
		 * sibling, encoded with type, and the temp file is deleted. Returns null if encoding or
		 * opening fails.
		 */
		public String toDataURL() {
			try {
				if (".jpg;.jpeg;.png;.bmp;.wep".contains(file.getName().substring(file
						.getName().lastIndexOf(".") + 1))) {
					File tempFile = new File(file.getAbsolutePath() + ".tmp");
					int degree = ImageUtils.readPictureDegree(file.getAbsolutePath());
					Bitmap bitmap = pririnex.graphics.ImageUtils.get(file, ImageUtils.imageSize);
					Bitmap tmp = bitmap;
					if (degree != 0) {
						tmp = ImageUtils.rotaingImageView(degree, bitmap);
						bitmap.recycle();
					}
					tmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(tempFile));
					tmp.recycle();
					String dataURL = DataURLUtils.toString(tempFile, type);
					tempFile.delete();
					return dataURL;
				} else return DataURLUtils.toString(file, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Yields a.txt","/x/a.txt","1000","5 without outer quotes.
		 */
		public String toFunc() {
			return new StringBuffer().append(file.getName()).append("\",\"").append(file.getAbsolutePath())
					.append("\",\"").append(file.lastModified()).append("\",\"").append(file.length()).toString();
		}
	}

	public void openPictureSelect(IHostActivity.Result<ArrayList<String>> handler);

}
