/*
 * Holds the reply to a Jbox file listing as a JboxOpenService Message. Both accessors name
 * receive_result as its JSON key.
 */
package com.jd.open.api.sdk.response.IC_API;

import com.jd.open.api.sdk.domain.IC_API.JboxOpenService.Message;
import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class CloudSmartJboxFileListResponse extends AbstractResponse {

	private Message receiveResult;

	@JsonProperty("receive_result")
	public void setReceiveResult(Message receiveResult) {
		this.receiveResult = receiveResult;
	}
	@JsonProperty("receive_result")
	public Message getReceiveResult() {
		return this.receiveResult;
	}

}
