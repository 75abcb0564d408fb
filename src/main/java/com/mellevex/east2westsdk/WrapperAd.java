/*
 * Hands out one BaseWrapperAd, created on the first getInstance call.
 */
package com.mellevex.east2westsdk;

public class WrapperAd {
	private static BaseWrapperAd mInstance = null;

	public static BaseWrapperAd getInstance() {
		if (mInstance == null) {
			mInstance = new BaseWrapperAd();
		}

		return mInstance;
	}
}
