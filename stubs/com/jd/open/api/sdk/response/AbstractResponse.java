// Stand-in for the cloud-drive SDK's response base class (the SDK is not served): the router's code and
// message; fields a reply carries that a response class does not name are skipped.
package com.jd.open.api.sdk.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractResponse {
	private String code;
	private String zhDesc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getZhDesc() {
		return zhDesc;
	}

	public void setZhDesc(String zhDesc) {
		this.zhDesc = zhDesc;
	}
}
