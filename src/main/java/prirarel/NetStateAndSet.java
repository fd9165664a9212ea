/*
 * Checks network connectivity for a host Activity. When it is offline, it shows a tip toast and
 * opens NetWorkActivity for a result with request code 1. The first-start check reads "isFirstIn"
 * from "first_pref" and defaults to true, so it passes until some other code stores false. The
 * toast sits in a static field shared by every instance and is built only once, from the first
 * call's text.
 */
package prirarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.example.zhiyuanmishu.R;

import initStart.NetWorkActivity;
import initStart.NetWorkUtil;
import initStart.TipsToast;

public class NetStateAndSet {
	Activity activity;
	/**
	 * Static, so every instance and activity reuses the same toast; it holds the application's
	 * base context, not the activity.
	 */
	static TipsToast tipsToast;

	public NetStateAndSet(Activity activity) {
		this.activity = activity;
	}

	public void setNetState() {
		int type = NetWorkUtil.getAPNType(activity);
		System.out.println("------------"+type);
		if (!NetWorkUtil.isNetworkConnected(activity)) {
			showTips(R.drawable.tips_error, "网络未连接，请先连接网络...");
			Intent intent =new Intent().setClass(activity,NetWorkActivity.class);
			activity.startActivityForResult(intent, 1);
			
		}
		
	}

	void showTips(final int iconResId, final String tips) {
		if (tipsToast != null) {
			// Only below Ice Cream Sandwich is the earlier toast cancelled before it is shown
			// again.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText_2(activity.getApplication()
					.getBaseContext(), tips, Toast.LENGTH_SHORT);
		}
		// The toast is shown and then given the new icon and text, so a reused toast displays this
		// call's tip.
		tipsToast.show();
		tipsToast.setIcon(iconResId);
		tipsToast.setText(tips);
	}
	
	public boolean ifFirstStart(){
		SharedPreferences preference=activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		return preference.getBoolean("isFirstIn", true);
		
	}
	
	public void ifFirstStartAndSetNet(){
		if(ifFirstStart()){
			setNetState();
		}
	}

	public boolean netState(){
		return NetWorkUtil.isNetworkConnected(activity);
	}
}
