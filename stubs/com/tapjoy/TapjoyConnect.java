// Stand-in for the Tapjoy ad SDK, which no registry here serves: the connect request is logged.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	/**
	 * Only logs; no connect request reaches Tapjoy, and the secret key is ignored.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy", "connect " + appId);
	}
}
