package com.jd.open.api.sdk.response.IC_API;

import com.jd.open.api.sdk.domain.IC_API.JboxOpenService.Message;
import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * When the reply is read, its "receive_result" field is mapped onto a Message.
 */
public class SmartCloudJboxDownloadKeyResponse extends AbstractResponse {

	private Message receiveResult;

	/**
	 * Setter and getter both carry receive_result, so reading and writing use that key, not
	 * receiveResult.
	 */
	@JsonProperty("receive_result")
	public void setReceiveResult(Message receiveResult) {
		this.receiveResult = receiveResult;
	}
	@JsonProperty("receive_result")
	public Message getReceiveResult() {
		return this.receiveResult;
	}

}
