/*
 * Runs KitchenAdventure under Robolectric and checks its effects through ShadowLog messages
 * grouped by tag, because the Unity, Flurry, analytics and store classes it calls report by
 * logging. start destroys any earlier activity and clears the log before building a fresh one, so
 * each check sees only the current run. finish, which also runs after every test, restores the
 * global crash handler and resets Store's static paid flag so no test leaks into the next. Job
 * methods are reached by name through UnityHost.call, which also idles the main looper, so handler
 * messages they post have run before the asserts.
 */
package com.ralsalix.kitchenadventure;

import static org.junit.Assert.assertEquals;
import static com.ralsalix.kitchenadventure.UnityHost.call;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Store;
import com.google.android.gms.analytics.ExceptionReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs, through KitchenAdventure as Robolectric starts it from the manifest, called by name as
 * Unity calls it; what reaches Unity and the SDKs is read from the stand-ins' log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenAdventureTest {

	/**
	 * Captured when the test instance is built, before start installs an ExceptionReporter
	 * (checked in startsAndHandsTheLifecycleOn), so finish can put the original back.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler =
			Thread.getDefaultUncaughtExceptionHandler();
	private ActivityController<KitchenAdventure> controller;

	private KitchenAdventure start() {
		// bonusAfter calls start several times in one test, so the previous activity must be
		// destroyed first or two would be alive at once.
		finish();
		// Without this, logs() would also return messages from earlier starts in the same test.
		ShadowLog.clear();
		controller = Robolectric.buildActivity(KitchenAdventure.class).setup();
		return controller.get();
	}

	@After
	public void finish() {
		// Some tests destroy the activity themselves, so this skips a second teardown of an
		// already destroyed activity.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		Store.setPaidForTest(false);
	}

	private static List<String> logs(String tag) {
		return logs(tag, "");
	}

	/** The messages logged under the tag that contain the given text. */
	private static List<String> logs(String tag, String containing) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Substring match, e.g. "SetDailyBouns" picks out "Platform.SetDailyBouns(3)".
			if (item.msg.contains(containing)) {
				messages.add(item.msg);
			}
		}
		return messages;
	}

	@Test
	public void startsAndHandsTheLifecycleOn() {
		KitchenAdventure activity = start();

		assertTrue(activity.getApplication() instanceof DoodleAnalytics);
		assertTrue(activity.findViewById(R.id.fake_loading).isShown());
		assertTrue(logs("Unity").contains("Platform.OnAndroidCreate()"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);
		assertTrue(logs("Flurry").contains("start session YOUR_FLURRY_API_KEY"));
		assertTrue(logs("SponsorPay").contains("start YOUR_SPONSORPAY_APP_ID"));

		controller.pause().stop().destroy();
		assertTrue(logs("Flurry").contains("end session"));
		assertTrue(logs("GoogleAnalytics").contains("activity stop KitchenAdventure"));
		assertTrue(logs("Store").contains("onDestroy"));
		// Platform keeps the activity in a static field that its onDestroy sets to null.
		assertEquals(null, Platform.getActivity());
	}

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences("kitchenadventure", Context.MODE_PRIVATE);
	}

	private static int today() {
		// Whole days since the Unix epoch in UTC, truncated: milliseconds / 1000 / 86,400.
		return (int) (System.currentTimeMillis() / 1000 / (24 * 60 * 60));
	}

	/** The SetDailyBouns messages of a start after the given day and streak were stored. */
	private List<String> bonusAfter(int storedDay, int storedStreak) {
		// commit() writes synchronously, so the values are stored before start() builds the
		// activity that reads them.
		preferences().edit().putInt("_SERVER_TIME", storedDay)
				.putInt("_CONTINOUS_LOGIN_DAY", storedStreak).commit();
		start();
		return logs("Unity", "SetDailyBouns");
	}

	@Test
	public void dailyBonusFollowsTheLoginStreak() throws Exception {
		start();
		// With no stored day or streak, the first start sends a bonus of 0.
		assertTrue(logs("Unity").contains("Platform.SetDailyBouns(0)"));

		// Last login yesterday with streak 3 gives bonus 3; a two-day gap or a streak of 5 gives
		// 0; a login already stored for today sends no bonus message.
		assertEquals(List.of("Platform.SetDailyBouns(3)"), bonusAfter(today() - 1, 3));
		assertEquals(List.of("Platform.SetDailyBouns(0)"), bonusAfter(today() - 2, 3));
		assertEquals(List.of("Platform.SetDailyBouns(0)"), bonusAfter(today() - 1, 5));
		assertEquals(List.of(), bonusAfter(today(), 3));

		// After a yesterday-with-streak-3 start, internalSetDailyBonus must store today's day and
		// raise the streak from 3 to 4.
		bonusAfter(today() - 1, 3);
		call(controller.get(), "internalSetDailyBonus");
		assertEquals(today(), preferences().getInt("_SERVER_TIME", 0));
		assertEquals(4, preferences().getInt("_CONTINOUS_LOGIN_DAY", 0));
	}

	@Test
	public void hideFakeLoadingHidesTheOverlay() throws Exception {
		KitchenAdventure activity = start();
		call(activity, "internalHideFakeLoading");
		assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
	}

	@Test
	public void passedTimeIsSecondsSinceCreate() throws Exception {
		long before = System.currentTimeMillis();
		KitchenAdventure activity = start();
		// The 300 ms sleep sets the lower bound of 0.3 s; the upper bound is the time elapsed
		// since before start().
		Thread.sleep(300);
		float passed = (Float) call(activity, "internalGetPassedTime");
		assertTrue(passed >= 0.3f);
		assertTrue(passed <= (System.currentTimeMillis() - before) / 1000.0f);
	}

	@Test
	public void fullScreenAdShowsClosesAndNeedsPlatform() throws Exception {
		KitchenAdventure activity = start();
		// Ready needs a Platform activity and no ad already showing.
		assertEquals(true, call(activity, "internalIsFullScreenSmallReady"));
		call(activity, "internalShowFullScreenSmall");
		assertEquals(true, call(activity, "internalIsFullScreenShwoing"));
		call(activity, "internalCloseFullScreenSmall");
		assertEquals(false, call(activity, "internalIsFullScreenShwoing"));
		assertTrue(logs("Unity").contains("Platform.FullScreenCloseCallBack()"));
		call(activity, "internalShowFullScreenSmallExit");
		assertTrue(logs("Platform").contains("full screen shown, exit true"));
		// The showing flag is static in Platform, so the exit ad is closed here to leave it false
		// for later tests.
		call(activity, "internalCloseFullScreenSmall");

		controller.pause().stop().destroy();
		// After destroy, Platform's activity is null, so it reports not ready and this show must
		// not mark the ad as showing.
		call(activity, "internalShowFullScreenSmall");
		assertEquals(false, call(activity, "internalIsFullScreenShwoing"));
	}

	@Test
	public void moreGamesAndFeatureViewReachPlatform() throws Exception {
		KitchenAdventure activity = start();
		call(activity, "internalMoreGames");
		call(activity, "internalShowFeatureView 0");
		call(activity, "internalCloseFeatureView");
		assertTrue(logs("Platform").contains("more games"));
		// Platform's handler logs the message's arg1, arg2 and obj, so this checks exactly what
		// the activity put into the feature-view message.
		assertTrue(logs("Platform").contains("feature view 14 12 Rect(150, 400 - 650, 480)"));
		assertTrue(logs("Platform").contains("feature view closed"));
	}

	@Test
	public void directToMarketOpensThisPackageOrToasts() throws Exception {
		KitchenAdventure activity = start();
		call(activity, "internalDirectToMarket");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.ralsalix.kitchenadventure", intent.getDataString());

		// With checkActivities on, startActivity throws for an intent no activity resolves, which
		// drives the toast branch.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		call(activity, "internalDirectToMarket");
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseGrantsOnlyWhenPaid() throws Exception {
		KitchenAdventure activity = start();
		// Index 3 is the goods item with SKU jewel04; while unpaid the Store reports it and no
		// success reaches Unity.
		call(activity, "internalPurchase 3");
		assertTrue(logs("Store").contains("purchase jewel04 unpaid"));
		assertEquals(List.of(), logs("Unity", "OnPurchase"));

		Store.setPaidForTest(true);
		call(activity, "internalPurchase 3");
		call(activity, "internalPurchase 8");
		call(activity, "internalPurchase 12");
		// Only indexes 3 (650 jewels) and 8 (30000 money) may produce success messages; 12 and -1
		// must add none.
		call(activity, "internalPurchase -1");
		assertEquals(List.of("Platform.OnPurchaseJewelSuccess(650)",
				"Platform.OnPurchaseMoneySuccess(30000)"), logs("Unity", "OnPurchase"));
		// Each paid purchase is also reported to Flurry as a charge event carrying the bought
		// amount under coin_buy.
		assertTrue(logs("Flurry").containsAll(
				List.of("charge {coin_buy=650}", "charge {coin_buy=30000}")));
	}

	@Test
	public void flurryHelperLogsItsEvent() throws Exception {
		// The int argument becomes the gun_upgrade_3 value of the store-weapon event.
		call(start(), "internalGunUpgrade3FlurrySend 7");
		assertTrue(logs("Flurry").contains("store-weapon {gun_upgrade_3=7}"));
	}
}
