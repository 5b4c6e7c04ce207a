// Stand-in for the cloud-drive SDK's request interface (the SDK is not served).
package com.jd.open.api.sdk.request;

import com.jd.open.api.sdk.response.AbstractResponse;

import java.io.IOException;

public interface JdRequest<T extends AbstractResponse> {
	String getApiMethod();

	String getAppJsonParams() throws IOException;

	Class<T> getResponseClass();
}
