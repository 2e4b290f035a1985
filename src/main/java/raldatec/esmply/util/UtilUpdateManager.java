package raldatec.esmply.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilAlertDialog;

/**
 * 版本更新：服务器版本比本机新时询问是否更新，确认后从 baseUrl + route 下载安装包，
 * 显示下载进度，下载完交给系统安装程序。
 */
public class UtilUpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERR = 3;

	/** 安装包的 FileProvider 授权，与清单里登记的一致 */
	private static final String FILE_PROVIDER = "raldatec.esmply.activity.fileprovider";

	private Context mContext;
	private String apkUrl;
	private File apkFile;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private int progress;
	/** 用户取消下载 */
	private volatile boolean interceptFlag = false;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				mProgressText.setText(progress + "%");
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, R.string.update_download_err, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UtilUpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新
	 *
	 * @param serverVer  服务器上的版本号，如 1.0.2
	 * @param route      安装包在服务器上的路径
	 * @param baseUrl    服务器地址，与 route 拼成下载地址
	 * @param showLatest 已是最新版本时是否提示（用户主动检查时为 true）
	 */
	public void checkUpdateInfo(String serverVer, String route, String baseUrl, boolean showLatest) {
		if (serverVer != null && route != null && compareVersion(serverVer, getVersionName()) > 0) {
			apkUrl = baseUrl + route;
			showNoticeDialog(serverVer);
		} else if (showLatest) {
			Toast.makeText(mContext, R.string.update_no_new, Toast.LENGTH_SHORT).show();
		}
	}

	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 按“.”分段逐段比较数字（段里的非数字字符不算，缺的段当 0）：v1 新返回正数，一样返回 0，旧返回负数
	 */
	private static int compareVersion(String v1, String v2) {
		String[] p1 = v1.trim().split("\\.");
		String[] p2 = v2.trim().split("\\.");
		int n = Math.max(p1.length, p2.length);
		for (int i = 0; i < n; i++) {
			long a = i < p1.length ? versionPart(p1[i]) : 0;
			long b = i < p2.length ? versionPart(p2[i]) : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}

	private static long versionPart(String part) {
		String digits = part.replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return 0;
		}
		return Long.parseLong(digits);
	}

	// 询问是否更新
	private void showNoticeDialog(String serverVer) {
		new UtilAlertDialog(mContext).builder()
				.setTitle(mContext.getResources().getString(R.string.update_title))
				.setMsg(mContext.getResources().getString(R.string.update_msg, serverVer))
				.setPositiveButton(mContext.getResources().getString(R.string.update_now), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDownloadDialog();
					}
				}).setNegativeButton(mContext.getResources().getString(R.string.update_later), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	// 下载进度框，取消即停止下载
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress_bar);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.update_downloading).setView(v)
				.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).setCancelable(false).create();
		interceptFlag = false;
		downloadDialog.show();
		downloadApk();
	}

	private void downloadApk() {
		File dir = mContext.getExternalFilesDir("update");
		if (dir == null) {
			dir = new File(mContext.getFilesDir(), "update");
		}
		dir.mkdirs();
		String name = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
		apkFile = new File(dir, name.length() > 0 ? name : "update.apk");
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.connect();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					mHandler.sendEmptyMessage(DOWN_ERR);
					return;
				}
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				try {
					int count = 0;
					byte[] buf = new byte[4096];
					int numread;
					while (!interceptFlag && (numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							progress = (int) (((float) count / length) * 100);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
				} finally {
					fos.close();
					is.close();
				}
				// 取消时删掉下了一半的文件
				if (interceptFlag) {
					apkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERR);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	// 交给系统安装
	private void installApk() {
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(mContext, FILE_PROVIDER, apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
