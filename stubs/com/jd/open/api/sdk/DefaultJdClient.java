// Stand-in for the cloud-drive SDK's client (the SDK is not served): posts a request's method, token and
// JSON parameters to the router URL and reads the JSON reply into the request's response class.
package com.jd.open.api.sdk;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DefaultJdClient {
	private final String serverUrl;
	private final String accessToken;

	public DefaultJdClient(String serverUrl, String accessToken) {
		this.serverUrl = serverUrl;
		this.accessToken = accessToken;
	}

	public <T extends AbstractResponse> T execute(JdRequest<T> request) throws JdException {
		try {
			String body = "method=" + URLEncoder.encode(request.getApiMethod(), "UTF-8") + "&access_token="
					+ URLEncoder.encode(accessToken == null ? "" : accessToken, "UTF-8") + "&360buy_param_json="
					+ URLEncoder.encode(request.getAppJsonParams(), "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != 200) {
				throw new JdException("router answered " + conn.getResponseCode());
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					reply.write(buf, 0, n);
				}
			}
			return JsonUtil.fromJson(reply.toString("UTF-8"), request.getResponseClass());
		} catch (JdException e) {
			throw e;
		} catch (Exception e) {
			throw new JdException(e.getMessage(), e);
		}
	}
}
