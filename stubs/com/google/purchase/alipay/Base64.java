// Replacement for the payment SDK's Base64 helper, which can't be had here: only the member that
// StatsUploader calls, handing on to java.util.Base64 (standard alphabet, padded).
package com.google.purchase.alipay;

public final class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
