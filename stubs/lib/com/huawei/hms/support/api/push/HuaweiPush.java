// Stand-in for com.huawei.hms.support.api.push.HuaweiPush of the Huawei HMS SDK (no registry serves it).
// The push token and the two message switches are kept in the app's own preferences, as HMS keeps them
// on the device. A token request through a connected client (built with PUSH_API) hands out the token
// and tells the app's PushReceiver with the REGISTRATION broadcast, the way HMS does.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HuaweiPush {
	public static final Api<Api.ApiOptions.NoOptions> PUSH_API = new Api<Api.ApiOptions.NoOptions>("HuaweiPush.API");
	public static final HuaweiPushApi HuaweiPushApi = new PushApi();

	/** Status of a push call made without a connected client that has PUSH_API. */
	static final int CLIENT_NOT_CONNECTED = 907135001;

	private static final String PREFS = "hms_push_standin";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static boolean usable(HuaweiApiClient client) {
		return client != null && client.isConnected() && client.hasApi(PUSH_API);
	}

	private static class PushApi implements HuaweiPushApi {
		@Override
		public PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
			return new PendingResult<TokenResult>() {
				@Override
				public TokenResult await() {
					if (!usable(client))
						return new TokenResult(new Status(CLIENT_NOT_CONNECTED), null);
					Context context = client.getContext();
					SharedPreferences prefs = prefs(context);
					String token = prefs.getString("token", "");
					if (token.length() == 0) {
						token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
						prefs.edit().putString("token", token).commit();
					}
					Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
					intent.putExtra(PushReceiver.EXTRA_DEVICE_TOKEN, token.getBytes(StandardCharsets.UTF_8));
					intent.putExtra("belongId", "1");
					HuaweiPushDelivery.send(context, intent);
					return new TokenResult(Status.SUCCESS, token);
				}
			};
		}

		@Override
		public void deleteToken(HuaweiApiClient client, String token) {
			if (!usable(client) || token == null || token.length() == 0)
				return;
			SharedPreferences prefs = prefs(client.getContext());
			if (token.equals(prefs.getString("token", "")))
				prefs.edit().remove("token").commit();
		}

		@Override
		public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
			if (usable(client))
				prefs(client.getContext()).edit().putBoolean("notifyMsg", enable).commit();
		}

		@Override
		public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
			if (usable(client))
				prefs(client.getContext()).edit().putBoolean("normalMsg", enable).commit();
		}
	}
}
