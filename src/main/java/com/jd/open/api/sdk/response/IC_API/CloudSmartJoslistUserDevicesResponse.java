/*
 * Reply type that maps the JSON field receive_result onto a SafMessage, named the same way by the
 * Jackson annotation on each accessor.
 */
package com.jd.open.api.sdk.response.IC_API;

import com.jd.open.api.sdk.domain.IC_API.DeviceSafService.SafMessage;
import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class CloudSmartJoslistUserDevicesResponse extends AbstractResponse {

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
