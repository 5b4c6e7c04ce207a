// Stand-in for the cloud-drive SDK's JSON helper (the SDK is not served), on Jackson 1.
package com.jd.open.api.sdk.internal.util;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

public class JsonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toJson(Object value) throws IOException {
		return MAPPER.writeValueAsString(value);
	}

	public static <T> T fromJson(String json, Class<T> type) throws IOException {
		return MAPPER.readValue(json, type);
	}
}
