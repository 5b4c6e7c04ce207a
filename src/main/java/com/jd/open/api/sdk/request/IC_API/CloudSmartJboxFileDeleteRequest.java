/*
 * Request object for the file-delete method named in getApiMethod: the caller sets fileIds,
 * getAppJsonParams turns it into a JSON object with that one key, and getResponseClass names the
 * type the reply is read into.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.CloudSmartJboxFileDeleteResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.cloud.smart.jbox.file.delete
 * 
 */
public class CloudSmartJboxFileDeleteRequest extends AbstractRequest implements JdRequest<CloudSmartJboxFileDeleteResponse> {

	private String fileIds;

	public void setFileIds(String fileIds){
		this.fileIds=fileIds;
	}
	public String getFileIds(){
		return this.fileIds;
	}
	public String getApiMethod() {
		return "jingdong.cloud.smart.jbox.file.delete";
	}

    public String getAppJsonParams() throws IOException {
    	// A TreeMap keeps key order sorted and stable; an unset fileIds still goes into the map,
    	// with a null value.
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		pmap.put("fileIds", this.fileIds);
        return JsonUtil.toJson(pmap);
    }

	public Class<CloudSmartJboxFileDeleteResponse> getResponseClass() {
		return CloudSmartJboxFileDeleteResponse.class;
	}

}
