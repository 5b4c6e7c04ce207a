package com.galdarix.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdarix.baby.mycamera.CameraInfo;
import com.galdarix.baby.utils.ServerUtilities;
import com.galdarix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerUtilitiesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final BabyMonitorApp app = (BabyMonitorApp) RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(0, Files.createTempDirectory("server").toFile());
		server.useForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void thePhoneRegistersForPushClearsAlarmsAndUnregisters() {
		assertTrue(ServerUtilities.register(context, "phone-1"));
		assertTrue(server.pushPhones.contains("phone-1"));
		assertTrue(ServerUtilities.deletCameraAlarmInfo(context, "phone-1", "CAMERA00000000000001"));
		ServerUtilities.unregister(context, "phone-1");
		assertFalse(server.pushPhones.contains("phone-1"));
	}

	@Test
	public void aCameraIsBoundAndUnboundForPushAndItsUidListUpdated() {
		ServerUtilities.bindCamera(context, "channel-1", "user-1", "CAMERA00000000000001");
		ServerUtilities.updateUIDList(context, "channel-1", "CAMERA00000000000002");
		assertEquals("[CAMERA00000000000001, CAMERA00000000000002]", server.pushBindings.get("channel-1").toString());
		assertTrue(ServerUtilities.unbindCamera(context, "channel-1", "CAMERA00000000000001"));
		assertEquals("[CAMERA00000000000002]", server.pushBindings.get("channel-1").toString());
	}

	private List<String> login(String user) {
		app.camerainfo.clear();
		assertEquals(200, ServerUtilities.login(app, "", user));
		List<String> uids = new ArrayList<String>();
		for (CameraInfo info : app.camerainfo) {
			uids.add(info.getUid() + ":" + info.getRelationship());
		}
		return uids;
	}

	@Test
	public void accountCamerasAreBoundSharedAndUnboundAndLogInListsThem() {
		assertTrue(ServerUtilities.bindCameraOnServer("CAM-A", "mum"));
		assertTrue(ServerUtilities.bindCameraOnServer("CAM-B", "mum"));
		assertEquals("[CAM-A:owner, CAM-B:owner]", login("mum").toString());
		assertEquals(200, ServerUtilities.cameraListFromServer("mum"));

		assertTrue(ServerUtilities.shareCameraToOther("CAM-A", "mum", "dad"));
		assertTrue(ServerUtilities.unBindCameraOnServer("CAM-B", "mum"));
		assertEquals("[CAM-A:shared]", login("dad").toString());
		assertEquals("[CAM-A:owner]", login("mum").toString());
	}

	@Test
	public void unbindingACameraThatIsNotBoundAnswersFalse() {
		assertFalse(ServerUtilities.unBindCameraOnServer("CAM-Z", "mum"));
		assertFalse(ServerUtilities.shareCameraToOther("CAM-Z", "mum", "dad"));
	}
}
