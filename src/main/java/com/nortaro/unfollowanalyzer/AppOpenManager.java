/*
 * Tracks the foreground activity and loads and shows a full-screen app-open ad. The constructor
 * registers for activity lifecycle callbacks, which keep currentActivity up to date, and also
 * passes itself to r.k.h.a. loadAd returns early while a fresh ad is held; otherwise it builds a
 * request and starts a load whose callback wraps loadedAd. showAdIfAvailable shows a held ad on
 * the remembered activity, or else starts a new load. isShowingAd is static, so every instance
 * shares it.
 */
package com.nortaro.unfollowanalyzer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.zzvs;
import com.google.android.gms.internal.ads.zzvx;

import d.p.e_2;
import d.p.h_2;
import d.p.q;
import d.p.r;

import e.d.b.c.a.m;
import e.d.b.c.a.w.a;
import e.d.b.c.b.i.f_2;
import e.d.b.c.c.b;
import e.d.b.c.e.a.cj2;
import e.d.b.c.e.a.fm2;
import e.d.b.c.e.a.gf2;
import e.d.b.c.e.a.gm2;
import e.d.b.c.e.a.if2;
import e.d.b.c.e.a.kj2;
import e.d.b.c.e.a.nk2;
import e.d.b.c.e.a.qj2;
import e.d.b.c.e.a.ua;
import e.d.b.c.e.a.wj2;

import java.util.Date;
import java.util.Objects;

public class AppOpenManager implements h_2, Application.ActivityLifecycleCallbacks {

    public a appOpenAd = null;
    public a.a_2 loadedAd;
    public static boolean isShowingAd;
    public final myApplication application;
    public Activity currentActivity;
    public long loadTime = 0;


    public AppOpenManager(myApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        r.k.h.a(this);
    }

    @q(e_2.a.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart");
    }

    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }

        loadedAd = new a.a_2() {

        };
        // Request configuration for loading an ad.
        fm2 requestBuilder = new fm2();
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        gm2 request = new gm2(requestBuilder);

        myApplication context = this.application;

        a.a_2 adLoadCallback = this.loadedAd;

        d.s.b.a.x0.a.k(context, "Context cannot be null.");
        d.s.b.a.x0.a.k("YOUR_APP_OPEN_AD_UNIT_ID", "adUnitId cannot be null.");
        ua adapterCreator = new ua();
        try {
            zzvs adSize = zzvs.C();
            kj2 client = wj2.j.b;
            // Fails fast with NullPointerException if the shared client is null, before the loader
            // factory uses it.
            Objects.requireNonNull(client);

            qj2 loaderFactory = new qj2(client, context, adSize, "YOUR_APP_OPEN_AD_UNIT_ID", adapterCreator);
            nk2 loader = (nk2)loaderFactory.b(context, false);

            zzvx orientation = new zzvx(1);

            loader.Y3(orientation);
            gf2 loadCallback = new gf2(adLoadCallback, "YOUR_APP_OPEN_AD_UNIT_ID");

            loader.R3(loadCallback);

            // The request is sent only after the orientation and the load callback are set on the
            // loader.
            loader.X2(cj2.a(context, request));
        } catch (RemoteException e) {
            // A RemoteException is only logged; loadAd returns normally and leaves appOpenAd as it
            // was.
            f_2.S1("#007 Could not call remote method.", e);
        }


    }

    public boolean isAdAvailable() {
        // An ad counts as fresh for 14,400,000 ms (4 hours) after loadTime. For example, an ad
        // loaded 3 hours ago is available, while one loaded 5 hours ago is not, even though
        // appOpenAd is still set.
        return appOpenAd != null && (new Date().getTime() - this.loadTime < 14400000);
    }


    public void showAdIfAvailable() {
        // Only show an ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

        m fullScreenContentCallback = new m() {
            @Override
            public void a() {
                // Clear the shown ad and load the next one.
                appOpenAd = null;
                isShowingAd = false;
                // appOpenAd is cleared first so that isAdAvailable is false and this loadAd call
                // does not return early.
                loadAd();
            }

            @Override
            public void b(e.d.b.c.a.a adError) {
            }



            @Override
            public void c() {
                // Called when fullscreen content is shown.
                isShowingAd = true;
            }
        };
            if2 ad = (if2) this.appOpenAd;
        // The callback is set before the show call, so it is already in ad.b when ad.b is passed
        // below.
        ad.b.c = fullScreenContentCallback;
        // currentActivity is null after the foreground activity was destroyed; the show still goes
        // ahead, with only a warning logged.
        Activity activityContext = this.currentActivity;
        if (activityContext == null) {
            f_2.Y1("The activity for show is null, will proceed with show using the context provided when loading the ad.");
        }

        try {
            ad.a.l4(new b<>(activityContext), ad.b);
        } catch (RemoteException e) {
            f_2.S1("#007 Could not call remote method.", e);
        }
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // This load returns at once if a fresh ad is already held, for example while another
            // ad is showing.
            loadAd();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both start and resume record the activity, so currentActivity is the last activity to
        // reach either state.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the foreground activity itself is destroyed; it then stays null until
        // the next start or resume.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
