/*
 * Runs alongside RemoteCastielService and keeps it alive. On each start it sets up the periodic
 * wake-up through GuardProgressTool, starts the remote service and binds to it with
 * BIND_IMPORTANT. When the binding drops, the connection callback clears isBound and starts and
 * binds again, and each wake broadcast caught by the receiver registered in onCreate does the
 * same. isBound prevents a second binding and decides whether onDestroy unbinds.
 */
package com.raldatec.aidl.esmply;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * 守护服务（本地进程）：与 RemoteCastielService 互相绑定，
 * 一方所在进程被杀时另一方立即把它重新拉起；同时用 GuardProgressTool 的定时广播定期唤醒。
 */
public class LocalCastielService extends Service {
	private static final String TAG = "LocalCastielService";
	/** GuardProgressTool 定时发送的唤醒广播 */
	public static final String WAKE_ACTION = "com.raldatec.aidl.esmply.wake.gray";

	/**
	 * A plain Binder with no methods; it only gives the other side something to bind to, so that
	 * it notices when this process is gone.
	 */
	private final IBinder binder = new Binder();
	private boolean isBound = false;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "RemoteCastielService connected");
		}

		// Called when the other process goes away: start it again and bind to it again.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "RemoteCastielService disconnected, restart it");
			isBound = false;
			keepRemote();
		}
	};

	// Each wake broadcast makes sure the remote side is running and bound.
	private final BroadcastReceiver wakeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			keepRemote();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(WAKE_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a receiver registered at runtime must say whether it is exported;
			// this one takes the wake broadcast only from inside the app.
			registerReceiver(wakeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wakeReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GuardProgressTool.Guard(this);
		keepRemote();
		// START_STICKY: the system recreates the service after killing it.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void keepRemote() {
		try {
			Intent remote = new Intent(this, RemoteCastielService.class);
			startService(remote);
			if (!isBound) {
				// bindService returns false if the binding could not be made; isBound then stays
				// false and the next keepRemote call tries again.
				isBound = bindService(remote, connection, Context.BIND_IMPORTANT);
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
		unregisterReceiver(wakeReceiver);
		super.onDestroy();
	}
}
