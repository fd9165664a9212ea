// Stand-in for the cloud SDK, working in-process: the error handed to callbacks.
package com.avos.avoscloud;

public class AVException extends Exception {
	public AVException(String message) {
		super(message);
	}
}
