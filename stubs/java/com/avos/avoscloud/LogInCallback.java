// Stand-in for the cloud SDK, working in-process: receives the user who logged in.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
	public abstract void done(T user, AVException e);
}
