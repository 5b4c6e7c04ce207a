/*
 * Wraps the cloud-drive SDK client and plain HTTP calls. creatClient must run first with an access
 * token, because listing, uploading, download keys and deletes all use the static client. The type
 * argument indexes FOLDERS, so any value other than 0 or 1 throws ArrayIndexOutOfBoundsException.
 * SDK answers pass through result, which turns a null message or a code other than "0" into a
 * JdException. Rows are built by music, which adds both pinyin forms of the name.
 */
package com.galdarix.baby.utils;

import com.galdarix.baby.bean.Music;
import com.galdarix.baby.view.PinyinUtils;
import com.jd.open.api.sdk.DefaultJdClient;
import com.jd.open.api.sdk.JdException;
import com.jd.open.api.sdk.domain.IC_API.JboxOpenService.Message;
import com.jd.open.api.sdk.request.IC_API.CloudSmartJboxFileDeleteRequest;
import com.jd.open.api.sdk.request.IC_API.CloudSmartJboxFileListRequest;
import com.jd.open.api.sdk.request.IC_API.CloudSmartJboxUploadkeyGenerateRequest;
import com.jd.open.api.sdk.request.IC_API.SmartCloudJboxDownloadKeyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The cloud drive: the user's music (type 0) and story (type 1) folders, and the shared lists of the
 * share server. The address is the setting baby.server.cloud.
 */
public class JDjbox {
	private static final String[] FOLDERS = { "/music", "/story" };
	private static DefaultJdClient client;

	public static String server() {
		// The system property overrides the built-in address, and every URL in this class starts
		// from this value.
		return System.getProperty("baby.server.cloud", "http://jbox.jcloud.com");
	}

	public static void creatClient(String accessToken) {
		// Replaces any earlier client, so a new token applies to all later calls.
		client = new DefaultJdClient(server() + "/routerjson", accessToken);
	}

	public static ArrayList<Music> getMusicOrStoryListFromJBOX(int type) throws Exception {
		CloudSmartJboxFileListRequest request = new CloudSmartJboxFileListRequest();
		request.setPath(FOLDERS[type]);
		// The result string is parsed as a JSON array of objects with name, fileId and size. A
		// missing key makes getString or getLong throw a JSONException.
		JSONArray files = new JSONArray(result(client.execute(request).getReceiveResult()));
		ArrayList<Music> list = new ArrayList<Music>();
		for (int i = 0; i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			Music m = music(file.getString("name"), FOLDERS[type] + "/" + file.getString("name"));
			m.setFile_Id(file.getLong("fileId"));
			m.setFile_length(file.getLong("size"));
			list.add(m);
		}
		return list;
	}

	public static ArrayList<Music> getMusicOrStoryFromShareServer(int type) throws Exception {
		// The share list uses neither the client nor the token. It is a plain GET of a JSON array
		// whose items carry name and url, and the url becomes the row's path.
		JSONArray items = new JSONArray(read(new URL(server() + "/share" + FOLDERS[type]).openStream()));
		ArrayList<Music> list = new ArrayList<Music>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			list.add(music(item.getString("name"), item.getString("url")));
		}
		return list;
	}

	public static void uploadMusicOrStoryMusicToJBOX(int type, String name, long length, String path) throws Exception {
		CloudSmartJboxUploadkeyGenerateRequest request = new CloudSmartJboxUploadkeyGenerateRequest();
		request.setPath(FOLDERS[type]);
		request.setFileName(name);
		request.setFileSize(length);
		// Uploading takes two steps: the SDK returns a key for this folder, name and size, and
		// then the file bytes are POSTed to /upload with that key URL-encoded in the query.
		String key = result(client.execute(request).getReceiveResult());
		HttpURLConnection conn = (HttpURLConnection) new URL(server() + "/upload?key=" + URLEncoder.encode(key, "UTF-8"))
				.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		try (InputStream in = new FileInputStream(path); OutputStream out = conn.getOutputStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		// Any status other than 200 counts as a failure. Reading the code also waits for the
		// server's answer after the body has been sent.
		if (conn.getResponseCode() != 200) {
			throw new JdException("upload answered " + conn.getResponseCode());
		}
	}

	public static String getDownloadKey(long fileId) throws JdException {
		SmartCloudJboxDownloadKeyRequest request = new SmartCloudJboxDownloadKeyRequest();
		request.setFileId(fileId);
		return result(client.execute(request).getReceiveResult());
	}

	public static String testDownloadKeyGen(long fileId, String filename) throws JdException {
		return getDownloadKey(fileId);
	}

	/** Deletes the files with the given comma-separated ids; false when the drive refuses. */
	public static boolean testDeleteFile(String filesId) throws JdException {
		CloudSmartJboxFileDeleteRequest request = new CloudSmartJboxFileDeleteRequest();
		request.setFileIds(filesId);
		Message message = client.execute(request).getReceiveResult();
		// Unlike the other SDK calls, a refusal here returns false instead of throwing.
		return message != null && "0".equals(message.getCode());
	}

	private static String result(Message message) throws JdException {
		if (message == null || !"0".equals(message.getCode())) {
			throw new JdException(message == null ? "no result" : message.getMessage());
		}
		return message.getResult();
	}

	private static Music music(String name, String path) {
		Music m = new Music();
		m.setName(name);
		m.setPY(PinyinUtils.getPingYin(name));
		m.setFisrtSpell(PinyinUtils.getFirstSpell(name));
		m.setFile_path(path);
		return m;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream input = in) {
			byte[] buf = new byte[4096];
			for (int n; (n = input.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		// The bytes are collected first and decoded once, so a UTF-8 character split across two
		// reads stays intact.
		return out.toString("UTF-8");
	}
}
