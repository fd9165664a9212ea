// Stand-in for the cloud SDK, working in-process: receives the bytes of a file.
package com.avos.avoscloud;

public abstract class GetDataCallback {
	public abstract void done(byte[] data, AVException e);
}
