// Stand-in for the camera P2P SDK's Camera (the SDK is not served). It talks to the in-process
// StandInCamera kept for the UID; connection states and replies reach the listeners on another thread.
package com.tutk.IOTC;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Camera {
	public static final int CONNECTION_STATE_CONNECTING = 1;
	public static final int CONNECTION_STATE_CONNECTED = 2;
	public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;

	private static final ExecutorService REPLIES = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "stand-in camera");
		thread.setDaemon(true);
		return thread;
	});

	protected final List<IRegisterIOTCListener> mIOTCListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private volatile String uid;
	private volatile boolean sessionConnected, channelConnected;

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		if (!mIOTCListeners.contains(listener)) {
			mIOTCListeners.add(listener);
		}
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		mIOTCListeners.remove(listener);
	}

	/**
	 * In this stub, connect reports CONNECTION_STATE_CONNECTED at once for any UID and can never
	 * fail. The SDK's Camera, by contrast, must reach the device over the network and can report a
	 * failed connection.
	 */
	public void connect(final String uid) {
		this.uid = uid;
		REPLIES.execute(() -> {
			sessionConnected = true;
			for (IRegisterIOTCListener listener : mIOTCListeners) {
				listener.receiveSessionInfo(this, CONNECTION_STATE_CONNECTED);
			}
		});
	}

	public void start(final int channel, String account, final String password) {
		REPLIES.execute(() -> {
			if (uid == null) {
				return;
			}
			channelConnected = StandInCamera.of(uid).password.equals(password);
			for (IRegisterIOTCListener listener : mIOTCListeners) {
				listener.receiveChannelInfo(this, channel,
						channelConnected ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_WRONG_PASSWORD);
			}
		});
	}

	public void disconnect() {
		sessionConnected = false;
		channelConnected = false;
	}

	public boolean isSessionConnected() {
		return sessionConnected;
	}

	public boolean isChannelConnected(int channel) {
		return channelConnected;
	}

	public int getSessionMode() {
		return sessionConnected ? 0 : -1;
	}

	public void stopListening(int channel) {
	}

	public void stopSpeaking(int channel) {
	}

	public void sendIOCtrl(final int channel, final int type, final byte[] data) {
		REPLIES.execute(() -> {
			if (uid == null || !channelConnected) {
				return;
			}
			Object[] reply = StandInCamera.of(uid).handle(type, data);
			if (reply != null) {
				for (IRegisterIOTCListener listener : mIOTCListeners) {
					listener.receiveIOCtrlData(this, channel, (Integer) reply[0], (byte[]) reply[1]);
				}
			}
		});
	}
}
