// Stand-in for com.huawei.hms.support.api.push.HuaweiPushApi of the Huawei HMS SDK: the push calls
// (HuaweiPush.HuaweiPushApi) made through a connected HuaweiApiClient.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public interface HuaweiPushApi {
	PendingResult<TokenResult> getToken(HuaweiApiClient client);

	void deleteToken(HuaweiApiClient client, String token);

	void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable);

	void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable);
}
