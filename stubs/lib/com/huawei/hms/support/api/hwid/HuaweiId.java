// Stand-in for com.huawei.hms.support.api.hwid.HuaweiId of the Huawei HMS SDK: the HUAWEI ID sign-in
// API and its base scope, added to a HuaweiApiClient.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;
import com.huawei.hms.support.api.entity.auth.Scope;

public class HuaweiId {
	public static final Scope HUAEWEIID_BASE_SCOPE = new Scope("https://www.huawei.com/auth/account/base.profile");
	public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<HuaweiIdSignInOptions>("HuaweiID.API");
}
