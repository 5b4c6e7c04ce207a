// Stand-in for the camera itself (a device; not rebuilt): one state per UID for the whole process.
// It applies every IO control the app sends and builds the replies the screens read.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class StandInCamera {
	private static final Map<String, StandInCamera> CAMERAS = new HashMap<String, StandInCamera>();

	public String password = "000000";
	public String version = "V1.0.0";
	public int quality = 2, volume = 50;
	public boolean motionOn, noiseOn, tempAlarmOn, humidityAlarmOn, lightAlarmOn, playing;
	public int motionLevel, noiseDb = 50, minTemp = 15, maxTemp = 30, minHumidity = 30, maxHumidity = 70, lightLevel;
	public String musicKey, musicUrl;

	public static synchronized StandInCamera of(String uid) {
		StandInCamera camera = CAMERAS.get(uid);
		if (camera == null) {
			camera = new StandInCamera();
			CAMERAS.put(uid, camera);
		}
		return camera;
	}

	/** Applies one request; returns the reply's type and data, or null when the request has no reply. */
	synchronized Object[] handle(int type, byte[] data) {
		ByteBuffer in = ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		switch (type) {
		case 800:
			quality = data[4];
			return null;
		case 61463:
			motionOn = data[0] != 0;
			motionLevel = data[1];
			return null;
		case 61596:
			noiseOn = in.getInt(0) != 0;
			noiseDb = in.getInt(4);
			return null;
		case 61562:
			lightAlarmOn = in.getInt(0) != 0;
			lightLevel = in.getInt(4);
			return null;
		case 61451:
			tempAlarmOn = in.getInt(0) != 0;
			return null;
		case 61570:
			humidityAlarmOn = in.getInt(0) != 0;
			return null;
		case 61497:
			minTemp = in.getInt(0);
			maxTemp = in.getInt(4);
			minHumidity = in.getInt(8);
			maxHumidity = in.getInt(12);
			return null;
		case 61598:
			return new Object[] { 61599, new byte[] { (byte) quality, flag(motionOn), (byte) motionLevel, flag(noiseOn),
					(byte) noiseDb, flag(tempAlarmOn), (byte) minTemp, (byte) maxTemp, flag(humidityAlarmOn),
					(byte) minHumidity, (byte) maxHumidity, flag(lightAlarmOn), (byte) lightLevel } };
		case 61617:
			return new Object[] { 61618, AVIOCTRLDEFs.fixed(version.getBytes(), 32) };
		case 61619:
			version = AVIOCTRLDEFs.text(data, 256, 32);
			return new Object[] { 61620, new byte[] { 1, 0, 0, 0 } };
		case 61445:
			return new Object[] { 61446, Packet.intToByteArray_Little(volume) };
		case 61447:
			volume = in.getInt(0);
			return null;
		case 61591:
			musicKey = AVIOCTRLDEFs.text(data, 0, 128);
			musicUrl = AVIOCTRLDEFs.text(data, 128, 384);
			playing = musicUrl.length() > 0;
			return new Object[] { 61523, Packet.intToByteArray_Little(playing ? 1 : 0) };
		case 61524:
			playing = false;
			return null;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ:
			boolean accepted = AVIOCTRLDEFs.text(data, 0, 32).equals(password);
			if (accepted) {
				password = AVIOCTRLDEFs.text(data, 32, 32);
			}
			return new Object[] { AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP,
					Packet.intToByteArray_Little(accepted ? 0 : -1) };
		default:
			return null;
		}
	}

	private static byte flag(boolean on) {
		return (byte) (on ? 1 : 0);
	}
}
