// Stand-in for the camera P2P SDK's audio/video library (the SDK is not served): reports this stand-in's version.
package com.tutk.IOTC;

public class AVAPIs {
	public static int avGetAVApiVer() {
		return IOTCAPIs.VERSION;
	}
}
