/*
 * Sets the application's isClickHome flag when the system closes its dialogs because the home key
 * was pressed. One receiver at a time is kept in a static field: register creates and registers
 * it, and unregister removes it and clears the field.
 */
package com.galdarix.baby.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galdarix.baby.BabyMonitorApp;

/**
 * Notes a press of the home key in app.isClickHome while a screen that registered it is in front.
 */
public class HomeWatcherReceive extends BroadcastReceiver {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	private static HomeWatcherReceive mHomeKeyReceiver;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The reason extra tells a home press apart from other causes of closing the system
		// dialogs, which are ignored.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			((BabyMonitorApp) context.getApplicationContext()).isClickHome = true;
		}
	}

	public static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new HomeWatcherReceive();
		context.registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * Unregister with the same context that was used to register. Because the field is cleared, a
	 * second call does nothing.
	 */
	public static void unregisterHomeKeyReceiver(Context context) {
		if (mHomeKeyReceiver != null) {
			context.unregisterReceiver(mHomeKeyReceiver);
			mHomeKeyReceiver = null;
		}
	}
}
