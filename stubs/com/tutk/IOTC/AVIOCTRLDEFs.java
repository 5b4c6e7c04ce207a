// Stand-in for the camera P2P SDK's IO control definitions (the SDK is not served).
// Each request packs its fields little-endian; strings are zero-padded to fixed widths.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVIOCTRLDEFs {
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 0x0322;
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_RESP = 0x0323;

	static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	static byte[] fixed(byte[] bytes, int width) {
		byte[] out = new byte[width];
		System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, width));
		return out;
	}

	static String text(byte[] data, int from, int width) {
		int end = from;
		while (end < from + width && data[end] != 0) {
			end++;
		}
		return new String(data, from, end - from);
	}

	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlAudioOutVolResp {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlStopMusic {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlGetStreamCtrlReq {
		public static byte[] parseContent(int channel) {
			return buffer(8).putInt(channel).array();
		}
	}

	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			return buffer(8).putInt(channel).put(quality).array();
		}
	}

	public static class SMsgAVIoctrlMotionSetReq {
		public static byte[] parseContent(byte detection, byte sensitivity, byte b2, byte b3, byte b4, byte b5,
				byte b6, byte b7) {
			return new byte[] { detection, sensitivity, b2, b3, b4, b5, b6, b7 };
		}
	}

	public static class SMsgAVIoctrlSetAudiDetectReq {
		public static byte[] parseContent(int enable, int value) {
			return buffer(8).putInt(enable).putInt(value).array();
		}
	}

	public static class SMsgAVIoctrlTemperatureValueSetReq {
		public static byte[] parseContent(int minTemp, int maxTemp, int minHumidity, int maxHumidity) {
			return buffer(16).putInt(minTemp).putInt(maxTemp).putInt(minHumidity).putInt(maxHumidity).array();
		}
	}

	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			return buffer(64).put(fixed(oldPassword.getBytes(), 32)).put(fixed(newPassword.getBytes(), 32)).array();
		}
	}

	public static class SMsgAVIoctrUpdataFirmwareReq {
		public static byte[] parseContent(byte[] url, byte[] version) {
			return buffer(288).put(fixed(url, 256)).put(fixed(version, 32)).array();
		}
	}

	public static class SMsgAVIoctrlSendMusicReq {
		public static byte[] parseContent(String key, String url) {
			return buffer(512).put(fixed(key.getBytes(), 128)).put(fixed(url.getBytes(), 384)).array();
		}
	}
}
