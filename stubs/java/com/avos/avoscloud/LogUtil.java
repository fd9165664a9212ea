// Stand-in for the cloud SDK, working in-process: its debug log, written to android.util.Log.
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {
	public static class log {
		public static void d(String tag, String msg) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
