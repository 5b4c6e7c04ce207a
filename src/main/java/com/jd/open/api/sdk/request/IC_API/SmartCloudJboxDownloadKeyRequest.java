/*
 * Builds the call that asks for a download key for one file. setFileId stores the id, and
 * getAppJsonParams places it under fileId in a sorted map and serializes it. getApiMethod and
 * getResponseClass name the call and its reply type.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.SmartCloudJboxDownloadKeyResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.smart.cloud.jbox.download.key
 * 
 */
public class SmartCloudJboxDownloadKeyRequest extends AbstractRequest implements JdRequest<SmartCloudJboxDownloadKeyResponse> {

	private Long fileId;

	
	public void setFileId(Long fileId){
		this.fileId=fileId;
	}
	public Long getFileId(){
		return this.fileId;
	}
	public String getApiMethod() {
		return "jingdong.smart.cloud.jbox.download.key";
	}

    public String getAppJsonParams() throws IOException {
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		// fileId is a boxed Long, so an unset id goes into the map as null rather than 0.
		pmap.put("fileId", this.fileId);
        return JsonUtil.toJson(pmap);
    }

	public Class<SmartCloudJboxDownloadKeyResponse> getResponseClass() {
		return SmartCloudJboxDownloadKeyResponse.class;
	}

}
