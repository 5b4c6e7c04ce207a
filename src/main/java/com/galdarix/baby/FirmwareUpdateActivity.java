/*
 * Screen that compares the camera firmware version, taken from the required "version" extra, with
 * the newest version that the push server publishes. It then lets the user ask the camera to
 * update. MyAsyncTask fetches a JSON document off the main thread. Its onPostExecute fills url and
 * newVersion, and it sets isCanUpdate only when the two versions differ. The update button sends
 * url and newVersion to the camera and disables itself until the listener registered in onCreate
 * receives the answer.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.baby.utils.ServerUtilities;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareUpdateActivity extends Activity implements IRegisterIOTCListener {

	private BabyMonitorApp app;
	private TextView currentVersionTV;
	private TextView lastVersionTV;
	private TextView statusTV;
	private Button update;
	private String version;
	private String url;
	private String newVersion;
	private boolean isCanUpdate;
	private ProgressDialog waitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmware);
		//取出传过来的固件版本值
		version = getIntent().getExtras().getString("version");
		currentVersionTV = (TextView)findViewById(R.id.currentversion);
		lastVersionTV = (TextView)findViewById(R.id.lastversion);
		statusTV = (TextView)findViewById(R.id.status);
		update = (Button)findViewById(R.id.update);
		app = (BabyMonitorApp) getApplication();
		app.myCamera.registerIOTCListener(this);
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("升级中...");
		//设置升级按钮响应函数
		update.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					//如果可升级 则发送更新固件请求
					if(isCanUpdate ){
						waitDialog.show();
						// url and newVersion are set only in onPostExecute, together with
						// isCanUpdate, so they are non-null here. Both are sent as default-charset
						// bytes.
						app.myCamera.sendIOCtrl(0, 61619, AVIOCTRLDEFs.SMsgAVIoctrUpdataFirmwareReq.parseContent(url.getBytes(),newVersion.getBytes()));
						// Blocks repeat requests while one is pending; only a failure reply
						// enables the button again.
						update.setClickable(false);
					}
				}		
			});
		
        currentVersionTV.setText("当前版本："+version);
        //开启异步方式获取最新固件版本号
        new MyAsyncTask().execute(ServerUtilities.pushServer() + "/iVaNewestFirmware.html");
	}
	
	class MyAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Returns the response body only for HTTP 200. Any other status or any exception
			// yields null, and onPostExecute then returns without touching the screen.
			try {
				//新建HttpClient
				HttpClient client = new DefaultHttpClient();
				//设置传递方式
				HttpGet get = new HttpGet(params[0]);
				//需要客户端对象来发送请求
				HttpResponse response = client.execute(get);
				//判断连接是否成功
				if(response.getStatusLine().getStatusCode()==200){
					String res = EntityUtils.toString(response.getEntity(),"UTF-8");
					System.out.println("result-----------=" + res);
					return res;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			try {
				//解析版本号和url地址
				JSONObject json = new JSONObject(result);
				// Both "version desc" and "firmware url" must be present. A missing key throws
				// JSONException, which is caught, and any fields already set before the throw stay
				// set.
				lastVersionTV.setText("最新版本："+json.getString("version desc"));
				url = json.getString("firmware url");
				newVersion = json.getString("version desc");
				//将最新版本参数与当前版本作对比
				if(!version.equals(json.getString("version desc"))){
					statusTV.setText("发现新版本");
					isCanUpdate = true;
					update.setClickable(true);
				}else{
					statusTV.setText("已是最新版本");
					isCanUpdate = false;
					update.setClickable(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.myCamera.unregisterIOTCListener(this);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
		switch(type){
			// Closes the wait dialog shown when the request was sent. If data[0] is 1, the success
			// toast shows and the screen finishes. Any other first byte shows the failure toast
			// and enables the button again.
			case 61620: {
				if(waitDialog!=null)
				{
					waitDialog.dismiss();
				}
				if(data[0] == 1){
					// Toasts go through runOnUiThread so they are shown on the main thread,
					// whichever thread delivers this callback.
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(FirmwareUpdateActivity.this, "升级成功，等待设备重启。", Toast.LENGTH_SHORT).show();
						}
						
					});
					finish();
				}else{
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(FirmwareUpdateActivity.this, "升级失败", Toast.LENGTH_SHORT).show();
						}
						
					});
					update.setClickable(true);
				}
				break;
			}	
		}
	}

	/**
	 * This screen reacts only to I/O control data; the remaining listener callbacks do nothing.
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

}
