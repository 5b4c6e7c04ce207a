// Stand-in for the Wi-Fi smart-connection library (a native library, not served). Between Start and
// StopSmartConnection the stand-in camera announces its UID (setting baby.camera.uid) every second as a
// 26-byte UDP datagram to 127.0.0.1:8888, the UID in bytes 5..24.
package com.mediatek.elian;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ElianNative {
	private static volatile Thread announcer;

	public static boolean LoadLib() {
		return true;
	}

	public static int InitSmartConnection(String target, int sendV1, int sendV4) {
		return 0;
	}

	public static synchronized int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
		StopSmartConnection();
		final byte[] datagram = ("UID:=" + System.getProperty("baby.camera.uid", "CAMERA00000000000001") + ";").getBytes();
		announcer = new Thread(() -> {
			try (DatagramSocket socket = new DatagramSocket()) {
				while (!Thread.currentThread().isInterrupted()) {
					socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getLoopbackAddress(), 8888));
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				// interrupted by StopSmartConnection
			}
		}, "stand-in camera announcer");
		announcer.setDaemon(true);
		announcer.start();
		return 0;
	}

	public static synchronized int StopSmartConnection() {
		if (announcer != null) {
			announcer.interrupt();
			announcer = null;
		}
		return 0;
	}
}
