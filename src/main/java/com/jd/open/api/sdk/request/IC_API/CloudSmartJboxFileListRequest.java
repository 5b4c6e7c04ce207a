/*
 * Request object for the file-list method named in getApiMethod: the caller sets a path,
 * getAppJsonParams sends it as the single JSON key path, and getResponseClass names the reply
 * type.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.CloudSmartJboxFileListResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.cloud.smart.jbox.file.list
 * 
 */
public class CloudSmartJboxFileListRequest extends AbstractRequest implements JdRequest<CloudSmartJboxFileListResponse> {

	private String path;

	public void setPath(String path){
		this.path=path;
	}
	public String getPath(){
		return this.path;
	}
	public String getApiMethod() {
		return "jingdong.cloud.smart.jbox.file.list";
	}

    public String getAppJsonParams() throws IOException {
    	// Even an unset path is put into the map, as null.
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		pmap.put("path", this.path);
        return JsonUtil.toJson(pmap);
    }

	public Class<CloudSmartJboxFileListResponse> getResponseClass() {
		return CloudSmartJboxFileListResponse.class;
	}

}
