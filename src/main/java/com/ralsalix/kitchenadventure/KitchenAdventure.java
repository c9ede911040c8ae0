/*
 * Hosts the Unity game in an Android activity and connects it to native services: the in-app
 * store, a daily login streak, full-screen and feature views, a store-rating link and analytics
 * events. Results go back to the game through UnityPlayer.UnitySendMessage calls aimed at a
 * "Platform" object. onCreate wires the store, a loading overlay, the server-time and full-screen
 * listeners, preferences and trackers, then asks for server time. The server-time callback and
 * internalSetDailyBonus share serverDay and continousLoginDays, with SharedPreferences keeping
 * them between runs. The internal* methods turn requests into handler messages, store purchases or
 * Flurry events.
 */
package com.ralsalix.kitchenadventure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle callbacks forward to Platform, the store, Flurry and Google Analytics in matching
 * start/stop and create/destroy pairs.
 */
public class KitchenAdventure extends UnityPlayerActivity {

	/**
	 * Set in onCreate; internalGetPassedTime measures elapsed time from here.
	 */
	private long startTime;
	private MyHandler mHandler;
	private View fakeLoadingLayout;
	/**
	 * The view inside the inflated overlay that hideFakeLoading removes once the game reports it
	 * is ready.
	 */
	private RelativeLayout fakeLoading;
	/**
	 * Message codes understood only by MyHandler.handleMessage.
	 */
	private static final int HANDLE_HIDE_FAKE_LOADING = 0;
    private static final int HANDLE_RATING = 1;

	private final String APPLICATION_TAG = "KitAdv";

	/**
	 * Entry i of SKU_ID, SKU_INCREMENT and SKU_AMOUNT describes the same product: indices 0 to 5
	 * are jewel packs and 6 to 11 money packs, matching the isJewel flags in goodsArray.
	 */
	private static final String[] SKU_ID = { "jewel01",
		"jewel02",
		"jewel03",
		"jewel04",
		"jewel05",
		"jewel06",
		"money01",
		"money02",
		"money03",
		"money04",
		"money05",
		"money06"};

	/**
	 * Amount granted per product, e.g. index 2 ("jewel03") grants 300 jewels.
	 */
	private static final int[] SKU_INCREMENT = { 50,
		130,
		300,
		650,
		1700,
		3500,
		5000,
		13000,
		30000,
		65000,
		170000,
		350000};

	private static final String[] SKU_AMOUNT = { "1.99",
		"4.99",
		"9.99",
		"19.99",
		"49.99",
		"99.99",
		"1.99",
		"4.99",
		"9.99",
		"19.99",
		"49.99",
		"99.99"};

	/**
	 * Store product that, on a successful purchase, tells the game which currency and how much to
	 * add.
	 */
	private class MyGoods extends Goods {

		private boolean isJewel;
		private int increment;

		public MyGoods(String sku, boolean isJewel, int increment) {
			super(sku);
			this.isJewel = isJewel;
			this.increment = increment;
		}

		@Override
		public final void onPurchaseSuccess() {
			// The flag fixed at construction picks the Unity callback and the analytics event; the
			// message body is the increment as a decimal string, e.g. "650".
			if (isJewel) {
				UnityPlayer.UnitySendMessage("Platform",
										    "OnPurchaseJewelSuccess",
										    String.valueOf(increment));
				
				gemBuyAmountFlurrySend(String.valueOf(increment));
			} else {
				UnityPlayer.UnitySendMessage("Platform",
											"OnPurchaseMoneySuccess",
											String.valueOf(increment));
				
				coinBuyAmountFlurrySend(String.valueOf(increment));
			}
		}
	}

