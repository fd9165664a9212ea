// Stand-in for the cloud SDK, working in-process: says whether a sign-up succeeded.
package com.avos.avoscloud;

public abstract class SignUpCallback {
	public abstract void done(AVException e);
}
