// Stand-in for com.huawei.hms.api.HuaweiApiClient of the Huawei HMS SDK: the connection to HMS Core
// that the push and sign-in calls need. connect() completes on the main thread: with HMS available the
// client is connected and onConnected is called, otherwise onConnectionFailed.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HuaweiApiClient {
	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final Map<Api<?>, Api.ApiOptions> apis = new LinkedHashMap<Api<?>, Api.ApiOptions>();
		private final List<Scope> scopes = new ArrayList<Scope>();
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
			apis.put(api, options);
			return this;
		}

		public Builder addApi(Api<? extends Api.ApiOptions.NoOptions> api) {
			apis.put(api, null);
			return this;
		}

		public Builder addScope(Scope scope) {
			scopes.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		public HuaweiApiClient build() {
			return new HuaweiApiClient(this);
		}
	}

	private final Context context;
	private final Map<Api<?>, Api.ApiOptions> apis;
	private final List<Scope> scopes;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private volatile boolean connected;
	private volatile boolean connecting;

	private HuaweiApiClient(Builder builder) {
		context = builder.context;
		apis = builder.apis;
		scopes = builder.scopes;
		callbacks = builder.callbacks;
		failedListener = builder.failedListener;
	}

	public Context getContext() {
		return context;
	}

	public boolean hasApi(Api<?> api) {
		return apis.containsKey(api);
	}

	public List<Scope> getScopes() {
		return scopes;
	}

	public void connect() {
		if (connected || connecting)
			return;
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting)
					return;
				connecting = false;
				// This stub only asks HuaweiApiAvailability whether HMS is available and marks the
				// client connected. It binds to no HMS Core service, unlike the HMS SDK. The APIs,
				// options and scopes given to the Builder are stored but never checked or granted
				// here.
				int status = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
				if (status == ConnectionResult.SUCCESS) {
					connected = true;
					if (callbacks != null)
						callbacks.onConnected();
				} else if (failedListener != null) {
					failedListener.onConnectionFailed(new ConnectionResult(status));
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
