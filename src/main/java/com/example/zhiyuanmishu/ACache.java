package com.example.zhiyuanmishu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's bitmap cache: one PNG file a key in the ACache folder of the app's cache folder.
 */
public class ACache {
	private static Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized ACache get(Context ctx) {
		File cacheDir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = mInstanceMap.get(cacheDir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(cacheDir);
			mInstanceMap.put(cacheDir.getAbsolutePath(), cache);
		}
		return cache;
	}

	public void put(String key, Bitmap value) {
		cacheDir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(newFile(key));
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * null when nothing was put under the key, or since the last clear.
	 */
	public Bitmap getAsBitmap(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File newFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}
}
