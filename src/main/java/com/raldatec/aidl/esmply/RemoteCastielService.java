/*
 * Works as the counterpart of the local guard. It is started and bound by LocalCastielService, and
 * it starts and binds that service in turn, so whichever side loses its peer brings it back. Each
 * start also calls GuardProgressTool.Guard and returns START_STICKY.
 */
package com.raldatec.aidl.esmply;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * 守护服务（远程进程）：与 LocalCastielService 互相绑定，本地进程被杀时把它重新拉起。
 */
public class RemoteCastielService extends Service {
	private static final String TAG = "RemoteCastielService";

	/**
	 * An empty Binder that only lets the local service hold a connection to this one.
	 */
	private final IBinder binder = new Binder();
	private boolean isBound = false;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "LocalCastielService connected");
		}

		// The app's own process went away: start the local service again, which brings the
		// process back, and bind to it again.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "LocalCastielService disconnected, restart it");
			isBound = false;
			keepLocal();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GuardProgressTool.Guard(this);
		keepLocal();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void keepLocal() {
		try {
			Intent local = new Intent(this, LocalCastielService.class);
			startService(local);
			if (!isBound) {
				// A failed bind leaves isBound false, so the next keepLocal call binds again; a
				// successful one is undone in onDestroy.
				isBound = bindService(local, connection, Context.BIND_IMPORTANT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (isBound) {
			unbindService(connection);
			isBound = false;
		}
		super.onDestroy();
	}
}
