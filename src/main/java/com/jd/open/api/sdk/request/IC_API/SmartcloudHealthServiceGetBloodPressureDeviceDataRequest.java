/*
 * Builds the query for blood-pressure device data. Five setters fill relationship, deviceId, a
 * start date, an end date and a count. getAppJsonParams copies them into a sorted map under their
 * JSON keys and serializes it. getApiMethod and getResponseClass name the call and the reply type.
 */
package com.jd.open.api.sdk.request.IC_API;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.IC_API.SmartcloudHealthServiceGetBloodPressureDeviceDataResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP API: jingdong.smartcloud.health.service.get.bloodPressureDeviceData
 * 
 */
public class SmartcloudHealthServiceGetBloodPressureDeviceDataRequest extends AbstractRequest implements JdRequest<SmartcloudHealthServiceGetBloodPressureDeviceDataResponse> {

	private String relationship;
	/**
	 * Primitive long, so an id that was never set goes into the map as 0, never as null.
	 */
	private long deviceId;
	private String startDate;
	private String endDate;
	/**
	 * Primitive int; it stays 0 if setCount is never called, and the 0 is still sent.
	 */
	private int count;

	
	public void setRelationship(String relationship){
		this.relationship=relationship;
	}
	public String getRelationship(){
		return this.relationship;
	}
	public void setDeviceId(long deviceId){
		this.deviceId=deviceId;
	}
	public long getDeviceId(){
		return this.deviceId;
	}
	public void setStartDate(String startDate){
		this.startDate=startDate;
	}
	public String getStartDate(){
		return this.startDate;
	}
	public void setEndDate(String endDate){
		this.endDate=endDate;
	}
	public String getEndDate(){
		return this.endDate;
	}
	public void setCount(int count){
		this.count=count;
	}
	public int getCount(){
		return this.count;
	}
	public String getApiMethod() {
		return "jingdong.smartcloud.health.service.get.bloodPressureDeviceData";
	}

    public String getAppJsonParams() throws IOException {
    	// With String ordering the keys come out as count, deviceId, end_date, relationship,
    	// start_date.
    	Map<String, Object> pmap = new TreeMap<String, Object>();
		pmap.put("relationship", this.relationship);
		pmap.put("deviceId", this.deviceId);
		// The two date keys use snake_case, unlike the field names and the other keys, so renaming
		// the fields does not change the JSON. The date strings are not checked for any format
		// here.
		pmap.put("start_date", this.startDate);
		pmap.put("end_date", this.endDate);
		pmap.put("count", this.count);
        return JsonUtil.toJson(pmap);
    }

	public Class<SmartcloudHealthServiceGetBloodPressureDeviceDataResponse> getResponseClass() {
		return SmartcloudHealthServiceGetBloodPressureDeviceDataResponse.class;
	}

}
