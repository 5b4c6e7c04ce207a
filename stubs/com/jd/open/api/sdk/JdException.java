// Stand-in for the cloud-drive SDK's exception (the SDK is not served).
package com.jd.open.api.sdk;

public class JdException extends Exception {
	public JdException(String message) {
		super(message);
	}

	public JdException(String message, Throwable cause) {
		super(message, cause);
	}
}
