/*
 * Holds the sport-device detail reply as a Message from the HealthOutInterfaceSafService package.
 * Jackson maps it from getsportdevicedetaildata_result; the annotation on both accessors keeps
 * that key in place of the camel-case property name.
 */
package com.jd.open.api.sdk.response.IC_API;

import com.jd.open.api.sdk.domain.IC_API.HealthOutInterfaceSafService.Message;
import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class CloudSmartHealthGetSportDeviceDetailDataResponse extends AbstractResponse {

	private Message getsportdevicedetaildataResult;

	@JsonProperty("getsportdevicedetaildata_result")
	public void setGetsportdevicedetaildataResult(Message getsportdevicedetaildataResult) {
		this.getsportdevicedetaildataResult = getsportdevicedetaildataResult;
	}
	@JsonProperty("getsportdevicedetaildata_result")
	public Message getGetsportdevicedetaildataResult() {
		return this.getsportdevicedetaildataResult;
	}

}
