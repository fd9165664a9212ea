// Stand-in for the cloud SDK, working in-process: users of class _User, logged in by username, phone or email; nothing is sent.
package com.avos.avoscloud;

import android.util.Log;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AVUser extends AVObject {
	private String password;

	public AVUser() {
		super("_User");
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		put("email", email);
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		put("mobilePhoneNumber", mobilePhoneNumber);
	}

	public String getUsername() {
		return getString("username");
	}

	/** A user made by AVAnonymousUtils has no password. */
	public boolean isAnonymous() {
		Map<String, Object> record = objectId == null ? null : AVOSCloud.table("_User").get(objectId);
		return record != null && record.get("password") == null;
	}

	/** A username, email or phone number that another user has fails; success makes this user current. */
	public void signUpInBackground(final SignUpCallback callback) {
		AVException error = null;
		for (String key : new String[] { "username", "email", "mobilePhoneNumber" }) {
			if (data.get(key) != null && find(key, data.get(key)) != null) {
				error = new AVException(key + " " + data.get(key) + " is already taken");
			}
		}
		if (error == null) {
			save();
			AVOSCloud.table("_User").get(objectId).put("password", password);
			AVOSCloud.currentUser = this;
		}
		final AVException e = error;
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(e);
			}
		});
	}

	private static Map<String, Object> find(String key, Object value) {
		for (Map<String, Object> record : AVOSCloud.table("_User").values()) {
			if (value.equals(record.get(key))) {
				return record;
			}
		}
		return null;
	}

	public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
		Map<String, Object> record = find("username", username);
		if (record == null) {
			record = find("mobilePhoneNumber", username);
		}
		if (record == null) {
			record = find("email", username);
		}
		final AVUser user = record != null && password.equals(record.get("password"))
				? (AVUser) build("_User", record, Collections.<String>emptyList()) : null;
		if (user != null) {
			AVOSCloud.currentUser = user;
		}
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(user, user == null ? new AVException("username and password do not match") : null);
			}
		});
	}

	public static AVUser getCurrentUser() {
		return AVOSCloud.currentUser;
	}

	public static void logOut() {
		AVOSCloud.currentUser = null;
	}

	public static AVQuery<AVUser> getQuery() {
		return new AVQuery<AVUser>("_User");
	}

	/** Succeeds for the email of a user; no mail is sent. */
	public static void requestPasswordResetInBackground(String email, final RequestPasswordResetCallback callback) {
		final AVException e = find("email", email) == null ? new AVException("no user with email " + email) : null;
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(e);
			}
		});
	}

	/** No SMS can be sent: the six-digit code is written to the log, tag AVOSCloud, as "sms code for PHONE: CODE". */
	public static void requestPasswordResetBySmsCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
		Map<String, Object> record = find("mobilePhoneNumber", phone);
		AVException error = null;
		if (record == null) {
			error = new AVException("no user with phone number " + phone);
		} else {
			String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
			AVOSCloud.smsCodes.put(code, (String) record.get("objectId"));
			Log.i("AVOSCloud", "sms code for " + phone + ": " + code);
		}
		final AVException e = error;
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(e);
			}
		});
	}

	/** The code, used once, sets the password of the user it was made for. */
	public static void resetPasswordBySmsCodeInBackground(String code, String newPassword, final UpdatePasswordCallback callback) {
		String userId = AVOSCloud.smsCodes.remove(code);
		if (userId != null) {
			AVOSCloud.table("_User").get(userId).put("password", newPassword);
		}
		final AVException e = userId == null ? new AVException("wrong sms code") : null;
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(e);
			}
		});
	}
}
