// Stand-in for com.xiaomi.mipush.sdk.ErrorCode of the Xiaomi MiPush client SDK: result codes of
// MiPushCommandMessage.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
	public static final long SUCCESS = 0L;
	/** The push service is not registered (or was unregistered) on this device. */
	public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;
	/** registerPush got no app id or app key. */
	public static final long ERROR_AUTHERICATION_ERROR = 70000003L;
}
