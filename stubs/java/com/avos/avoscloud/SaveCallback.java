// Stand-in for the cloud SDK, working in-process: says whether a save succeeded.
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
