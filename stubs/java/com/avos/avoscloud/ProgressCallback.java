// Stand-in for the cloud SDK, working in-process: receives the percentage of a file read so far.
package com.avos.avoscloud;

public abstract class ProgressCallback {
	public abstract void done(Integer percentDone);
}
