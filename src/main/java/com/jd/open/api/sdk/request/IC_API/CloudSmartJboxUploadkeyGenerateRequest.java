/*
 * Request object for the upload-key method named in getApiMethod: the caller sets path, fileName
 * and fileSize, getAppJsonParams turns all three into one JSON object, and getResponseClass names
 * the type the reply is read into.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.CloudSmartJboxUploadkeyGenerateResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.cloud.smart.jbox.uploadkey.generate
 * 
 */
public class CloudSmartJboxUploadkeyGenerateRequest extends AbstractRequest implements JdRequest<CloudSmartJboxUploadkeyGenerateResponse> {

	private String path;
	private String fileName;
	private Long fileSize;

	public void setPath(String path){
		this.path=path;
	}
	public String getPath(){
		return this.path;
	}
	public void setFileName(String fileName){
		this.fileName=fileName;
	}
	public String getFileName(){
		return this.fileName;
	}
	public void setFileSize(Long fileSize){
		this.fileSize=fileSize;
	}
	public Long getFileSize(){
		return this.fileSize;
	}
	public String getApiMethod() {
		return "jingdong.cloud.smart.jbox.uploadkey.generate";
	}

    public String getAppJsonParams() throws IOException {
    	// The TreeMap sorts the keys, so the order is fileName, fileSize, path whatever order they
    	// are put in; each unset field still gets its key, mapped to null.
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		pmap.put("path", this.path);
		pmap.put("fileName", this.fileName);
		pmap.put("fileSize", this.fileSize);
        return JsonUtil.toJson(pmap);
    }

	public Class<CloudSmartJboxUploadkeyGenerateResponse> getResponseClass() {
		return CloudSmartJboxUploadkeyGenerateResponse.class;
	}

}
