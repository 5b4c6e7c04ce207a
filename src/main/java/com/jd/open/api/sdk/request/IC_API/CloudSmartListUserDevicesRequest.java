/*
 * Describes a device-listing call that carries no app parameters. getAppJsonParams hands JsonUtil
 * a map with no entries, while getApiMethod and getResponseClass supply the method name and the
 * reply type.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.CloudSmartListUserDevicesResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.cloud.smart.listUserDevices
 * 
 */
public class CloudSmartListUserDevicesRequest extends AbstractRequest implements JdRequest<CloudSmartListUserDevicesResponse> {


	public String getApiMethod() {
		return "jingdong.cloud.smart.listUserDevices";
	}

    public String getAppJsonParams() throws IOException {
    	// The class declares no fields, so nothing is added before the map is serialized.
    	Map<String, Object> pmap = new TreeMap<String, Object>();
        return JsonUtil.toJson(pmap);
    }

	public Class<CloudSmartListUserDevicesResponse> getResponseClass() {
		return CloudSmartListUserDevicesResponse.class;
	}

}
