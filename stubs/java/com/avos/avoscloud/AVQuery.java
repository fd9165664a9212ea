// Stand-in for the cloud SDK, working in-process: a query over the stored objects of one class, with a result cache.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
	public enum CachePolicy {
		CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE
	}

	private final String className;
	/** One condition a key: a later where-call on a key replaces the earlier one. */
	private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
	private final Map<String, String> contains = new LinkedHashMap<String, String>();
	private final List<String> include = new ArrayList<String>();
	private String order;
	private boolean descending;
	private int limit = -1;
	private CachePolicy cachePolicy;

	public AVQuery(String className) {
		this.className = className;
	}

	public static <T extends AVObject> AVQuery<T> getQuery(String className) {
		return new AVQuery<T>(className);
	}

	/** Objects whose text field holds the substring. */
	public void whereContains(String key, String substring) {
		equalTo.remove(key);
		contains.put(key, substring);
	}

	/** Objects whose field equals the value; an AVObject value matches a pointer to it, and key "objectId" the id. */
	public void whereEqualTo(String key, Object value) {
		contains.remove(key);
		equalTo.put(key, value);
	}

	public void orderByAscending(String key) {
		order = key;
		descending = false;
	}

	public void orderByDescending(String key) {
		order = key;
		descending = true;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** A pointer field, or a dotted path through pointers, whose objects come back with their fields. */
	public void include(String path) {
		include.add(path);
	}

	/** NETWORK_ELSE_CACHE reads the store and keeps the answer; CACHE_ELSE_NETWORK answers from the kept one if there is one. */
	public void setCachePolicy(CachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public boolean hasCachedResult() {
		return AVOSCloud.cache().containsKey(key());
	}

	public static void clearAllCachedResults() {
		AVOSCloud.cache().clear();
	}

	/** The answer is taken when called and handed over later, as a new list the caller may change. */
	@SuppressWarnings("unchecked")
	public void findInBackground(final FindCallback<T> callback) {
		List<AVObject> found = cachePolicy == CachePolicy.CACHE_ELSE_NETWORK ? AVOSCloud.cache().get(key()) : null;
		if (found == null) {
			found = find();
			if (cachePolicy != null) {
				AVOSCloud.cache().put(key(), found);
			}
		}
		final List<T> result = new ArrayList<T>((List<T>) (List<?>) found);
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(result, null);
			}
		});
	}

	private List<AVObject> find() {
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : AVOSCloud.table(className).values()) {
			if (matches(record)) {
				records.add(record);
			}
		}
		if (order != null) {
			Collections.sort(records, new Comparator<Map<String, Object>>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					Comparable x = (Comparable) a.get(order);
					Comparable y = (Comparable) b.get(order);
					int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
					return descending ? -c : c;
				}
			});
		}
		List<AVObject> found = new ArrayList<AVObject>();
		for (Map<String, Object> record : records) {
			if (limit >= 0 && found.size() >= limit) {
				break;
			}
			found.add(AVObject.build(className, record, include));
		}
		return found;
	}

	private boolean matches(Map<String, Object> record) {
		for (Map.Entry<String, String> condition : contains.entrySet()) {
			Object value = record.get(condition.getKey());
			if (!(value instanceof String) || !((String) value).contains(condition.getValue())) {
				return false;
			}
		}
		for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
			Object value = record.get(condition.getKey());
			Object wanted = condition.getValue();
			boolean same = wanted instanceof Number
					? value instanceof Number && ((Number) value).doubleValue() == ((Number) wanted).doubleValue()
					: wanted == null ? value == null : wanted.equals(value);
			if (!same) {
				return false;
			}
		}
		return true;
	}

	private String key() {
		StringBuilder key = new StringBuilder(className);
		for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
			Object value = condition.getValue();
			key.append('|').append(condition.getKey()).append('=')
					.append(value instanceof AVObject ? ((AVObject) value).getObjectId() : value);
		}
		for (Map.Entry<String, String> condition : contains.entrySet()) {
			key.append('|').append(condition.getKey()).append('~').append(condition.getValue());
		}
		return key.append('|').append(order).append(descending).append(limit).append(include).toString();
	}
}
