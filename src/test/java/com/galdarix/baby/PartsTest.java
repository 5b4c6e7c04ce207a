/*
 * Checks parts that run without a camera or server: the crash handler, three list adapters, two
 * chart views drawn into bitmaps, the slide button, and two cloud request and response classes.
 * NATIVE graphics mode makes bitmaps hold real pixels, which the chart check reads back. The
 * charts keep their points in private lists, which the test reads by reflection to check where
 * each reading is placed.
 */
package com.galdarix.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdarix.baby.adpater.AtmosphereAdapter;
import com.galdarix.baby.adpater.EventListAdapter;
import com.galdarix.baby.adpater.ImageGalleryAdapter;
import com.galdarix.baby.bean.DeviceInfo;
import com.galdarix.baby.bean.GridItem;
import com.galdarix.baby.view.AtAndHuChart;
import com.galdarix.baby.view.BmSlideButton;
import com.galdarix.baby.view.DrawChart;
import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.IC_API.CloudSmartJosbindDeviceRequest;
import com.jd.open.api.sdk.request.IC_API.SmartCloudJboxDownloadKeyRequest;
import com.jd.open.api.sdk.response.IC_API.CloudSmartJosbindDeviceResponse;
import com.jd.open.api.sdk.response.IC_API.SmartCloudJboxDownloadKeyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void anUncaughtExceptionIsKeptInAFileAndHandedOn() throws Exception {
		// By the time a test starts, the application has already installed the crash handler as
		// the default handler.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Throwable[] handedOn = new Throwable[1];
		// The capturing handler is put in place before init, so init finds it as the handler to
		// pass exceptions on to; the assertSame below shows the crash handler did pass the
		// exception along.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
		CrashHandler.getInstance().init(context);
		RuntimeException boom = new RuntimeException("boom in a worker");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
		assertSame(boom, handedOn[0]);
		// Exactly one file whose name starts with crash- is expected in the app's files folder,
		// and it must contain the exception's message.
		File[] logs = context.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		assertEquals(1, logs.length);
		try (FileInputStream in = new FileInputStream(logs[0])) {
			assertTrue(new String(in.readAllBytes()).contains("boom in a worker"));
		}
		// Clearing the default handler keeps this test's lambda from catching exceptions in later
		// tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void theAdaptersAndChartsNoScreenUsesYetWorkWhenCalled() throws Exception {
		DeviceInfo device = new DeviceInfo(1, "uuid", "Nursery", "CAMERA00000000000001", "admin", "000000", 3, 0, null);
		FrameLayout parent = new FrameLayout(context);
		View row = new AtmosphereAdapter(context, Arrays.asList(device)).getView(0, null, parent);
		assertEquals("CAMERA00000000000001", ((TextView) row.findViewById(R.id.bm_caream_uid)).getText().toString());
		row = new EventListAdapter(context, Arrays.asList(device)).getView(0, null, parent);
		assertEquals("Nursery", ((TextView) row.findViewById(R.id.bm_caream_name)).getText().toString());
		Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		row = new ImageGalleryAdapter(context, Arrays.asList(new GridItem(7, new Bitmap[] { shot, shot, shot }, "2026-12-01")))
				.getView(0, null, parent);
		// The gallery row shows the item's count 7 in brackets.
		assertEquals("(7)", ((TextView) row.findViewById(R.id.total)).getText().toString());

		DrawChart chart = new DrawChart(context);
		chart.setChartHeight(480);
		chart.setSpaceCount(8);
		chart.setSpace(5);
		chart.setStartPositon(30);
		chart.setSreenHalfWidth(610);
		// Three equal readings of 37 are queued. The newest sits on the axis at x 70 with y 310
		// for chart height 480, and each older one sits one step further right.
		chart.prepareLine(37);
		chart.prepareLine(37);
		chart.prepareLine(37);
		assertEquals(310, chart.getPlist().get(2).y, 0);
		// each reading moves the earlier ones (610 - 140) / 540 px right
		assertEquals(70 + 2 * 470 / 540f, chart.getPlist().get(0).x, 0.001);
		assertEquals(70 + 470 / 540f, chart.getPlist().get(1).x, 0.001);
		assertEquals(70, chart.getPlist().get(2).x, 0);

		AtAndHuChart atmosphere = new AtAndHuChart(context);
		atmosphere.setTotalHeight(800);
		atmosphere.setSreenWidth(480);
		// The chart is drawn once with no readings at all, then again after two humidity readings.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		atmosphere.draw(new Canvas(bitmap));
		atmosphere.prepareHuLine(50);
		atmosphere.prepareHuLine(60);
		atmosphere.draw(new Canvas(bitmap));
		atmosphere.prepareAtLine(20);
		atmosphere.prepareAtLine(21);
		atmosphere.prepareAtLine(22);
		// The reading lists are private fields, so reflection reads them.
		java.lang.reflect.Field field = AtAndHuChart.class.getDeclaredField("atDataList");
		field.setAccessible(true);
		// Here the step is (480 - 140) / 539, about 0.631 px, against DrawChart's divisor of 540.
		float step = (480 - 140) / 539f;
		java.util.List<?> at = (java.util.List<?>) field.get(atmosphere);
		assertEquals(70 + 2 * step, ((com.galdarix.baby.bean.Point) at.get(0)).x, 0.001);
		assertEquals(70 + step, ((com.galdarix.baby.bean.Point) at.get(1)).x, 0.001);
		field = AtAndHuChart.class.getDeclaredField("huDataList");
		field.setAccessible(true);
		// The humidity list holds two readings, so its older point, at index 0, is one step right
		// of x 70.
		assertEquals(70 + step, ((com.galdarix.baby.bean.Point) ((java.util.List<?>) field.get(atmosphere)).get(0)).x, 0.001);
		// humidity 50 and 60 lie at y 530 and 510 on the axis at x 70; the curve is drawn red over it
		assertEquals(android.graphics.Color.RED, bitmap.getPixel(70, 520));

		BmSlideButton slide = new BmSlideButton(context);
		// The slide button is only drawn, in its initial state, to show that drawing completes.
		slide.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void cloudRequestsNameTheirMethodWriteTheirParametersAndReadTheirReply() throws Exception {
		// The bind parameters come out as JSON with keys in alphabetical order, and the unset
		// feedId is written as null.
		CloudSmartJosbindDeviceRequest bind = new CloudSmartJosbindDeviceRequest();
		bind.setDeviceId("d1");
		bind.setProductId(7L);
		bind.setDeviceName("Nursery");
		assertEquals("jingdong.cloud.smart.josbindDevice", bind.getApiMethod());
		assertEquals("{\"deviceId\":\"d1\",\"deviceName\":\"Nursery\",\"feedId\":null,\"productId\":7}",
				bind.getAppJsonParams());
		// The reply's unknown extra field is ignored, and the nested receive_result is read into
		// getReceiveResult.
		CloudSmartJosbindDeviceResponse bound = JsonUtil.fromJson(
				"{\"code\":\"0\",\"receive_result\":{\"code\":\"0\",\"result\":\"bound\"},\"extra\":1}", bind.getResponseClass());
		assertEquals("bound", bound.getReceiveResult().getResult());

		SmartCloudJboxDownloadKeyRequest key = new SmartCloudJboxDownloadKeyRequest();
		key.setFileId(12L);
		// Only the set fileId appears in the download key parameters.
		assertEquals("{\"fileId\":12}", key.getAppJsonParams());
		SmartCloudJboxDownloadKeyResponse reply = JsonUtil.fromJson("{\"code\":\"0\",\"receive_result\":{\"result\":\"k\"}}",
				key.getResponseClass());
		assertEquals("k", reply.getReceiveResult().getResult());
	}
}
