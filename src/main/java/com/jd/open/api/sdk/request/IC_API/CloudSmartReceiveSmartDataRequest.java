/*
 * Wraps a single string field, datas, as the parameters of the receive-smart-data call.
 * getAppJsonParams places it under the key datas in a sorted map and serializes that map with
 * JsonUtil. getApiMethod and getResponseClass name the call and the type its reply is read into.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.CloudSmartReceiveSmartDataResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.cloud.smart.receiveSmartData
 * 
 */
public class CloudSmartReceiveSmartDataRequest extends AbstractRequest implements JdRequest<CloudSmartReceiveSmartDataResponse> {

	private String datas;

	
	public void setDatas(String datas){
		this.datas=datas;
	}
	public String getDatas(){
		return this.datas;
	}
	public String getApiMethod() {
		return "jingdong.cloud.smart.receiveSmartData";
	}

    public String getAppJsonParams() throws IOException {
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		// A null datas is still put under the key, because TreeMap allows null values.
		pmap.put("datas", this.datas);
        return JsonUtil.toJson(pmap);
    }

	public Class<CloudSmartReceiveSmartDataResponse> getResponseClass() {
		return CloudSmartReceiveSmartDataResponse.class;
	}

}
