/*
 * Base ad wrapper whose show and lifecycle methods only log and are meant to be overridden, plus a
 * timed interstitial scheduler. Initialise stores the activity and video callback, then starts a
 * retry thread that calls showTimeIntervalAds with a 15-second interval. Once that call succeeds,
 * a second thread loops without end. Each time more than the interval has passed and no ad is
 * marked as showing, it marks one as showing, reinitialises the WrapperAd.getInstance object and
 * shows an interstitial. Here only resetShowAdTimeInterval clears the showing flag, so the next ad
 * waits for that call.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.Random;

public class BaseWrapperAd {
	protected Activity mActivity = null;
	protected Callback.VideoAdCallback mCallback;

	protected boolean mResetTimeCount = false;
	/**
	 * Shared between the interval thread and callers, hence volatile. The thread clears it after
	 * restarting its clock.
	 */
	protected volatile boolean mResetTime = false;
	protected volatile boolean mbAdIsShowing = false;
	protected volatile boolean mIntervalAdsStarted = false;
	
	public BaseWrapperAd() {
	}
	public BaseWrapperAd(Activity pActivity, Callback.VideoAdCallback pCallback) {
		Initialise(pActivity, pCallback);
	}
	public void Initialise(Activity pActivity, Callback.VideoAdCallback pCallback) {
		mActivity = pActivity;
		mCallback = pCallback;

		// keep trying to start the interval ad thread for up to two minutes
		new Thread(new Runnable() {
			public void run() {
				long nOldTime = System.currentTimeMillis();
				while (true) {
					if (showTimeIntervalAds(15) == true) {
						return;
					}
					else if (((System.currentTimeMillis() - nOldTime) / 1000) / 60 >= 2) {
						return;
					}
				}
			}
		}).start();
	}
	public String GetStoreName() {
		return getClass().getSimpleName();
	}

	public void showBannerAd() {
		Logger.LOGE("showBannerAd");
	}
	public void showInterstitialAd() {
		Logger.LOGE("showInterstitialAd");
	}
	public void showOpenScreenAd() {
		Logger.LOGE("showOpenScreenAd");
	}
	public boolean showTimeIntervalAds(final int nShowAdTimeInterval) {
		// An already started scheduler counts as success, so repeat calls start no second thread.
		// The checks after it return false, which makes the retry loop in Initialise call again.
		if (mIntervalAdsStarted) {
			return true;
		}
		else if (mCallback == null) {
			return false;
		}
		else if (Const.netWorkParam.adv == null || getRandomAd(Const.netWorkParam.adv) == false) {
			return false;
		}
		else if (nShowAdTimeInterval <= 0) {
			return false;
		}
		mIntervalAdsStarted = true;

		new Thread(new Runnable() {
			public void run() {
				long nOldTime = System.currentTimeMillis();
				while (true) {
					long nNowTime = System.currentTimeMillis();
					if (mResetTime == true) {
						mResetTime = false;
						nOldTime = System.currentTimeMillis();
					}
					// The test is strictly greater, in whole seconds: with interval 15, an ad
					// fires once 16000 ms have elapsed (16000/1000 = 16 > 15).
					if (mbAdIsShowing == false && (nNowTime - nOldTime) / 1000 > nShowAdTimeInterval) {
						mbAdIsShowing = true;
						nOldTime = System.currentTimeMillis();
						BaseWrapperAd instance = WrapperAd.getInstance();
						instance.Initialise(mActivity, mCallback);
						instance.showInterstitialAd();
					}
				}
			}
		}).start();

		return true;
	}
	/**
	 * Integer.valueOf throws NumberFormatException when sAdv is not a whole number.
	 */
	public boolean getRandomAd(String sAdv) {
		return getRandomAd(Integer.valueOf(sAdv));
	}
	/**
	 * Returns true with a chance of nAdv percent. For example, 30 succeeds when nextInt(100) gives
	 * 0 to 29. A value of 0 or less never succeeds, and 100 or more always does.
	 */
	public boolean getRandomAd(int nAdv) {
		Random random = new Random();
		int randomInt = random.nextInt(100);
		if (randomInt < nAdv) {
			return true;
		}
		else {
			return false;
		}
	}
	public void resetShowAdTimeInterval() {
		mResetTime = true;
		mbAdIsShowing = false;
		mResetTimeCount = true;
	}
	
	public void ShowVideoAd() {
		Logger.LOGI("ShowVideoAd");
	}
	public boolean IsVideoAdAvailable() {
		return false;
	}

	public void onRestart() {
		Logger.LOGI(GetStoreName() + "[onRestart]");
	}
	public void onPause() {
		Logger.LOGI(GetStoreName() + "[onPause]");
	}
	public void onResume() {
		Logger.LOGI(GetStoreName() + "[onResume]");
	}
	public void onStop() {
		Logger.LOGI(GetStoreName() + "[onStop]");
	}
	public void onDestroy() {
		Logger.LOGI(GetStoreName() + "[onDestroy]");
	}
}
