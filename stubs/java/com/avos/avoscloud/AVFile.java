// Stand-in for the cloud SDK, working in-process: a file whose bytes are kept in the store of AVOSCloud.
package com.avos.avoscloud;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AVFile {
	final String name;
	byte[] data;
	String objectId;

	public AVFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	AVFile(String name, byte[] data, String objectId) {
		this(name, data);
		this.objectId = objectId;
	}

	static AVFile load(String objectId) {
		Map<String, Object> record = AVOSCloud.table("_File").get(objectId);
		return new AVFile(record == null ? null : (String) record.get("name"), null, objectId);
	}

	public String getObjectId() {
		return objectId;
	}

	void save() {
		if (objectId != null) {
			return;
		}
		objectId = AVOSCloud.newId();
		Map<String, Object> record = new HashMap<String, Object>();
		record.put("objectId", objectId);
		record.put("name", name);
		record.put("data", data);
		record.put("createdAt", new Date());
		AVOSCloud.table("_File").put(objectId, record);
	}

	/**
	 * Stores the file at once, inside the call, and posts only the callback; the SDK uploads the
	 * file in the background.
	 */
	public void saveInBackground(final SaveCallback callback) {
		save();
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(null);
			}
		});
	}

	public void getDataInBackground(GetDataCallback callback) {
		getDataInBackground(callback, null);
	}

	/** The progress is reported in steps of the file's kilobytes, at most ten, the last at 100, before the bytes. */
	public void getDataInBackground(final GetDataCallback callback, final ProgressCallback progressCallback) {
		Map<String, Object> record = objectId == null ? null : AVOSCloud.table("_File").get(objectId);
		final byte[] bytes = data != null ? data : record == null ? null : (byte[]) record.get("data");
		if (bytes != null && progressCallback != null) {
			int steps = Math.max(1, Math.min(10, bytes.length / 1024));
			for (int i = 1; i <= steps; i++) {
				final int percent = i * 100 / steps;
				AVOSCloud.post(new Runnable() {
					public void run() {
						progressCallback.done(percent);
					}
				});
			}
		}
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(bytes, bytes == null ? new AVException("no data of file " + objectId) : null);
			}
		});
	}
}
