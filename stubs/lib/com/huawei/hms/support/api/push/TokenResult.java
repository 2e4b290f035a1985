// Stand-in for com.huawei.hms.support.api.push.TokenResult of the Huawei HMS SDK: the result of
// HuaweiPushApi.getToken (the token itself reaches the app through PushReceiver.onToken).
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class TokenResult extends Result {
	private final String token;

	TokenResult(Status status, String token) {
		setStatus(status);
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
