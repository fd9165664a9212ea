package com.example.zhiyuanmishu;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
