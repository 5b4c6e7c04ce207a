// Stand-in for the cloud-drive SDK's request base class (the SDK is not served).
package com.jd.open.api.sdk.request;

public abstract class AbstractRequest {
	private long timestamp = System.currentTimeMillis();

	public long getTimestamp() {
		return timestamp;
	}
}
