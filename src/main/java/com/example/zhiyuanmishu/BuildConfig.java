package com.example.zhiyuanmishu;

public final class BuildConfig {
	public final static boolean DEBUG = true;
	public static String apiHost() { return System.getProperty("api.host", "http://m.gaokaopai.com"); }
}
