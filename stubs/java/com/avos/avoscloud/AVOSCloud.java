// Stand-in for the cloud SDK, working in-process: the store of one Application, seeded from avoscloud/seed.json.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AVOSCloud {
	private static WeakReference<Context> application;
	/** Records by class name, then by objectId. A pointer is kept as an AVObject or AVFile holding only its id. */
	private static Map<String, Map<String, Map<String, Object>>> tables;
	private static Map<String, List<AVObject>> cache;
	static Map<String, String> smsCodes;
	static AVUser currentUser;
	private static int lastId;

	/** Loads the seed once for each Application, so what one run saves stays while a new Application starts from the seed. */
	public static void initialize(Context context, String applicationId, String clientKey) {
		// applicationId and clientKey are ignored in this stub, which loads its data from the seed
		// resource; the SDK uses them to reach the app's server.
		Context app = context.getApplicationContext();
		if (application != null && application.get() == app) {
			return;
		}
		application = new WeakReference<Context>(app);
		tables = new HashMap<String, Map<String, Map<String, Object>>>();
		cache = new HashMap<String, List<AVObject>>();
		smsCodes = new HashMap<String, String>();
		currentUser = null;
		lastId = 0;
		try {
			seed(new JSONObject(new String(read("avoscloud/seed.json"), "UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the seed of the cloud stand-in", e);
		}
	}

	/**
	 * Does nothing in this stub, unlike the SDK, where it configures caching.
	 */
	public static void setLastModifyEnabled(boolean enabled) {
	}

	/**
	 * Empty in this stub; the SDK uses these days to expire its cache files.
	 */
	public static void setCacheFileAutoExpireDate(int days) {
	}

	static Map<String, Map<String, Object>> table(String className) {
		Map<String, Map<String, Object>> table = initialized().get(className);
		if (table == null) {
			table = new LinkedHashMap<String, Map<String, Object>>();
			tables.put(className, table);
		}
		return table;
	}

	private static Map<String, Map<String, Map<String, Object>>> initialized() {
		if (tables == null) {
			throw new IllegalStateException("AVOSCloud.initialize was not called");
		}
		return tables;
	}

	/** Query answers kept for the cache policies, by query. */
	static Map<String, List<AVObject>> cache() {
		initialized();
		return cache;
	}

	static String newId() {
		return String.format(Locale.US, "%024x", ++lastId);
	}

	/** Callbacks come later on the main thread, never inside the call. */
	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static void seed(JSONObject json) throws Exception {
		Iterator<String> classNames = json.keys();
		while (classNames.hasNext()) {
			String className = classNames.next();
			if (className.equals("_about") || className.equals("_defaults")) {
				continue;
			}
			JSONObject defaults = json.getJSONObject("_defaults").optJSONObject(className);
			JSONArray rows = json.getJSONArray(className);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, Object> record = new LinkedHashMap<String, Object>();
				record.put("objectId", row.has("objectId") ? row.getString("objectId") : newId());
				if (defaults != null) {
					putAll(record, defaults);
				}
				putAll(record, row);
				Date createdAt = row.has("createdAt")
						? new Date(Instant.parse(row.getString("createdAt")).toEpochMilli()) : new Date();
				record.put("createdAt", createdAt);
				record.put("updatedAt", createdAt);
				if (className.equals("_File")) {
					record.put("data", read("avoscloud/" + row.getString("name")));
				}
				table(className).put((String) record.get("objectId"), record);
			}
		}
	}

	private static void putAll(Map<String, Object> record, JSONObject fields) throws Exception {
		Iterator<String> keys = fields.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			record.put(key, value(fields.get(key)));
		}
	}

	/** {"__type":"Pointer","className":..,"objectId":..} and {"__type":"File","objectId":..} point at other records. */
	private static Object value(Object json) throws Exception {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			if (object.getString("__type").equals("File")) {
				return new AVFile(null, null, object.getString("objectId"));
			}
			return AVObject.pointer(object.getString("className"), object.getString("objectId"));
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(value(array.get(i)));
			}
			return list;
		}
		return json;
	}

	private static byte[] read(String resource) throws IOException {
		InputStream in = AVOSCloud.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("no resource " + resource);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
