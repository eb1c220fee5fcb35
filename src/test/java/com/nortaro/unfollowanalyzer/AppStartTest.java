/*
 * Checks which loads the application requests when it starts, and how AppOpenManager shows its ad
 * and follows the current activity. start() writes the pro flag, launch count and block time into
 * the default preferences, then clears the recorded loads and calls onCreate again. It returns the
 * four counts as one string of digits. Static fields on myApplication and AppOpenManager carry
 * over between starts and tests, so @Before resets them.
 */
package com.nortaro.unfollowanalyzer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import e.d.b.c.a.g0.b;
import e.d.b.c.e.a.if2;
import e.d.b.c.e.a.qj2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * 4 × 3600 × 1000 ms. An ad loaded exactly this long ago is treated as expired, while one
     * loaded a minute later is still shown.
     */
    private static final long FOUR_HOURS = 14400000;
    private final myApplication app = (myApplication) RuntimeEnvironment.getApplication();
    private final AppOpenManager manager = myApplication.appOpenManager;

    @Before
    public void clearStandIns() {
        qj2.loads.clear();
        b.loads.clear();
        // isShowingAd is static and is set once a shown ad's callback runs; left true, it would
        // stop the next test from showing anything.
        AppOpenManager.isShowingAd = false;
    }

    /** Starts the app again; gives the loads asked for: interstitial, Facebook, app-open, rewarded. */
    private String start(boolean pro, int launches, long blockTime) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pro", pro)
                .putInt("usos", launches).putLong("blockTime", blockTime).commit();
        clearStandIns();
        app.onCreate();
        // The leading "" turns the sum into string concatenation, so "1111" means one load of each
        // kind.
        return "" + myApplication.interstitialAd.requests.size() + myApplication.facebookInterstitialAd.loads
                + qj2.loads.size() + b.loads.size();
    }

    @Test
    public void regularStartLoadsEveryAdAndFailedRewardedLeavesNull() {
        // Presetting rewardedAd shows that a failed load clears it to null rather than keeping the
        // old object.
        myApplication.rewardedAd = new b();
        assertEquals("1111", start(false, 2, 0));
        assertNull(myApplication.rewardedAd);
    }

    @Test
    public void proLoadsNothingAndFewLaunchesOnlyRewarded() {
        assertEquals("0000", start(true, 5, 0));
        // With only one launch recorded, only the last kind of load is requested.
        assertEquals("0001", start(false, 1, 0));
    }

    @Test
    public void cooldownIsFourMinutesThenTwoFromTenLaunches() {
        long now = System.currentTimeMillis(); // the clock runs on: blocked cases keep 5 s short
        // With 9 launches the wait is 240000 ms. A block time 235000 ms ago is still inside it, so
        // only the last kind loads, while one exactly 240000 ms ago lets every load go out.
        assertEquals("0001", start(false, 9, now - 235000));
        assertEquals("1111", start(false, 9, now - 240000));
        // From 10 launches the wait is 120000 ms, with the same 5 s margin on the blocked side.
        assertEquals("0001", start(false, 10, now - 115000));
        assertEquals("1111", start(false, 10, now - 120000));
    }

    @Test
    public void managerFollowsCurrentActivity() {
        // Starting sets currentActivity. After it is cleared, resume sets it again, and destroy
        // clears it.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertSame(controller.get(), manager.currentActivity);
        manager.currentActivity = null;
        controller.resume();
        assertSame(controller.get(), manager.currentActivity);
        controller.pause().stop().destroy();
        assertNull(manager.currentActivity);
    }

    @Test
    public void onStartComesOncePerProcessStart() {
        // Robolectric 4.18.1 installs no manifest provider: start the process as Android does.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        app.onCreate();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        // Two activities starting back to back log onStart only once; it is logged again only
        // after both have stopped and one starts again.
        assertEquals(1, onStartLines());
        first.stop();
        second.stop();
        first.start();
        assertEquals(2, onStartLines());
    }

    private long onStartLines() {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(log -> log.msg.equals("onStart")).count();
    }

    @Test
    public void missingOrExpiredAdIsLoadedInsteadOfShown() {
        // With no ad held, showAdIfAvailable requests a load instead of showing.
        manager.showAdIfAvailable();
        assertEquals(1, qj2.loads.size());
        if2 ad = new if2();
        manager.appOpenAd = ad;
        // An ad aged exactly four hours is not shown, and another load is requested.
        manager.loadTime = System.currentTimeMillis() - FOUR_HOURS;
        manager.showAdIfAvailable();
        assertNull(ad.a.shownOn);
        assertEquals(2, qj2.loads.size());
    }

    @Test
    public void freshAdIsShownThenClearedAndNextLoaded() {
        if2 ad = new if2();
        manager.appOpenAd = ad;
        // One minute inside the limit, the ad is shown, the field is cleared at once and a new
        // load is requested. isShowingAd becomes true only after the callback call that follows.
        manager.loadTime = System.currentTimeMillis() - FOUR_HOURS + 60000;
        manager.showAdIfAvailable();
        assertNotNull(ad.a.shownOn);
        assertNull(manager.appOpenAd);
        assertFalse(AppOpenManager.isShowingAd);
        assertEquals(1, qj2.loads.size());
        ad.b.c.c();
        assertTrue(AppOpenManager.isShowingAd);
        if2 next = new if2();
        manager.appOpenAd = next;
        // While isShowingAd is true, a further ad is not shown.
        manager.showAdIfAvailable();
        assertNull(next.a.shownOn);
    }

    @Test
    public void syncServiceGivesNoBinder() {
        // onBind returns null, so no client can bind to syncservice.
        assertNull(Robolectric.buildService(syncservice.class).create().get().onBind(new Intent()));
    }
}
