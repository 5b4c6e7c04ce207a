// Stand-in for the camera P2P SDK's session library (the SDK is not served): reports this stand-in's version.
package com.tutk.IOTC;

public class IOTCAPIs {
	public static final int VERSION = 0x01000000;

	public static void IOTC_Get_Version(long[] version) {
		version[0] = VERSION;
	}
}
