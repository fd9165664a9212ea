// Stand-in for the cloud SDK, working in-process: a guest login makes a new user without a password.
package com.avos.avoscloud;

public class AVAnonymousUtils {
	public static void logIn(final LogInCallback<AVUser> callback) {
		final AVUser user = new AVUser();
		user.setUsername(AVOSCloud.newId());
		user.save();
		AVOSCloud.currentUser = user;
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(user, null);
			}
		});
	}
}
