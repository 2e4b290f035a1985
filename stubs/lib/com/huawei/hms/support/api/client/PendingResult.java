// Stand-in for com.huawei.hms.support.api.client.PendingResult of the Huawei HMS SDK: the result of an
// HMS call that is still running; await() blocks until it is there.
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R extends Result> {
	public abstract R await();
}
