/*
 * Pushes an article through a single jsonString field. getAppJsonParams puts that string under the
 * key jsonString and serializes the one-entry map, so the article text travels as the value of
 * that key. getApiMethod and getResponseClass give the call name and the reply type.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.SmartcloudHealthArticlePushResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.smartcloud.health.article.push
 * 
 */
public class SmartcloudHealthArticlePushRequest extends AbstractRequest implements JdRequest<SmartcloudHealthArticlePushResponse> {

	private String jsonString;

	
	public void setJsonString(String jsonString){
		this.jsonString=jsonString;
	}
	public String getJsonString(){
		return this.jsonString;
	}
	public String getApiMethod() {
		return "jingdong.smartcloud.health.article.push";
	}

    public String getAppJsonParams() throws IOException {
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		// The string is put as it is; no parsing or format check happens in this class.
		pmap.put("jsonString", this.jsonString);
        return JsonUtil.toJson(pmap);
    }

	public Class<SmartcloudHealthArticlePushResponse> getResponseClass() {
		return SmartcloudHealthArticlePushResponse.class;
	}

}
