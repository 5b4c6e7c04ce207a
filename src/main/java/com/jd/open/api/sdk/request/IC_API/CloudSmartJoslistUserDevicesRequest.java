/*
 * Builds the request that lists a user's devices for one product. Setters fill productId and
 * productSecret, and getAppJsonParams sorts them into a map and serializes it with JsonUtil.
 * getApiMethod and getResponseClass pair the call name with its reply type.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.CloudSmartJoslistUserDevicesResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.cloud.smart.joslistUserDevices
 * 
 */
public class CloudSmartJoslistUserDevicesRequest extends AbstractRequest implements JdRequest<CloudSmartJoslistUserDevicesResponse> {

	private Long productId;
	private String productSecret;

	
	public void setProductId(Long productId){
		this.productId=productId;
	}
	public Long getProductId(){
		return this.productId;
	}
	public void setProductSecret(String productSecret){
		this.productSecret=productSecret;
	}
	public String getProductSecret(){
		return this.productSecret;
	}
	public String getApiMethod() {
		return "jingdong.cloud.smart.joslistUserDevices";
	}

    public String getAppJsonParams() throws IOException {
    	// Keys sort as productId then productSecret. An unset field is still put, with a null
    	// value, because TreeMap accepts null values.
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		pmap.put("productId", this.productId);
		pmap.put("productSecret", this.productSecret);
        return JsonUtil.toJson(pmap);
    }

	public Class<CloudSmartJoslistUserDevicesResponse> getResponseClass() {
		return CloudSmartJoslistUserDevicesResponse.class;
	}

}
