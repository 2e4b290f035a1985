// Stand-in for com.huawei.hms.support.api.entity.auth.Scope of the Huawei HMS SDK: an account scope a
// HuaweiApiClient asks for.
package com.huawei.hms.support.api.entity.auth;

public class Scope {
	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	public String getScopeUri() {
		return scopeUri;
	}
}
