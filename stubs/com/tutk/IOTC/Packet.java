// Stand-in for the camera P2P SDK's byte packing helpers (the SDK is not served).
package com.tutk.IOTC;

public class Packet {
	public static byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	public static int byteArrayToInt_Little(byte[] b, int from) {
		return (b[from] & 0xFF) | (b[from + 1] & 0xFF) << 8 | (b[from + 2] & 0xFF) << 16 | (b[from + 3] & 0xFF) << 24;
	}
}
