// Stand-in for Doodle Mobile's billing Store, which no registry serves. No store is reached, so
// every purchase answers unpaid; only a test's own call to setPaidForTest makes it pay. The
// billing handler takes the index of the goods item as the message code.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {

	private static final String TAG = "Store";

	private static boolean paid;

	private final Goods[] goods;
	private final Handler billingHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Goods item = goods[msg.what];
			Log.i(TAG, "purchase " + item.sku + (paid ? " paid" : " unpaid"));
			if (paid) {
				item.onPurchaseSuccess();
			}
		}
	};

	public Store(String base64EncodedPublicKey, Goods[] goods) {
		this.goods = goods;
	}

	/** For tests alone. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	/** No purchase flow is started here, so no result is the store's. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
