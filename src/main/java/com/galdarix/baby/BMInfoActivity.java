/*
 * An about screen built on a ViewPager whose adapter holds one page, the info page, which shows
 * the app name and the installed version name. The version is read from the PackageManager, and
 * its label is chosen by the locale's country. onResume registers the home-key receiver and locks
 * the screen to portrait, and onPause undoes both, so the receiver is active only while the screen
 * is in the foreground.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.baby.adpater.MyViewPagerAdapter;
import com.galdarix.baby.broadcast.HomeWatcherReceive;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.ArrayList;

public class BMInfoActivity extends Activity implements  ViewPager.OnPageChangeListener {
	private TextView appName;
	private TextView version;
	private MyViewPagerAdapter vpAdapter;
	private ViewPager viewpager ;
	private ArrayList<View> listview;
	private View view1,view2,view3,view4;
	private ScrollView help;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm_about_layout);
		initView();
	}

	private void initView() {
		viewpager=(ViewPager)findViewById(R.id.viewPager);
		LayoutInflater lf = LayoutInflater.from(this);
		view1 = lf.inflate(R.layout.bm_info_layout, null);  
	    view2 = lf.inflate(R.layout.login_activity2, null);
	    view3 = lf.inflate(R.layout.login_activity3, null);
	    view4 = lf.inflate(R.layout.login_activity4, null);
	    
	    help = (ScrollView) view2.findViewById(R.id.help);
	    
		// Only view1 goes into the list, so the pager has a single page.
		listview = new ArrayList<View>();
		listview.add(view1);
		// The adapter receives this activity as its context along with the page list.
		vpAdapter = new MyViewPagerAdapter(listview,this);
		viewpager.setAdapter(vpAdapter);
		viewpager.setOnPageChangeListener(this);
		
		// These views live in the inflated page rather than the activity layout, so they are
		// looked up on view1.
		appName = (TextView) view1.findViewById(R.id.bm_app_name);
		version = (TextView) view1.findViewById(R.id.bm_version);
		appName.setText(R.string.babymonitor);
		// Stays empty if the lookup fails, in which case the label shows with no number after it.
		String versionName = "";
		try {
			PackageManager manager = this.getPackageManager();
			// Flags of 0 ask for basic package info, and versionName is the manifest's version
			// name for this app's own package.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Only the country code "CN" gets the localized label, and every other country, including
		// other Chinese regions such as "TW", gets the English "Version:".
		if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
			version.setText("\u7248\u672c:" + versionName);
        }else {
			version.setText("Version:" + versionName);
        }
	}

	
	
	
	private String getIOTCAPis() {
		long[] lVer = new long[1];
		byte[] bytVer = new byte[4];
		IOTCAPIs.IOTC_Get_Version(lVer);
		int ver = (int) lVer[0];
		StringBuffer sb = new StringBuffer();
		bytVer[3] = (byte) ver;
		bytVer[2] = (byte) (ver >>> 8);
		bytVer[1] = (byte) (ver >>> 16);
		bytVer[0] = (byte) (ver >>> 24);
		
		sb.append(bytVer[0] & 0xFF);
		sb.append('.');
		sb.append( bytVer[1] & 0xFF);
		sb.append('.');
		sb.append(bytVer[2] & 0xFF);
		sb.append('.');
		sb.append(bytVer[3] & 0xFF);
		return sb.toString();
	}

	private String getAVAPis() {
		int ver = AVAPIs.avGetAVApiVer();
		byte[] bytVer = new byte[4];
		StringBuffer sb = new StringBuffer();
		bytVer[3] = (byte) ver;
		bytVer[2] = (byte) (ver >>> 8);
		bytVer[1] = (byte) (ver >>> 16);
		bytVer[0] = (byte) (ver >>> 24);

		sb.append(bytVer[0] & 0xFF);
		sb.append('.');
		sb.append( bytVer[1] & 0xFF);
		sb.append('.');
		sb.append(bytVer[2] & 0xFF);
		sb.append('.');
		sb.append(bytVer[3] & 0xFF);
		return sb.toString();
	}

	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so each resume adds exactly one registration that
		// the next pause removes.
		HomeWatcherReceive.registerHomeKeyReceiver(BMInfoActivity.this);
		// Portrait is forced only while visible, and onPause sets the request back to unspecified.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	};
	
	protected void onPause() {
		super.onPause();
		HomeWatcherReceive.unregisterHomeKeyReceiver(BMInfoActivity.this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	};


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	};

}
