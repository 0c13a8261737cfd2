/*
 * Static helpers for Android file work: reading assets and text files, writing strings and JSON,
 * copying streams, downloading over HTTP and packing or unpacking zip archives. Downloads report
 * progress through a Handler using the status codes declared here and share the static downloading
 * flag, which another thread clears to cancel. Cache lookups build paths from the SDPATH prefix,
 * and unpacking checks every entry name with isRelativeEntryName before writing it.
 */
package pririnex.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils
{
	private static final int BUFF_SIZE = 1048576;
	/**
	 * Set true at the start of download and back to false when it ends; clearing it while a
	 * download runs makes the loop stop at its next read.
	 */
	public static boolean downloading = false;
	/**
	 * Prefix for the .cache paths built by getDate and isFileExist; getSDPATH does not use it.
	 */
	private static String SDPATH = "/";
	/**
	 * 开始下载
	 */
	public static final int 下载开始 = 0;
	/**
	 * 下载取消
	 */
	public static final int 下载取消 = -1;
	/**
	 * 下载失败
	 */
	public static final int 下载失败 = -2;
	/**
	 * 下载中
	 */
	public static final int 下载中 = 2;
	/**
	 * 下载成功
	 */
	public static final int 下载成功 = 1;
	/**
	 * Returns a relative path, e.g. appName "demo" gives ".tomato/apps/demo/store.db".
	 */
	public static String getDBFile(String appName)
	{
		return ".tomato/apps/" + appName + "/store.db";
	}

	public static String getSDPATH()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Reads the whole asset file as UTF-8.
	 */
	public static String loadAssets(Context context, String name) throws IOException
	{
		InputStream in = context.getAssets().open(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyFile(in, out);
		return out.toString("UTF-8");
	}

	/**
	 * Returns the age in seconds of SDPATH/catlog/qid.cache, found as now minus its last-modified
	 * time; a missing file has lastModified 0, so the result is then the seconds since the epoch.
	 */
	public static long getDate(String catlog, String qid)
	{
		String path = SDPATH + catlog + "/" + qid + ".cache";
		File f = new File(path);
		long modified = f.lastModified();
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		cal.setTimeInMillis(modified);
		long ms = date.getTime() - modified;
		return ms / 1000;
	}

	public static boolean isFileExist(String name)
	{
		// With SDPATH "/" and name "x" the checked path is "/x.cache".
		File file = new File(SDPATH + name + ".cache");
		return file.exists();
	}

	public static boolean isFileExist(String fileName, String name)
	{
		File file = new File(SDPATH + fileName + "/" + name + ".cache");
		return file.exists();

	}

	/**
	 * Writes value with the platform default charset, replacing any existing content; an
	 * IOException is printed and the same File is still returned.
	 */
	public static File writeData(File file, String value)
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			out.write(value.getBytes());
			out.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (out != null)
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		return file;
	}

	/**
	 * @param url
	 *            下载路径
	 * @return 返回下载数据流
	 */
	public static InputStream downloadData(String url) throws IOException
	{
		URL httpurl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
		conn.setUseCaches(true);
		return (InputStream) conn.getContent();
	}

	/**
	 * 下载文件到 path，进度发给 handler：what 为 下载中，arg1 已下载字节数，arg2 总字节数；完成时 what 为
	 * 下载成功，arg1 为 -1；downloading 被置为 false 时停止，删除文件，what 为 下载取消。
	 * 
	 * @throws IOException
	 *             下载失败（服务器拒绝或网络错误）
	 */
	public static void download(String url, String path, Handler handler) throws IOException
	{
		downloading = true;
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 fails before the output file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("下载失败: " + conn.getResponseCode() + " " + url);
			}
			// HttpURLConnection reports -1 when the length is unknown, and that value is passed on
			// as arg2.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int received = 0;
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				// The flag is checked after each read and before writing, so a cancel drops the
				// chunk just read, deletes the partial file and sends 下载取消 with arg1 0.
				if (!downloading)
				{
					in.close();
					out.close();
					new File(path).delete();
					handler.sendMessage(handler.obtainMessage(下载取消, 0, total));
					return;
				}
				out.write(buffer, 0, read);
				received += read;
				// One progress message goes out per chunk; if every read fills the 8192-byte
				// buffer, a 20000-byte body gives arg1 values 8192, 16384 and 20000.
				handler.sendMessage(handler.obtainMessage(下载中, received, total));
			}
			out.close();
			in.close();
			handler.sendMessage(handler.obtainMessage(下载成功, -1, total));
		}
		finally
		{
			// Reset even when an exception is thrown, so a failed download does not leave the flag
			// set.
			downloading = false;
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param in
	 *            原数据流
	 * @param out
	 *            要到哪里去
	 */
	@SuppressWarnings("resource")
	public static boolean copyFile(InputStream in, OutputStream out)
	{
		// Copies in to out in 1024-byte chunks, then flushes and closes both streams; exceptions
		// are swallowed and the result is false in every case.
		boolean replace = false;
		try
		{
			byte[] buffer = new byte[1024];

			int read;
			int ct = 0;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
				ct++;
				if (ct % 100 == 0)
				{
				}
			}
			out.flush();
			out.close();
			in.close();
		}
		catch (Exception ex)
		{

		}
		return replace;
	}

	/**
	 * Like copyFile but writes to a new FileOutputStream on file, lets IOException propagate and
	 * closes both streams once the input ends.
	 */
	@SuppressWarnings("resource")
	public static boolean toFile(InputStream is, File file) throws IOException
	{
		boolean replace = false;
		byte[] buffer = new byte[1024];
		OutputStream out = new FileOutputStream(file);
		int read;
		int ct = 0;
		while ((read = is.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
			ct++;
			if (ct % 100 == 0)
			{
			}
		}
		out.flush();
		out.close();
		is.close();
		return replace;
	}

	/**
	 * Opens a new archive at zipFile, adds sourceFiles under folderPath, then closes the stream,
	 * which finishes the zip.
	 */
	public static void ZipFiles(File zipFile, String folderPath, File... sourceFiles) throws IOException
	{
		// 压缩到
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		ZipFiles(zos, folderPath, sourceFiles);
		zos.close();
		System.out.println("*****************压缩完毕*******************");
	}

	public static void ZipFiles(ZipOutputStream zos, String folderPath, File... sourceFiles) throws IOException
	{
		// Each '*' becomes '/' and a trailing '/' is added, so "data" gives entries like
		// "data/a.txt", while an empty folderPath gives "/" and entry names then start with a
		// slash.
		String _folderPath = folderPath.replaceAll("\\*", "/");
		if (!_folderPath.endsWith("/"))
		{
			_folderPath += "/";
		}
		byte[] buf = new byte[1024];
		int len;
		FileInputStream in;
		File[] files;
		try
		{
			for (int i = 0; i < sourceFiles.length; i++)
			{
				if (!sourceFiles[i].isDirectory())
				{
					in = new FileInputStream(sourceFiles[i]);
					System.out.println(_folderPath + sourceFiles[i].getName());
					zos.putNextEntry(new ZipEntry(_folderPath + sourceFiles[i].getName()));
					while ((len = in.read(buf)) > 0)
					{
						zos.write(buf, 0, len);
					}
					zos.closeEntry();
					in.close();
				}
				else
				{
					String folderName = sourceFiles[i].getName();
					folderName = folderName.replaceAll("\\*", "/");
					if (!folderName.endsWith("/"))
					{
						folderName += "/";
					}
					// A directory gets its own entry ending in '/', e.g. "data/sub/", and its
					// children are added recursively under that prefix.
					zos.putNextEntry(new ZipEntry(_folderPath + folderName));
					files = sourceFiles[i].listFiles();
					ZipFiles(zos, _folderPath + folderName, files);
				}
			}

		}
		catch (Exception e)
		{
			// Errors are printed and passed on; a folder that cannot be listed (null) comes as an
			// IOException.
			e.printStackTrace();
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
	}

	public static void unZipFiles(String zipFile, String sourcePath) throws IOException
	{
		unZipFiles(new File(zipFile), sourcePath);
	}

	/**
	 * 解压缩zip包
	 * 
	 * @param zipFile
	 *            zip存档
	 * @param sourcePath
	 *            解压目标
	 */
	@SuppressWarnings("rawtypes")
	public static void unZipFiles(File zipFile, String sourcePath) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		File sfile = new File(sourcePath);
		if (!sfile.exists())
		{
			sfile.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		try
		{
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();)
			{
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// Any entry whose name has a ".." segment aborts the whole extraction with an
				// IOException; entries already written stay on disk.
				if (!isRelativeEntryName(entryName))
				{
					throw new IOException("Invalid zip entry: " + entryName);
				}
				in = zf.getInputStream(entry);

				// sourcePath is joined by plain concatenation, so it needs a trailing separator:
				// "/x/out/" with "dir/a.txt" gives "/x/out/dir/a.txt".
				String fileName = sourcePath + entryName;
				fileName = fileName.replaceAll("\\*", "/");
				// The parent is everything before the last '/'; for a directory entry "dir/" this
				// is the directory itself, which mkdirs creates, and the isDirectory check below
				// then skips it.
				String parentPath = fileName.substring(0, fileName.lastIndexOf("/"));
				File sfl = new File(parentPath);
				if (!sfl.exists())
				{
					sfl.mkdirs();
				}
				File ou = new File(fileName);
				if (ou.isDirectory())
					continue;
				System.out.println(fileName);

				out = new FileOutputStream(fileName);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, read);
				}
				in.close();
				out.close();
			}
		}
		finally
		{
			zf.close();
		}
		System.out.println("******************解压完毕********************");
	}

	/**
	 * After turning '*' and '\' into '/', the name is split on '/'; "a/../b" and "a\..\b" are
	 * rejected, while "a/..b" passes because only an exact ".." part counts.
	 */
	private static boolean isRelativeEntryName(String entryName)
	{
		String name = entryName.replaceAll("\\*", "/").replace('\\', '/');
		for (String part : name.split("/"))
		{
			if (part.equals(".."))
				return false;
		}
		return true;
	}

	public interface IZipEvent
	{
		public void propress(int n0);
	}

	/**
	 * Writes the JSON text as UTF-8, replacing any previous content of the file.
	 */
	public static void saveJson(File file, JSONObject josn) throws IOException
	{
		if (!file.exists())
		{
			file.createNewFile();
		}
		FileOutputStream out = new FileOutputStream(file);
		String json = josn.toString();
		out.write(json.getBytes("UTF-8"));
		out.flush();
		out.close();
	}

	/**
	 * Returns null for a missing or unreadable file, empty text, or text not starting with '{';
	 * malformed JSON that does start with '{' throws JSONException.
	 */
	public static JSONObject readJson(File file) throws JSONException
	{
		if (!file.exists())
		{
			return null;
		}
		String temp = loadText(file.getAbsolutePath(), false);
		if (temp == null || temp.length() == 0 || !temp.startsWith("{"))
			return null;
		return new JSONObject(temp);
	}

	/**
	 * Reads the whole file as UTF-8 in 4096-char chunks, stopping when read returns 0 or -1; any
	 * exception is printed and gives null.
	 */
	public static String loadText(String fileName, boolean cache)
	{
		try
		{
			InputStream fis = new FileInputStream(fileName);
			BufferedReader inr = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			char[] buffer = new char[4096];
			StringBuilder out = new StringBuilder();
			while (true)
			{
				int rsz = inr.read(buffer);
				if (rsz <= 0)
					break;
				out.append(buffer, 0, rsz);
			}
			fis.close();
			return out.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same as the two-argument form but decodes with the charset named by ch; an unknown name
	 * raises an exception and so returns null.
	 */
	public static String loadText(String fileName, boolean cache, String ch)
	{
		try
		{
			InputStream fis = new FileInputStream(fileName);
			BufferedReader inr = new BufferedReader(new InputStreamReader(fis, ch));
			char[] buffer = new char[4096];
			StringBuilder out = new StringBuilder();
			while (true)
			{
				int rsz = inr.read(buffer);
				if (rsz <= 0)
					break;
				out.append(buffer, 0, rsz);
			}
			fis.close();
			return out.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
