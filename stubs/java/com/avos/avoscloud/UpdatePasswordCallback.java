// Stand-in for the cloud SDK, working in-process: says whether a password was changed.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {
	public abstract void done(AVException e);
}
