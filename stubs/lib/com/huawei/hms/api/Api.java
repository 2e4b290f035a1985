// Stand-in for com.huawei.hms.api.Api of the Huawei HMS SDK: names one HMS API (push, sign-in) that a
// HuaweiApiClient is built with, and the options it takes.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {
	public interface ApiOptions {
		interface HasOptions extends ApiOptions {
		}

		interface NoOptions extends ApiOptions {
		}
	}

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String getApiName() {
		return name;
	}
}
