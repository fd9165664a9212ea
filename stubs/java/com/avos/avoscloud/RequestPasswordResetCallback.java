// Stand-in for the cloud SDK, working in-process: says whether a password reset was accepted.
package com.avos.avoscloud;

public abstract class RequestPasswordResetCallback {
	public abstract void done(AVException e);
}
