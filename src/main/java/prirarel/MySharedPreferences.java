/*
 * Stores an anonymous identity in the private preferences file "Anonymouos": the user's username
 * plus a random five-digit id. Both getters return null until saveParameter has run once, and each
 * save draws a fresh id that replaces the old one.
 */
package prirarel;

import android.content.Context;
import android.content.SharedPreferences;

import com.avos.avoscloud.AVUser;

import java.util.Random;

public class MySharedPreferences {
	SharedPreferences preference;
	SharedPreferences.Editor editor;

	public MySharedPreferences(Context context) {
		preference = context.getSharedPreferences("Anonymouos", Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	// 保存设置
	public void saveParameter(AVUser user) {
		String AnonymousName = user.getString("username");
		String AnonymousId = ""+newAnonymousId();
		editor.putString("AnonymousName", AnonymousName);
		editor.putString("AnonymousId", AnonymousId);
		// commit writes synchronously, so the getters see the new values as soon as this returns.
		editor.commit();
	}

	public String getAnonymousName() {
		return preference.getString("AnonymousName", null);
	}
	
	public String getAnonymousId() {
		return preference.getString("AnonymousId", null);
	}
	
	private int newAnonymousId() {
		int max = 99999;
		int min = 10000;
		Random random = new Random();
		// nextInt(99999) gives 0 to 99998; modulo 90000 keeps that within 0 to 89999, and adding
		// 10000 gives 10000 to 99999. For example, 95000 % 90000 = 5000, giving 15000.
		return random.nextInt(max) %( max - min + 1) + min;
		
	}


}
