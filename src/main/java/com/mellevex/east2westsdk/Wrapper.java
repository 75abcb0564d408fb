/*
 * Lazily creates the one shared BaseWrapper on the first call and returns that same object on
 * later calls.
 */
package com.mellevex.east2westsdk;

public class Wrapper {
	private static BaseWrapper mInstance = null;
	
	public static BaseWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityXiaomiPay();
		}
		
		return mInstance;
	}
}
