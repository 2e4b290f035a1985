package raldatec.esmply.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a lift's code (the menu's scan button): the camera's preview frames are decoded; a
 * lift's code (Base64 of its id) comes back to the menu, which looks the lift up and opens the
 * maintenance submit screen for it.
 */
public class ScanTest extends MenuFunctionTestBase {

	private Intent scanIntent;

	/** Signs in, taps the scan button and starts the scan screen. */
	private MenuCodeCaptureActivity openScanner() {
		menu();
		menu.findViewById(R.id.btn_code).performClick();
		scanIntent = shadowOf(menu).peekNextStartedActivityForResult().intent;
		return follow(menu, MenuCodeCaptureActivity.class);
	}

	/** The system tells the screen its preview surface is ready. */
	private static void surfaceReady(MenuCodeCaptureActivity scan) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** The camera the screen opened, or null. */
	private static Camera camera(MenuCodeCaptureActivity scan) throws Exception {
		Field f = MenuCodeCaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(scan);
	}

	/** An NV21 preview frame whose luminance plane shows a QR code of the text (none when null). */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		byte[] nv21 = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(nv21, 0, w * h, (byte) 235);
		java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text != null) {
			int side = Math.min(w, h) * 3 / 4;
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
					Collections.singletonMap(EncodeHintType.MARGIN, 2));
			int left = (w - side) / 2, top = (h - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (qr.get(x, y)) {
						nv21[(top + y) * w + left + x] = 16;
					}
				}
			}
		}
		return nv21;
	}

	/** The camera delivers one preview frame showing the text. */
	private void show(MenuCodeCaptureActivity scan, String text) throws Exception {
		shadowOf(camera(scan)).invokePreviewCallback(frame(camera(scan), text));
	}

	private static String code(String liftId) {
		return Base64.getEncoder().encodeToString(liftId.getBytes(StandardCharsets.UTF_8));
	}

	/** Scans the lift's code and hands the screen's answer back to the menu. */
	private void scanLift(String liftId) throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		MenuCodeCaptureActivity scan = openScanner();
		surfaceReady(scan);
		show(scan, code(liftId));
		waitFor(scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		Intent result = shadowOf(scan).getResultIntent();
		assertEquals(code(liftId), result.getStringExtra("result"));
		shadowOf(menu).receiveResult(scanIntent, Activity.RESULT_OK, result);
	}

	@Test
	public void scannedLiftOpensTheSubmitScreen() throws Exception {
		scanLift("10001");
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		Intent next = shadowOf(menu).peekNextStartedActivity();
		assertEquals("-1", next.getStringExtra("position"));
		MenuMaiNoticeSubmitActivity submit = follow(menu, MenuMaiNoticeSubmitActivity.class);
		assertEquals("10001", ((TextView) submit.findViewById(R.id.dev_id_show)).getText().toString());
		assertEquals("3201000001", ((TextView) submit.findViewById(R.id.dev_inshnid_show)).getText().toString());
		assertEquals("玄武大厦1号梯", ((TextView) submit.findViewById(R.id.dev_cname_show)).getText().toString());
		waitFor(() -> "玄武大厦物业".equals(((TextView) submit.findViewById(R.id.dev_use_corp_show)).getText().toString()));
	}

	@Test
	public void unknownLiftShowsTheServersMessage() throws Exception {
		scanLift("99999");
		waitFor(() -> menu.getString(R.string.http_sta_no_data).equals(dialogMessage()));
		assertNull(shadowOf(menu).peekNextStartedActivity());
	}

	@Test
	public void framesWithoutALiftCodeKeepScanning() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		MenuCodeCaptureActivity scan = openScanner();
		surfaceReady(scan);
		assertTrue(shadowOf(camera(scan)).isPreviewing());

		show(scan, null); // nothing to read: the next frame is asked for
		settle(200);
		assertFalse(scan.isFinishing());
		show(scan, "http://example.com/lift?id=10001"); // a code, but not a lift's
		waitFor(() -> scan.getString(R.string.scanunvalid).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scan.isFinishing());

		settle(1600); // scanning goes on after a pause
		show(scan, code("10002"));
		waitFor(scan::isFinishing);
		assertEquals(code("10002"), shadowOf(scan).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void withoutTheCameraThereIsNoScan() throws Exception {
		MenuCodeCaptureActivity scan = openScanner();
		surfaceReady(scan);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA },
				shadowOf(scan).getLastRequestedPermission().requestedPermissions);
		assertNull(camera(scan));

		scan.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED }); // the user refuses
		assertEquals(scan.getString(R.string.scan_no_camera), ShadowToast.getTextOfLatestToast());
		assertNull(camera(scan));
		assertFalse(scan.isFinishing());
	}
}
