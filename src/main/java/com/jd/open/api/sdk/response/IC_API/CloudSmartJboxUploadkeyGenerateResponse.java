/*
 * Holds the reply to a Jbox upload-key generation as a JboxOpenService Message. Jackson reads and
 * writes it under the receive_result key on both accessors.
 */
package com.jd.open.api.sdk.response.IC_API;

import com.jd.open.api.sdk.domain.IC_API.JboxOpenService.Message;
import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class CloudSmartJboxUploadkeyGenerateResponse extends AbstractResponse {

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
