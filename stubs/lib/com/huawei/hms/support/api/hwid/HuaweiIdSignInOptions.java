// Stand-in for com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions of the Huawei HMS SDK: the options
// of the HUAWEI ID sign-in API (DEFAULT_SIGN_IN asks for the base profile).
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class HuaweiIdSignInOptions implements Api.ApiOptions.HasOptions {
	public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new Builder().requestScopes(HuaweiId.HUAEWEIID_BASE_SCOPE).build();

	private final List<Scope> scopes;

	private HuaweiIdSignInOptions(List<Scope> scopes) {
		this.scopes = scopes;
	}

	public List<Scope> getScopes() {
		return scopes;
	}

	public static class Builder {
		private final List<Scope> scopes = new ArrayList<Scope>();

		public Builder() {
		}

		public Builder(HuaweiIdSignInOptions options) {
			scopes.addAll(options.scopes);
		}

		public Builder requestScopes(Scope scope) {
			if (!scopes.contains(scope))
				scopes.add(scope);
			return this;
		}

		public HuaweiIdSignInOptions build() {
			return new HuaweiIdSignInOptions(new ArrayList<Scope>(scopes));
		}
	}
}
