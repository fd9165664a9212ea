// Stand-in for the cloud SDK, working in-process: an object of a class, saved into the store of AVOSCloud.
package com.avos.avoscloud;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVObject {
	final String className;
	String objectId;
	Date createdAt;
	Date updatedAt;
	final Map<String, Object> data = new HashMap<String, Object>();
	/** Fields put since the last save, and increments of fields not put, which a save adds to the stored value. */
	private final Set<String> changed = new HashSet<String>();
	private final Map<String, Integer> increments = new HashMap<String, Integer>();

	public AVObject(String className) {
		this.className = className;
	}

	static AVObject pointer(String className, String objectId) {
		AVObject object = className.equals("_User") ? new AVUser() : new AVObject(className);
		object.objectId = objectId;
		return object;
	}

	/** A new object from a stored record; pointers named by an include path come with their fields, others with their id only. */
	static AVObject build(String className, Map<String, Object> record, Collection<String> include) {
		AVObject object = pointer(className, (String) record.get("objectId"));
		object.createdAt = (Date) record.get("createdAt");
		object.updatedAt = (Date) record.get("updatedAt");
		for (Map.Entry<String, Object> field : record.entrySet()) {
			String key = field.getKey();
			Object value = field.getValue();
			if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt") || key.equals("password")) {
				continue;
			}
			if (value instanceof AVFile) {
				value = AVFile.load(((AVFile) value).objectId);
			} else if (value instanceof AVObject) {
				AVObject target = (AVObject) value;
				List<String> paths = new ArrayList<String>();
				boolean included = false;
				for (String path : include) {
					if (path.equals(key) || path.startsWith(key + ".")) {
						included = true;
						if (path.length() > key.length()) {
							paths.add(path.substring(key.length() + 1));
						}
					}
				}
				Map<String, Object> stored = included ? AVOSCloud.table(target.className).get(target.objectId) : null;
				value = stored == null ? pointer(target.className, target.objectId) : build(target.className, stored, paths);
			} else if (value instanceof List) {
				value = new ArrayList<Object>((List<?>) value);
			}
			object.data.put(key, value);
		}
		return object;
	}

	public void put(String key, Object value) {
		data.put(key, value);
		changed.add(key);
		increments.remove(key);
	}

	public void increment(String key) {
		data.put(key, getInt(key) + 1);
		if (!changed.contains(key)) {
			Integer by = increments.get(key);
			increments.put(key, by == null ? 1 : by + 1);
		}
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value instanceof String ? (String) value : null;
	}

	public int getInt(String key) {
		Object value = data.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String key) {
		Object value = data.get(key);
		return value instanceof Boolean && (Boolean) value;
	}

	public AVObject getAVObject(String key) {
		Object value = data.get(key);
		return value instanceof AVObject ? (AVObject) value : null;
	}

	public AVUser getAVUser(String key) {
		Object value = data.get(key);
		return value instanceof AVUser ? (AVUser) value : null;
	}

	public AVFile getAVFile(String key) {
		Object value = data.get(key);
		return value instanceof AVFile ? (AVFile) value : null;
	}

	public JSONArray getJSONArray(String key) {
		Object value = data.get(key);
		return value instanceof List ? new JSONArray((List<?>) value) : null;
	}

	public String getObjectId() {
		return objectId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Saves at once, inside the call, and drops any error that save returns; the SDK saves in the
	 * background.
	 */
	public void saveInBackground() {
		save();
	}

	/**
	 * The save also runs at once here; only the callback is posted, so the record is already
	 * stored when the call returns.
	 */
	public void saveInBackground(final SaveCallback callback) {
		final AVException e = save();
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(e);
			}
		});
	}

	/** Stores the changed fields; a new object gets its objectId and createdAt. Pointed-at objects not yet saved are saved first. */
	AVException save() {
		Map<String, Map<String, Object>> table = AVOSCloud.table(className);
		Date now = new Date();
		Map<String, Object> record;
		if (objectId == null) {
			objectId = AVOSCloud.newId();
			createdAt = now;
			record = new HashMap<String, Object>();
			record.put("objectId", objectId);
			record.put("createdAt", now);
			table.put(objectId, record);
		} else {
			record = table.get(objectId);
			if (record == null) {
				return new AVException("no " + className + " object " + objectId);
			}
		}
		for (String key : changed) {
			Object value = data.get(key);
			if (value instanceof AVFile) {
				AVFile file = (AVFile) value;
				file.save();
				value = new AVFile(null, null, file.objectId);
			} else if (value instanceof AVObject) {
				AVObject target = (AVObject) value;
				if (target.objectId == null) {
					target.save();
				}
				value = pointer(target.className, target.objectId);
			} else if (value instanceof List) {
				value = new ArrayList<Object>((List<?>) value);
			}
			if (value == null) {
				record.remove(key);
			} else {
				record.put(key, value);
			}
		}
		for (Map.Entry<String, Integer> increment : increments.entrySet()) {
			Object old = record.get(increment.getKey());
			int value = (old instanceof Number ? ((Number) old).intValue() : 0) + increment.getValue();
			record.put(increment.getKey(), value);
			data.put(increment.getKey(), value);
		}
		record.put("updatedAt", now);
		updatedAt = now;
		changed.clear();
		increments.clear();
		return null;
	}

	/** Two objects of one class with the same objectId are the same object. */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AVObject) || objectId == null) {
			return this == other;
		}
		AVObject object = (AVObject) other;
		return objectId.equals(object.objectId) && className.equals(object.className);
	}

	@Override
	public int hashCode() {
		return objectId == null ? System.identityHashCode(this) : objectId.hashCode();
	}
}
