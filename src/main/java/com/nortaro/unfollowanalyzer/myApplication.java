/*
 * Sets up the ad SDKs at process start and, for non-pro users, preloads ads into static fields.
 * onCreate reads the launch count and pro flag from the default preferences, initializes both
 * SDKs, builds the Audience Network interstitial and its listener, and creates the AppOpenManager
 * and the interstitial. It loads the interstitial, Audience Network and app-open ads only when the
 * block window has passed and the app has more than one launch. A rewarded ad is requested on
 * every non-pro start, whatever the block window.
 */
package com.nortaro.unfollowanalyzer;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import d.s.b.a.x0.a;

import e.d.b.c.a.a0.c_2;
import e.d.b.c.a.f_2;
import e.d.b.c.a.g0.b;
import e.d.b.c.a.n;
import e.d.b.c.a.o;

public class myApplication extends Application {

     public static n interstitialAd;

    // Google Rewarded Ad
    public static b rewardedAd;

    // Facebook Insterstitial Ads
    public static InterstitialAd facebookInterstitialAd;

    public static AppOpenManager appOpenManager;
    public SharedPreferences prefs;
    public int launchCount;

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // launchCount defaults to 0 when "usos" is absent; this class only reads it and never
        // stores it back.
        launchCount = prefs.getInt("usos",0);

        final boolean isPro = prefs.getBoolean("pro", false);

        a.r(this, new c_2() {
            @Override
            public void a(e.d.b.c.a.a0.b initializationStatus) {
            }
        });
        AudienceNetworkAds.initialize(this);
        facebookInterstitialAd = new InterstitialAd(this,  "YOUR_FACEBOOK_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("FACEBOOK", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FACEBOOK", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FACEBOOK", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FACEBOOK", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("FACEBOOK", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("FACEBOOK", "Interstitial ad impression logged!");
            }
        };


         // The manager is created on every launch, pro or not, so activity tracking is always
         // registered; only the load below is gated.
         appOpenManager = new AppOpenManager(this);


        interstitialAd = new n(this);
        interstitialAd.d("YOUR_INTERSTITIAL_AD_UNIT_ID");

        f_2 interstitialRequest = new f_2.a().a();


        if(!isPro){ //Si no es la versión premium.

            long blockTime = prefs.getLong("blockTime", 0);

            boolean userCanAccessServices;

            // The wait after blockTime is 240,000 ms (4 minutes) for fewer than 10 launches and
            // 120,000 ms (2 minutes) from then on. For example, launchCount 5 with blockTime
            // 1,000,000 allows access only once the clock passes 1,240,000.
            if(launchCount < 10) userCanAccessServices = System.currentTimeMillis() > (blockTime+240000);
            else userCanAccessServices = System.currentTimeMillis() > (blockTime+120000);

            // The launchCount > 1 check keeps launches with counts 0 and 1 free of these loads
            // even when access is allowed.
            if (userCanAccessServices && launchCount > 1){
                interstitialAd.b(interstitialRequest);

                interstitialAd.c(new e.d.b.c.a.c_2() {
                     @Override
                      public void p() {
                          f_2.a builder = new f_2.a();
                          // This callback's body issues a new load with a fresh request on the
                          // same static interstitialAd.
                          interstitialAd.b(new f_2(builder));
                     }
                  });


                facebookInterstitialAd.loadAd(facebookInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

                appOpenManager.loadAd();
            }
        }


        f_2 rewardedRequest  = new f_2.a().a();
        if(!isPro){ //Si no es la versión premium.
            b.a(this,"YOUR_REWARDED_AD_UNIT_ID", rewardedRequest, new e.d.b.c.a.g0.c_2() {
                @Override
                public void a(o loadAdError) {
                    Log.e("rewarded", loadAdError.b);
                    // On failure rewardedAd is reset to null, so readers see null rather than an
                    // older ad.
                    rewardedAd = null;
                }

                @Override
                public void b(Object ad) {
                    b loadingAd = (b) ad;
                    Log.e("rewarded","onAdLoaded");
                    rewardedAd = loadingAd;
                }
            });
        }

    }
}
