// Stand-in for the cloud SDK, working in-process: says whether an SMS code was made.
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {
	public abstract void done(AVException e);
}
