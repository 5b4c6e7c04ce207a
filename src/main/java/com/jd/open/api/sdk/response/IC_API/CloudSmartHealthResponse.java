/*
 * Holds a health-service reply as a SafMessage from HealthOutInterfaceSafService, not the
 * DeviceSafService type of the same name. Jackson binds it to the receive_result key.
 */
package com.jd.open.api.sdk.response.IC_API;

import com.jd.open.api.sdk.domain.IC_API.HealthOutInterfaceSafService.SafMessage;
import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class CloudSmartHealthResponse extends AbstractResponse {

	private SafMessage receiveResult;

	@JsonProperty("receive_result")
	public void setReceiveResult(SafMessage receiveResult) {
		this.receiveResult = receiveResult;
	}
	@JsonProperty("receive_result")
	public SafMessage getReceiveResult() {
		return this.receiveResult;
	}

}
