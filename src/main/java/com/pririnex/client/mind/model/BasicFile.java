/*
 * Builds in-memory file records from a bitmap, a stream or raw bytes, each through fromData.
 * fromData derives the id from the bytes, sets the type and stamps both times with the current
 * clock. The rest are plain accessors, and since modifyTime and modifyCount have no setters, they
 * keep the values set at creation or loading.
 */
package com.pririnex.client.mind.model;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

/**
 * A file kept inside the map file. Made from data, its id comes from the data, so the same
 * picture gets the same id.
 */
public class BasicFile implements File {
	String id;
	String name;
	String group;
	int type;
	byte[] data;
	String url;
	long createTime;
	long modifyTime;
	int modifyCount;

	public static File fromBitmap(Bitmap bitmap) throws IOException {
		return fromBitmap(bitmap, Bitmap.CompressFormat.PNG);
	}

	public static File fromBitmap(Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality 100; for JPEG, 100 means the least compression.
		bitmap.compress(format, 100, out);
		return fromData(out.toByteArray(), TYPE_IMAGE);
	}

	public static File fromInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads to the end of the stream in 4096-byte chunks. The stream is not closed here, so
		// the caller still owns it.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return fromData(out.toByteArray(), TYPE_FILE);
	}

	static BasicFile fromData(byte[] data, int type) {
		BasicFile f = new BasicFile();
		// nameUUIDFromBytes hashes the bytes into a name-based UUID, so equal bytes always give
		// equal ids.
		f.id = UUID.nameUUIDFromBytes(data).toString();
		f.data = data;
		f.type = type;
		f.createTime = new Date().getTime();
		f.modifyTime = f.createTime;
		return f;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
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
	public int getModifyCount() {
		return modifyCount;
	}
}