	/**
	 * Taken from the store in the constructor; internalPurchase sends product indices to it.
	 */
	private Handler billHandler;
	private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * internalPurchase accepts indices 0 to 11, so this array must keep twelve entries in SKU_ID
	 * order.
	 */
	private Goods[] goodsArray = new Goods[] {
			new MyGoods(SKU_ID[0], true, SKU_INCREMENT[0]),
			new MyGoods(SKU_ID[1], true, SKU_INCREMENT[1]),
			new MyGoods(SKU_ID[2], true, SKU_INCREMENT[2]),
			new MyGoods(SKU_ID[3], true, SKU_INCREMENT[3]),
			new MyGoods(SKU_ID[4], true, SKU_INCREMENT[4]),
			new MyGoods(SKU_ID[5], true, SKU_INCREMENT[5]),
			new MyGoods(SKU_ID[6], false, SKU_INCREMENT[6]),
			new MyGoods(SKU_ID[7], false, SKU_INCREMENT[7]),
			new MyGoods(SKU_ID[8], false, SKU_INCREMENT[8]),
			new MyGoods(SKU_ID[9], false, SKU_INCREMENT[9]),
			new MyGoods(SKU_ID[10], false, SKU_INCREMENT[10]),
			new MyGoods(SKU_ID[11], false, SKU_INCREMENT[11]),
	};
	private Store store = new Store(base64EncodedPublicKey, goodsArray);

	public KitchenAdventure() {
		// Field initializers run before the constructor body, so store already exists here.
		billHandler = store.getBillingHandler();
	}

	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;
	private static final String PREF_LOC = "kitchenadventure";
	private static final String CONTINOUS_LOGIN_DAY_TAG = "_CONTINOUS_LOGIN_DAY";
	private static final String SERVER_TIME_TAG = "_SERVER_TIME";

	/**
	 * Day number from the latest server time; internalSetDailyBonus saves it as the last rewarded
	 * day.
	 */
	private int serverDay;
	/**
	 * Streak length reported to the game; internalSetDailyBonus stores it plus one.
	 */
	private int continousLoginDays;

	private static final int MAX_CONTINOUS_LOGIN_DAYS = 5;
	/**
	 * 86400; server time is divided by this, so it must arrive in seconds.
	 */
	private static final int SECONDS_PER_DAY = 24 * 60 * 60;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Platform.onCreate(this, true);

