// Stand-in for the SponsorPay offer SDK, which no registry here serves: the start is logged.
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public class SponsorPay {

	/**
	 * Only the app id is logged; the other arguments are ignored.
	 */
	public static void start(String appId, String userId, String securityToken, Activity activity) {
		Log.i("SponsorPay", "start " + appId);
	}
}
