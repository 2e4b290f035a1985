/*
 * Scans a QR code from the camera preview or from a picture picked in the album and returns its
 * text. While the activity is resumed, a decode HandlerThread exists, and the camera opens once
 * the preview surface is there and camera permission is granted. Preview frames are requested one
 * at a time. Each frame goes to the decode thread, which posts success or failure to mHandler on
 * the main thread; a failure asks for the next frame. A success is checked for Base64 text, then
 * either finishes the activity with the result or waits and scanning resumes. onPause tears down
 * the camera and the thread.
 */
package raldatec.esmply.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫码：用后置摄像头的预览帧识别二维码（也可从相册选图识别），
 * 识别到的文字以 "result" 返回给调用者（RESULT_OK）。
 * 预览帧在独立的解码线程上交给 zxing 识别，结果回到主线程处理。
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class MenuCodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	/**
	 * Request codes that tell the permission result and the album result apart.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 1;
	private static final int REQUEST_PHOTO = 2;
	/** 对焦间隔（毫秒），仅用于不支持连续对焦的相机 */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;
	/** 识别到无效内容后，重新开始扫描前的等待（毫秒） */
	private static final long RESTART_DELAY = 1500L;

	private Button btn_back;
	private TextView text_title;
	private ImageView btn_photo;
	private SurfaceView preview_view;
	private ImageView scan_line;
	private ImageView btn_light;

	private Camera camera;
	/**
	 * Tracks whether the preview surface currently exists; the camera is opened only once
	 * surfaceCreated has run.
	 */
	private boolean hasSurface = false;
	/**
	 * True between startPreview and stopPreview; frame and focus requests are ignored while it is
	 * false.
	 */
	private boolean previewing = false;
	/**
	 * Set only when the camera lacks continuous-picture focus but has auto focus; focus is then
	 * triggered again every AUTO_FOCUS_INTERVAL.
	 */
	private boolean useAutoFocus = false;
	private boolean lightOn = false;
	/**
	 * Set once the user refuses the permission, so later resumes of this activity do not ask
	 * again.
	 */
	private boolean cameraDenied = false;
	/**
	 * The preview frame size read from the camera parameters; decode uses it to read each NV21
	 * buffer.
	 */
	private int previewWidth;
	private int previewHeight;

	/**
	 * Used both by the decode thread and by the album path on the main thread; decodeSource resets
	 * it after each attempt.
	 */
	private MultiFormatReader multiFormatReader;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private MediaPlayer beepPlayer;

	/** 主线程：解码结果、对焦和重启预览 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arrive from the decode thread (decoded or failed), from the focus callback
			// and from the delayed restart in handleResult.
			switch (msg.what) {
			case R.id.decode_succeeded:
				handleResult((String) msg.obj);
				break;
			case R.id.decode_failed:
				requestPreviewFrame();
				break;
			case R.id.auto_focus:
				requestAutoFocus();
				break;
			case R.id.restart_preview:
				requestPreviewFrame();
				break;
			default:
				break;
			}
		}
	};

	/** One preview frame at a time goes to the decode thread; the next is asked for afterwards. */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (decodeHandler != null && data != null) {
				// The frame size travels in arg1 and arg2 with the buffer as obj; once onPause has
				// cleared decodeHandler, no frame is sent.
				decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			// Focus runs again after a fixed pause whether or not it succeeded, giving a cycle of
			// 1.5 s plus the time focusing takes.
			mHandler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menucodecapture);

		initView();

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are tried, and their bytes are read as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(R.string.scan_title);

		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		btn_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked picture comes back in onActivityResult under REQUEST_PHOTO.
				startActivityForResult(intent, REQUEST_PHOTO);
			}
		});

		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		scan_line = (ImageView) findViewById(R.id.scan_line);

		btn_light = (ImageView) findViewById(R.id.btn_light);
		btn_light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLight(!lightOn);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new decode thread is made on each resume and quit again in onPause, so no decoding
		// runs while the activity is in the background.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		// The scan line runs up and down inside the frame while scanning.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
		// The line moves from the top to 90 % of the parent's height in 2 s, then jumps back to
		// the top and starts again.
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scan_line.startAnimation(animation);

		// The surface survives a pause, so after the first start only the camera is reopened.
		SurfaceHolder holder = preview_view.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			// surfaceCreated then opens the camera once the surface is ready.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Pending focus and restart messages are dropped first so that none reaches a released
		// camera.
		mHandler.removeCallbacksAndMessages(null);
		// The camera is closed before the thread quits: with the preview callback cleared, no more
		// frames are posted to the decode thread.
		closeCamera();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		scan_line.clearAnimation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated instead of opening the camera on a
		// surface that is gone.
		hasSurface = false;
	}

	/**
	 * 打开后置摄像头并开始预览；没有相机权限时先申请
	 */
	private void openCamera(SurfaceHolder holder) {
		// A call while the camera is already open does nothing, for example when both
		// surfaceCreated and the permission result reach this method.
		if (camera != null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!cameraDenied) {
				// If the user grants it, onRequestPermissionsResult calls openCamera again once
				// the surface exists.
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
			}
			return;
		}
		try {
			// Camera.open() opens the first back-facing camera and returns null on a device
			// without one, which is handled below.
			camera = Camera.open();
			if (camera == null) {
				cameraFailed();
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			// The default preview size is kept; decode relies on these values matching each
			// frame's buffer.
			Camera.Size size = parameters.getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				useAutoFocus = false;
			} else {
				useAutoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
			// The screen is portrait while the sensor is landscape.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
			// Scanning starts with one frame request; after that a frame is requested only after a
			// decode failure or a restart.
			requestPreviewFrame();
			// Does nothing when continuous focus is in use.
			requestAutoFocus();
		} catch (Exception e) {
			e.printStackTrace();
			// Whatever was opened before the failure is released, so a later resume can try again.
			closeCamera();
			cameraFailed();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			if (lightOn) {
				// The torch is turned off while the camera's parameters can still be changed,
				// before release.
				setLight(false);
			}
			// Clears any pending one-shot callback so that no frame arrives after release.
			camera.setPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	private void cameraFailed() {
		Toast.makeText(this, R.string.scan_no_camera, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Without a surface, the camera opens later from surfaceCreated.
				if (hasSurface) {
					openCamera(preview_view.getHolder());
				}
			} else {
				// Without the camera only a picture from the album can be scanned.
				cameraDenied = true;
				cameraFailed();
			}
		}
	}

	private void requestPreviewFrame() {
		if (camera != null && previewing) {
			// One-shot: the camera delivers a single frame and needs a new request after it, so
			// frames never queue up behind a slow decode.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private void requestAutoFocus() {
		if (camera != null && previewing && useAutoFocus) {
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// Focusing can fail while the camera is busy; the next frame is still scanned.
				e.printStackTrace();
			}
		}
	}

	/** 手电筒开关 */
	private void setLight(boolean on) {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> flashModes = parameters.getSupportedFlashModes();
			String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			// A mode the camera does not list is not set, and lightOn keeps its old value.
			if (flashModes != null && flashModes.contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
				lightOn = on;
				btn_light.setImageResource(on ? R.drawable.register_code_light_img_p
						: R.drawable.register_code_light_img);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解码线程：识别一帧 NV21 预览图（只用其亮度平面）
	 */
	private void decode(byte[] data, int width, int height) {
		String text = null;
		// NV21 stores width*height luminance bytes first; for example 640x480 needs at least
		// 307200 bytes, and a shorter buffer is reported as a failure.
		if (width > 0 && height > 0 && data.length >= width * height) {
			// The whole frame is scanned, with no crop and no rotation.
			LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			text = decodeSource(source);
		}
		Message msg;
		if (text != null) {
			msg = mHandler.obtainMessage(R.id.decode_succeeded, text);
		} else {
			msg = mHandler.obtainMessage(R.id.decode_failed);
		}
		// A reply is sent whether or not text was found, which keeps the frame-by-frame loop
		// going.
		msg.sendToTarget();
	}

	/** 识别出的文字；没有二维码时为 null */
	private String decodeSource(LuminanceSource source) {
		try {
			// decodeWithState uses the hints set in onCreate instead of taking them on every call.
			Result rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return rawResult.getText();
		} catch (ReaderException re) {
			// ReaderException covers both a frame with no code and a code that could not be read.
			return null;
		} finally {
			// reset clears the reader's state from this attempt, whether or not a code was found.
			multiFormatReader.reset();
		}
	}

	/**
	 * 处理识别结果：设备二维码内容是 Base64 文字，不是则提示无效并继续扫描
	 */
	private void handleResult(String text) {
		// Empty text or text that is not Base64 is refused, and scanning resumes after
		// RESTART_DELAY.
		if (!isValidCode(text)) {
			Toast.makeText(this, R.string.scanunvalid, Toast.LENGTH_SHORT).show();
			// The restart message only asks for a new frame; the preview kept running the whole
			// time.
			mHandler.sendEmptyMessageDelayed(R.id.restart_preview, RESTART_DELAY);
			return;
		}
		playBeepAndVibrate();
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private boolean isValidCode(String text) {
		if (text == null || text.trim().length() == 0) {
			return false;
		}
		try {
			// Text that decodes to zero bytes is refused as well.
			return Base64.decode(text, Base64.DEFAULT).length > 0;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private void playBeepAndVibrate() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// No sound when the ringer is silent or on vibrate.
		if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			try {
				if (beepPlayer == null) {
					// The player is created on the first success and kept until onDestroy; create
					// returns null if the sound cannot be loaded.
					beepPlayer = MediaPlayer.create(this, R.raw.beep);
				}
				if (beepPlayer != null) {
					beepPlayer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(200L);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a picture URI is ignored without any message.
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = decodePicture(data);
			if (text == null) {
				Toast.makeText(this, R.string.select_code_photo_err, Toast.LENGTH_SHORT).show();
			} else {
				// Codes from the album go through the same Base64 check and result path as codes
				// from the camera.
				handleResult(text);
			}
		}
	}

	/**
	 * 识别相册图片中的二维码；图片先按不超过 1024 像素的边长缩小读取
	 */
	private String decodePicture(Intent data) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the picture's size, without its pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(data.getData());
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample size until both sides fit within 1024; for example 4000x3000
			// becomes 2000x1500, then 1000x750, so sample ends at 4.
			while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(data.getData());
			// The second pass decodes the scaled pixels from a newly opened stream, because the
			// first stream was used up by the size pass.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			// The pixel array is all the reader needs, so the bitmap is freed at once.
			bitmap.recycle();
			return decodeSource(new RGBLuminanceSource(width, height, pixels));
		} catch (Exception e) {
			e.printStackTrace();
			// Any read failure counts as no code, so the caller shows the picture error.
			return null;
		}
	}
}