		// The store needs the activity before any purchase or activity result reaches it.
		store.onCreate(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Inflated with no parent, then laid over the Unity view by addContentView at full size.
		fakeLoadingLayout = getLayoutInflater().inflate(R.layout.fake_loading,
				null);
		addContentView(fakeLoadingLayout, layoutParams);
		fakeLoading = findViewById(R.id.fake_loading);

		startTime = System.currentTimeMillis();

		// add platform init
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {

			// Runs after the getServerTime request below; reads mPref, which must be set first.
			@Override
			public void onServerTimeRecived(long servertime) {
				Log.e("ServerTime", "ServerTime: " + servertime);

				// E.g. servertime 1728000 gives serverDay 20.
				serverDay = (int) (servertime / SECONDS_PER_DAY);

				// A missing key yields 0, so a first launch has a large gap and starts the streak
				// at 0.
				int lastServerDay = mPref.getInt(SERVER_TIME_TAG, 0);

				// Same day, or a server day before the saved one, sends nothing, so a bonus is
				// offered at most once per new day.
				if (serverDay - lastServerDay >= 1) {
					continousLoginDays = 0;
					// Only an exactly consecutive day keeps the saved streak; a gap of two or more
					// days resets it to 0.
					if (serverDay - lastServerDay == 1) {
						continousLoginDays = mPref.getInt(
								CONTINOUS_LOGIN_DAY_TAG, 0);
					}

					// A saved streak of 5 or more restarts at 0, so the game only ever receives 0
					// to 4.
					if (continousLoginDays >= MAX_CONTINOUS_LOGIN_DAYS) {
						continousLoginDays = 0;
					}

					UnityPlayer.UnitySendMessage("Platform", "SetDailyBouns",
							String.valueOf(continousLoginDays));
				}
			}
		});
		
		
		// Tells the game a full-screen view was closed, with an empty message body.
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {

			@Override
			public void onFullSCreenClosed() {
				Log.i("FullScreenCallBack","FullScreen Closed!");
				UnityPlayer.UnitySendMessage("Platform","FullScreenCloseCallBack","");
				
			}
		});

		// Created on the main thread, so its messages are handled there and may touch views.
		mHandler = new MyHandler(this);
		// Must come before Platform.getServerTime, since the server-time callback reads mPref.
		mPref = getSharedPreferences(PREF_LOC, Context.MODE_PRIVATE);
		mEditor = mPref.edit();

		UnityPlayer.UnitySendMessage("Platform", "OnAndroidCreate", "");
		Platform.getServerTime();

		// google analytics
		// Get tracker.
		Tracker t = ((DoodleAnalytics) getApplication())
				.getTracker(DoodleAnalytics.TrackerName.APP_TRACKER);

		// The application object must be a DoodleAnalytics or the cast fails; its tracker also
		// backs the crash reporter, which then passes each crash on to the previous default
		// handler.
		t.enableAdvertisingIdCollection(true);
		t.enableAutoActivityTracking(true);

		// Wrap the default uncaught exception handler and make the wrapper the new default.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(t,
				Thread.getDefaultUncaughtExceptionHandler(), this));
		TapjoyConnect.requestTapjoyConnect(this,
				"YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY");

	}

	@Override
	protected void onStart() {
		// The Flurry session and Google Analytics activity report opened here are closed in
		// onStop.
		super.onStart();

		// flurry
		FlurryAgent.onStartSession(this, FLURRY_ID);
		// google analytics
		GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Platform.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Platform.onResume();
		// A RuntimeException from SponsorPay.start is logged and dropped so resuming continues.
		try {
			SponsorPay
					.start("YOUR_SPONSORPAY_APP_ID", null, null, this);
		} catch (RuntimeException exception) {
			Log.d(this.getClass().getSimpleName(),
					exception.getLocalizedMessage());
		}
	}

	@Override
	protected void onStop() {
		// Closes what onStart opened.
		super.onStop();
		FlurryAgent.onEndSession(this);
		Platform.onStop();
		GoogleAnalytics.getInstance(getApplicationContext())
		.reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Platform.onDestroy();
		store.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store sees each result first; only results it does not consume reach the superclass.
		if (!store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private float internalGetPassedTime() {
		// Seconds since onCreate as a float, e.g. 2500 ms gives 2.5.
		return (System.currentTimeMillis() - startTime) / 1000.0f;
	}

	private void internalHideFakeLoading() {
		Log.i(APPLICATION_TAG, "hide fake loading");
		// Hiding goes through mHandler so the view change runs on the main thread, whatever thread
		// calls this.
		mHandler.sendEmptyMessage(HANDLE_HIDE_FAKE_LOADING);
	}

	/**
	 * Static with a weak reference so queued messages do not keep the activity alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<KitchenAdventure> mActivity;

		MyHandler(KitchenAdventure activity) {
			mActivity = new WeakReference<KitchenAdventure>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Unknown codes are ignored.
			switch (msg.what) {
				case HANDLE_HIDE_FAKE_LOADING :
					mActivity.get().hideFakeLoading();
					break;
				case HANDLE_RATING :
					mActivity.get().directToMarket();
					break;
			}
		}
	}

	private void hideFakeLoading() {
		// GONE also removes the overlay from layout, so it no longer covers the game.
		fakeLoading.setVisibility(View.GONE);
	}

	private void internalShowFullScreenSmall() {
		Log.i(APPLICATION_TAG, "show full screen");
		// Platform's handler is only used once Platform has an activity; otherwise the request is
		// dropped.
		if (Platform.getActivity() != null) {
			// The message code and Boolean payload follow Platform's handler protocol.
			Message msg = Platform.getHandler(this).obtainMessage(
					9, false);
			Platform.getHandler(this).sendMessage(msg);
		}
	}

	private void internalCloseFullScreenSmall() {
		Log.i(APPLICATION_TAG, "close full screen");
		if (Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(16);
		}
	}

	/**
	 * Same pattern as internalShowFullScreenSmall with its own code and a true payload.
	 */
	private void internalShowFullScreenSmallExit() {
		Log.i(APPLICATION_TAG, "show full screen exit");
		if (Platform.getActivity() != null) {
			Message msg = Platform.getHandler(this).obtainMessage(
					17, true);
			Platform.getHandler(this).sendMessage(msg);
		}
	}

	/**
	 * Answers come straight from Platform's state, with no message round trip.
	 */
	private boolean internalIsFullScreenSmallReady() {
		return Platform.isFullScreenSmallIsReady();
	}

	private boolean internalIsFullScreenShwoing() {
		return Platform.isFullScreenSmallShowing();
	}

	/**
	 * Sends Platform's handler its own code, guarded like the other Platform requests.
	 */
	private void internalMoreGames() {
		if (Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(2);
		}
	}
	
  	/**
  	 * Routed through mHandler so the intent starts on the main thread.
  	 */
  	private void internalDirectToMarket() {
  	mHandler.sendEmptyMessage(HANDLE_RATING);
    }
	
	private void directToMarket() 
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        // A market: URI built from this app's own package name.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try
        {
        	startActivity(intent);                       	
        }catch(Exception e)
        {
        	Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
        }
    }	

	/**
	 * Left 150, top 400, right 650, bottom 480: a 500 by 80 area.
	 */
	private final Rect FEATURE_VIEW_RECT0 = new Rect(150, 400, 650, 480);
	private final Rect FEATURE_VIEW_RECT1 = new Rect(150, 400, 650, 480);

	/**
	 * Index 0 uses FEATURE_VIEW_RECT0; any other value uses FEATURE_VIEW_RECT1. The rectangle
	 * travels as the message object with two integer arguments.
	 */
	private void internalShowFeatureView(int index) {
		if (Platform.getActivity() != null) {
			if (index == 0) {
				Message.obtain(Platform.getHandler(this), 5,
						14,
						12,
						FEATURE_VIEW_RECT0).sendToTarget();
			} else {
				Message.obtain(Platform.getHandler(this), 5,
						14,
						12,
						FEATURE_VIEW_RECT1).sendToTarget();
			}
		}
	}

	private void internalCloseFeatureView() {
		if (Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(6);
		}
	}

	/**
	 * Out-of-range indices, or a store with no billing handler, are dropped without a message.
	 */
	private void internalPurchase(int sku_id) {
		if (sku_id < 0 || sku_id > 11 || billHandler == null) {
			return;
		}
		billHandler.sendEmptyMessage(sku_id);
	}

	/**
	 * Marks today as rewarded and advances the streak, e.g. streak 2 stores 3, so the next day's
	 * callback reports 3. commit writes synchronously.
	 */
	private void internalSetDailyBonus() {
		mEditor.putInt(SERVER_TIME_TAG, serverDay)
				.putInt(CONTINOUS_LOGIN_DAY_TAG, continousLoginDays + 1)
				.commit();
	}

/**
 * Key used when onStart opens the Flurry session.
 */
private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	
	
	/**
	 * The level start, win and fail methods each log a one-entry map under "Level"; only the key,
	 * sent exactly as written with its trailing space, tells them apart.
	 */
	private void internalLevelStartFlurrySend(String level){
		Map<String, String> events = new HashMap<String, String>();
		events.put("level_start ", level );
		FlurryAgent.logEvent("Level", events);
	}
	
	private void internalLevelWinFlurrySend(String level){
		Map<String, String> events = new HashMap<String, String>();
		events.put("level_win ", level );
		FlurryAgent.logEvent("Level", events);
	}
	
	private void internalLevelFailFlurrySend(String level){
		Map<String, String> events = new HashMap<String, String>();
		events.put("level_fail ", level );
		FlurryAgent.logEvent("Level", events);
	}



	/**
	 * Wave reached at game over in one endless mode, logged under "Endless".
	 */
	private void internalEndlessWave1FlurrySend(String wave){
		Map<String, String> events = new HashMap<String, String>();
		events.put("endless1_gameover", wave );
		FlurryAgent.logEvent("Endless", events);
	}
	
	private void internalEndlessWave2FlurrySend(String wave){
		Map<String, String> events = new HashMap<String, String>();
		events.put("endless2_gameover", wave );
		FlurryAgent.logEvent("Endless", events);
	}
	
	/**
	 * Called from MyGoods after a money purchase with the granted amount as text.
	 */
	private void coinBuyAmountFlurrySend(String coinBuy){
		Map < String, String > events = new HashMap<String , String>();
		events.put("coin_buy",  coinBuy );
		FlurryAgent.logEvent("charge", events);
	}

	
	/**
	 * Called from MyGoods after a jewel purchase with the granted amount as text.
	 */
	private void gemBuyAmountFlurrySend(String gemBuy){
		Map < String, String > events = new HashMap<String , String>();
		events.put("coin_buy",  gemBuy );
		FlurryAgent.logEvent("charge", events);
	}
	
	/**
	 * The gun and melee purchase and upgrade methods share the "store-weapon" event; each uses its
	 * own key for the value passed in.
	 */
	private void internalGunPurchaseFlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("gun_purchase",  num );
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalGunUpgrade1FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("gun_upgrade_1",  num);
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalGunUpgrade2FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("gun_upgrade_2",  num );
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalGunUpgrade3FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("gun_upgrade_3",  num);
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalGunUpgrade4FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("gun_upgrade_4",  num );
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalGunUpgrade5FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("gun_upgrade_5",   num);
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalMeleePurchaseFlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("melee_purchase",  num );
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalMeleeUpgrade1FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("melee_upgrade_1",  num);
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalMeleeUpgrade2FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("melee_upgrade_2",  num);
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalMeleeUpgrade3FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("melee_upgrade_3",  num);
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalMeleeUpgrade4FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("melee_upgrade_4",  num);
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	private void internalMeleeUpgrade5FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("melee_upgrade_5",  num);
		FlurryAgent.logEvent("store-weapon", events);
	}
	
	
	/**
	 * The character purchase and upgrade methods share the "store-character" event, one key per
	 * step.
	 */
	private void internalCharacterPurchaseFlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("character_purchase",  num);
		FlurryAgent.logEvent("store-character", events);
	}
	
	private void internalCharacterUpgrade1FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("character_upgrade_1",  num);
		FlurryAgent.logEvent("store-character", events);
	}
	
	private void internalCharacterUpgrade2FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("character_upgrade_2",  num);
		FlurryAgent.logEvent("store-character", events);
	}
	
	private void internalCharacterUpgrade3FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("character_upgrade_3",  num);
		FlurryAgent.logEvent("store-character", events);
	}
	
	private void internalCharacterUpgrade4FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("character_upgrade_4",  num);
		FlurryAgent.logEvent("store-character", events);
	}
	
	private void internalCharacterUpgrade5FlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("character_upgrade_5",  num);
		FlurryAgent.logEvent("store-character", events);
	}
	
	
	/**
	 * The LTO methods share the "LTO" event, with keys for show, buy and success.
	 */
	private void internalLTOShowFlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("LTO_show",  num);
		FlurryAgent.logEvent("LTO", events);
	}
	

	private void internalLTOBuyFlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("LTO_buy",  num);
		FlurryAgent.logEvent("LTO", events);
	}
	
	private void interanlLTOSuccessFlurrySend(String num){
		Map < String, String > events = new HashMap<String , String>();
		events.put("LTO_success",  num);
		FlurryAgent.logEvent("LTO", events);
	}
}
