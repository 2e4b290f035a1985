// Stand-in for com.huawei.hms.support.api.client.Result of the Huawei HMS SDK: base of every HMS call
// result, carrying its Status.
package com.huawei.hms.support.api.client;

public abstract class Result {
	private Status status = Status.SUCCESS;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
