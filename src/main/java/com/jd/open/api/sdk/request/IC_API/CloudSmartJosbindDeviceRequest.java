/*
 * Builds the request for the device-binding call. Callers fill the four fields through the
 * setters, then getAppJsonParams collects them into a key-sorted map and turns it into a JSON
 * string with JsonUtil. getApiMethod supplies the method name that goes with that JSON, and
 * getResponseClass names the type the reply is read into. The fields are plain mutable state with
 * no checks, so the JSON holds whatever was set before the call.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.CloudSmartJosbindDeviceResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.cloud.smart.josbindDevice
 * 
 */
public class CloudSmartJosbindDeviceRequest extends AbstractRequest implements JdRequest<CloudSmartJosbindDeviceResponse> {

	private String deviceId;
	private Long productId;
	private String deviceName;
	private Long feedId;

	
	public void setDeviceId(String deviceId){
		this.deviceId=deviceId;
	}
	public String getDeviceId(){
		return this.deviceId;
	}
	public void setProductId(Long productId){
		this.productId=productId;
	}
	public Long getProductId(){
		return this.productId;
	}
	public void setDeviceName(String deviceName){
		this.deviceName=deviceName;
	}
	public String getDeviceName(){
		return this.deviceName;
	}
	public void setFeedId(Long feedId){
		this.feedId=feedId;
	}
	public Long getFeedId(){
		return this.feedId;
	}
	public String getApiMethod() {
		return "jingdong.cloud.smart.josbindDevice";
	}

    public String getAppJsonParams() throws IOException {
    	// TreeMap sorts keys in String order, so the entries come out as deviceId, deviceName,
    	// feedId, productId whatever the put order is. Unset boxed fields are put as null rather
    	// than left out.
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		pmap.put("deviceId", this.deviceId);
		pmap.put("productId", this.productId);
		pmap.put("deviceName", this.deviceName);
		pmap.put("feedId", this.feedId);
        return JsonUtil.toJson(pmap);
    }

	public Class<CloudSmartJosbindDeviceResponse> getResponseClass() {
		return CloudSmartJosbindDeviceResponse.class;
	}

}
